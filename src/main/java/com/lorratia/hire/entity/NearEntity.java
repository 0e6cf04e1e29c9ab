/*
 * Holds one nearby job posting as a mutable bean. The fields are filled one by one through setters
 * and read for display, and the employer is held as a NearUnitEntity.
 */
package com.lorratia.hire.entity;

/**
 * 附近的岗位
 */
public class NearEntity {
	private int id;
	/**标题**/
	private String title;
	/**岗位**/
	private String position;
	/**薪资**/
	private String salary;
	/**描述**/
	private String desp;
	/**地址**/
	private String addr;
	/**咨询数**/
	private int consult;
	/**报名数**/
	private int enroll;
	/**浏览数**/
	private int viewcount;
	/**单位**/
	private NearUnitEntity unit;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setPosition(String position) {
		this.position = position;
	}
	public void setSalary(String salary) {
		this.salary = salary;
	}
	/**
	 * 显示用的薪资文字，没有薪资时显示“面议”。
	 */
	public String getSalaryText() {
		// Three kinds of value count as no salary: null, text that is empty after trimming, and
		// the literal text "null". For example, "  " and "null" both return 面议, while "3000-5000"
		// is returned unchanged.
		if (salary == null || salary.trim().length() == 0 || "null".equals(salary)) {
			return "面议";
		}
		return salary;
	}
	public void setDesp(String desp) {
		this.desp = desp;
	}
	public String getAddr() {
		return addr;
	}
	public void setAddr(String addr) {
		this.addr = addr;
	}
	public int getConsult() {
		return consult;
	}
	public void setConsult(int consult) {
		this.consult = consult;
	}
	public int getEnroll() {
		return enroll;
	}
	public void setEnroll(int enroll) {
		this.enroll = enroll;
	}
	public void setViewcount(int viewcount) {
		this.viewcount = viewcount;
	}
	public NearUnitEntity getUnit() {
		return unit;
	}
	public void setUnit(NearUnitEntity unit) {
		this.unit = unit;
	}
}
