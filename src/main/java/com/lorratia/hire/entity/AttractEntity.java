/*
 * Serializable holder for one piece of promotional content: title, code, text, status, id, the
 * adding person's id and the add date. Values pass through plain getters and setters, and the date
 * stays a string with no parsing.
 */
package com.lorratia.hire.entity;

import java.io.Serializable;

/**
 * 引流内容类
 * 
 * 
 */
public class AttractEntity implements Serializable {
	/**添加人**/
	private int twAddPerson;
	/**添加时间**/
	private String twAddDate;
	/**引流标题**/
	private String twName;
	/**标题标识码**/
	private String twCode;
	/**引流内容**/
	private String twValue;
	/**引流状态**/
	private int twStatus;
	/**标识**/
	private int twId;
	
	public int getTwAddPerson() {
		return twAddPerson;
	}
	public void setTwAddPerson(int twAddPerson) {
		this.twAddPerson = twAddPerson;
	}
	public String getTwAddDate() {
		return twAddDate;
	}
	public void setTwAddDate(String twAddDate) {
		this.twAddDate = twAddDate;
	}
	public String getTwName() {
		return twName;
	}
	public void setTwName(String twName) {
		this.twName = twName;
	}
	public String getTwCode() {
		return twCode;
	}
	public void setTwCode(String twCode) {
		this.twCode = twCode;
	}
	public String getTwValue() {
		return twValue;
	}
	public void setTwValue(String twValue) {
		this.twValue = twValue;
	}
	public int getTwStatus() {
		return twStatus;
	}
	public void setTwStatus(int twStatus) {
		this.twStatus = twStatus;
	}
	public int getTwId() {
		return twId;
	}
	public void setTwId(int twId) {
		this.twId = twId;
	}
	
	/**
	 * Lists all seven fields in declaration order, for logging; a null string field prints as
	 * null.
	 */
	@Override
	public String toString() {
		return "AttractEntity [twAddPerson=" + twAddPerson + ", twAddDate="
				+ twAddDate + ", twName=" + twName + ", twCode=" + twCode
				+ ", twValue=" + twValue + ", twStatus=" + twStatus + ", twId="
				+ twId + "]";
	}
	
}
