/*
 * Holds the company size options that Gson reads from the "desp" array; each option pairs an id
 * with a display name.
 */
package com.lorratia.hire.business.model;

import java.util.List;

/**
 * 公司规模选项（Gson 解析，字段名即 JSON 键）
 */
public class CompanySizeEnumModel {
	private List<CompanySizeBean> desp;

	public List<CompanySizeBean> getDesp() {
		return desp;
	}

	public static class CompanySizeBean {
		/** 规模ID，修改时作为 size 提交 */
		private String id;
		/** 规模名称 */
		private String name;

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}
	}
}
