/*
 * Holds the jobs that Gson reads from "desp", each with an id, a title and a view count, all kept
 * as strings.
 */
package com.lorratia.hire.business.model;

import java.util.List;

/**
 * 企业发布的职位列表（Gson 解析，字段名即 JSON 键）
 */
public class JobListModel {
	private List<JobBean> desp;

	public List<JobBean> getDesp() {
		return desp;
	}

	public static class JobBean {
		/** 职位ID */
		private String id;
		/** 职位名称 */
		private String station;
		/** 浏览数 */
		private String viewCount;

		public String getId() {
			return id;
		}

		public String getStation() {
			return station;
		}

		public String getViewCount() {
			return viewCount;
		}
	}
}
