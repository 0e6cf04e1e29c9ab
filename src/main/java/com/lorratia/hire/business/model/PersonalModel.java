/*
 * Holds the company profile that Gson reads from the "desp" object. Every field is a string,
 * including size, which holds a CompanySizeBean id rather than a count.
 */
package com.lorratia.hire.business.model;

/**
 * 企业资料（Gson 解析，字段名即 JSON 键）
 */
public class PersonalModel {
	private PersonalBean desp;

	public PersonalBean getDesp() {
		return desp;
	}

	public static class PersonalBean {
		/** 公司名称 */
		private String name;
		/** 简称 */
		private String simName;
		/** 邮箱 */
		private String email;
		/** 规模ID */
		private String size;
		/** 网址 */
		private String url;
		/** 地址 */
		private String address;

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
	}
}
