/*
 * Gson maps the "desp" array to CandidateBean records, which reuse the resume record's fields.
 */
package com.lorratia.hire.business.model;

import java.util.List;

/**
 * 意向人（已关注的简历）列表（Gson 解析，字段名即 JSON 键）
 */
public class CandidateModel {
	private List<CandidateBean> desp;

	public List<CandidateBean> getDesp() {
		return desp;
	}

	/**
	 * 意向人记录与简历记录的字段相同。
	 */
	public class CandidateBean extends ResumeModel.ResumeBean {

		/**
		 * 加入关注时，由简历记录转为意向人记录。
		 */
		public CandidateBean(ResumeModel.ResumeBean bean) {
			// Both CandidateBean and ResumeBean are inner classes, so the super call needs an
			// enclosing ResumeModel; a throwaway one is made for it.
			new ResumeModel().super(bean);
		}
	}
}
