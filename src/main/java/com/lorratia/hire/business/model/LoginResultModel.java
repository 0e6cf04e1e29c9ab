/*
 * Gson fills desp or customer from the login reply; a field stays null when its key is absent, so
 * callers check customer before use.
 */
package com.lorratia.hire.business.model;

/**
 * 企业登录返回结果（Gson 解析，字段名即 JSON 键）
 */
public class LoginResultModel {
	/** 失败时的说明 */
	private String desp;
	/** 登录成功后的客户信息 */
	private CustomerEntity customer;

	public String getDesp() {
		return desp;
	}

	public CustomerEntity getCustomer() {
		return customer;
	}

	/**
	 * 企业客户信息
	 */
	public static class CustomerEntity {
		/** 单位ID */
		private String unitId;
		/** 聊天（融云）token */
		private String token;

		public String getUnitId() {
			return unitId;
		}

		public String getToken() {
			return token;
		}
	}
}
