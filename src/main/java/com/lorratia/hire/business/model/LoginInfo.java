/*
 * Holds the logged-in unit's profile, filled in two steps: setLogin stores the unit id and
 * picture, and setPersonalInfo copies the profile fields from a PersonalBean.
 */
package com.lorratia.hire.business.model;

/**
 * 登录信息自定义对象
 * 
 */
public class LoginInfo {
	/** 参加招聘的单位ID */
	private String unitId;
	/** 用户名称 */
	private String name;
	/** 简称 */
	private String simName = "点击头像登录";
	/** 用户 的邮箱 */
	private String email;
	/** 公司 规模 */
	private String size;
	/** 公司 网址 */
	private String url;
	/** 地址 */
	private String address;
	/** 职务 */
	private String position = "";
	/** 公司 头像 */
	private String unitPic;

	public String getUnitId() {
		return unitId;
	}

	public String getName() {
		return name;
	}

	public String getSimName() {
		return simName;
	}

	public String getEmail() {
		return email;
	}

	public String getSize() {
		return size;
	}

	public String getUrl() {
		return url;
	}

	public String getAddress() {
		return address;
	}

	public String getUnitPic() {
		return unitPic;
	}

	public String getPosition() {
		return position;
	}

	public void setUnitId(String unitId) {
		this.unitId = unitId;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setSimName(String simName) {
		this.simName = simName;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public void setUnitPic(String unitPic) {
		this.unitPic = unitPic;
	}

	/**
	 * A null bean leaves every field unchanged. Only name, simName, email, size, url and address
	 * are copied; unitId, unitPic and position keep their values, and simName takes the bean's
	 * value even when that is null, replacing its initial text.
	 */
	public void setPersonalInfo(PersonalModel.PersonalBean mBean) {
		if (mBean != null) {
			name = mBean.getName();
			simName = mBean.getSimName();
			email = mBean.getEmail();
			size = mBean.getSize();
			url = mBean.getUrl();
			address = mBean.getAddress();
		}
	}

	/**
	 * Sets only the unit id and picture; the profile fields stay as they were.
	 */
	public void setLogin(String mUnitId, String mUnitPic) {
		unitId = mUnitId;
		unitPic = mUnitPic;
	}

	/**
	 * Builds one debug line from all fields; a null field appears as the text null.
	 */
	public String getInfo() {
		return " @ unitId > " + unitId + "@ name > " + name + " @ simName > " + simName + " @ email > " + email + " @ size > "
				+ size + " @ url > " + url + " @ address > " + address + " @ position > " + position + " @ unitPic > " + unitPic;
	}
}
