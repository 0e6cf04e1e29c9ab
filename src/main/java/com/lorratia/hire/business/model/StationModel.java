/*
 * Holds the hot positions Gson reads from "desp", each an id and name kept as strings.
 */
package com.lorratia.hire.business.model;

import java.util.List;

/**
 * 热门职位列表（Gson 解析，字段名即 JSON 键）
 */
public class StationModel {
	private List<StationBean> desp;

	public List<StationBean> getDesp() {
		return desp;
	}

	public static class StationBean {
		/** 职位ID */
		private String id;
		/** 职位名称 */
		private String name;

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}
	}
}
