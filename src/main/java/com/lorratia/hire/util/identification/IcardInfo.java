package com.lorratia.hire.util.identification;

/**
 * 身份证信息查询接口返回的retData（Gson模型）
 */
public class IcardInfo {

	/** 性别 */
	private String sex;
	/** 出生日期 */
	private String birthday;
	/** 户籍所在地 */
	private String address;

	public String getSex() {
		return sex;
	}

	public String getBirthday() {
		return birthday;
	}

	public String getAddress() {
		return address;
	}
}
