/*
 * Holds one job category entry under tp_-prefixed field names: status, memo, order, name, icon,
 * add date, parent id, id and a recommend value. Each field has a plain getter and setter with no
 * conversion, and toString prints them all.
 */
package com.lorratia.hire.entity;

/**
 * 热门岗位实体
 * 
 * 
 */
public class HotJobEntity {
	/** 状态**/
	private int tp_status;
	/**说明**/
	private String tp_memo;
	/**排序**/
	private String tp_order;
	/**名称**/
	private String tp_name;
	/**图标**/
	private String tp_icon;
	/**添加时间**/
	private String tp_add_date;
	/**所属父级**/
	private int tp_parent_id;
	/**id号**/
	private int tp_id;
	/**推荐热度**/
	private String tp_is_recommand;
	public int getTp_status() {
		return tp_status;
	}
	public void setTp_status(int tp_status) {
		this.tp_status = tp_status;
	}
	public String getTp_memo() {
		return tp_memo;
	}
	public void setTp_memo(String tp_memo) {
		this.tp_memo = tp_memo;
	}
	/**
	 * tp_order is a string, so sorting by it compares text: "10" sorts before "9" unless the value
	 * is parsed to a number first.
	 */
	public String getTp_order() {
		return tp_order;
	}
	public void setTp_order(String tp_order) {
		this.tp_order = tp_order;
	}
	public String getTp_name() {
		return tp_name;
	}
	public void setTp_name(String tp_name) {
		this.tp_name = tp_name;
	}
	public String getTp_icon() {
		return tp_icon;
	}
	public void setTp_icon(String tp_icon) {
		this.tp_icon = tp_icon;
	}
	public String getTp_add_date() {
		return tp_add_date;
	}
	public void setTp_add_date(String tp_add_date) {
		this.tp_add_date = tp_add_date;
	}
	/**
	 * Links an entry to its parent by id; an int field left unset reads as 0.
	 */
	public int getTp_parent_id() {
		return tp_parent_id;
	}
	public void setTp_parent_id(int tp_parent_id) {
		this.tp_parent_id = tp_parent_id;
	}
	public int getTp_id() {
		return tp_id;
	}
	public void setTp_id(int tp_id) {
		this.tp_id = tp_id;
	}
	/**
	 * Kept as a string, not a boolean or number, so callers compare its text.
	 */
	public String getTp_is_recommand() {
		return tp_is_recommand;
	}
	public void setTp_is_recommand(String tp_is_recommand) {
		this.tp_is_recommand = tp_is_recommand;
	}
	/**
	 * Prints all nine fields in declaration order, for logging.
	 */
	@Override
	public String toString() {
		return "HotJobEntity [tp_status=" + tp_status + ", tp_memo="
				+ tp_memo + ", tp_order=" + tp_order + ", tp_name=" + tp_name
				+ ", tp_icon=" + tp_icon + ", tp_add_date=" + tp_add_date
				+ ", tp_parent_id=" + tp_parent_id + ", tp_id=" + tp_id
				+ ", tp_is_recommand=" + tp_is_recommand + "]";
	}
	

}
