/*
 * Holds recommended resumes read from "desp". ResumeBean is a non-static inner class, so building
 * one outside Gson needs an enclosing ResumeModel, as CandidateBean's constructor shows.
 */
package com.lorratia.hire.business.model;

import java.util.List;

/**
 * 推荐简历列表（Gson 解析，字段名即 JSON 键）
 */
public class ResumeModel {
	private List<ResumeBean> desp;

	public List<ResumeBean> getDesp() {
		return desp;
	}

	public class ResumeBean {
		/** 会员ID */
		private String memberId;
		/** 头像 */
		private String pic;
		/** 姓名 */
		private String name;
		/** 城市 */
		private String city;
		/** 求职岗位 */
		private String station;
		/** 工作经验 */
		private String experience;
		/** 距离（米），未知时为 null */
		private Double distance;

		/**
		 * 取消关注时，由意向人记录转回简历记录（也用于由简历记录生成意向人记录）。
		 */
		public ResumeBean(ResumeBean bean) {
			// Every field is carried over one to one, so the new bean shows the same person;
			// distance stays null when the source's is null.
			memberId = bean.getMemberId();
			pic = bean.getPic();
			name = bean.getName();
			city = bean.getCity();
			station = bean.getStation();
			experience = bean.getExperience();
			distance = bean.getDistance();
		}

		public String getMemberId() {
			return memberId;
		}

		public String getPic() {
			return pic;
		}

		public String getName() {
			return name;
		}

		public String getCity() {
			return city;
		}

		public String getStation() {
			return station;
		}

		public String getExperience() {
			return experience;
		}

		public Double getDistance() {
			return distance;
		}
	}
}
