package com.lorratia.hire.entity;

/**
 * 收益明细，由 Gson 从 getIncomeDetails 的 desp 解析
 */
public class IncomeDetailsEntity {
	/**true 为直接邀请收益，false 为间接邀请收益**/
	private boolean flag;
	/**被邀请人名称**/
	private String name;
	/**收益**/
	private float income;
	/**时间**/
	private String dateStr;
	/**验证状态：0 未验证，1 验证通过**/
	private int verification;

	/**
	 * There are no setters. Gson fills the private fields by name, so renaming a field stops that
	 * desp key from being read.
	 */
	public boolean isFlag() {
		return flag;
	}
	public String getName() {
		return name;
	}
	public float getIncome() {
		return income;
	}
	public String getDateStr() {
		return dateStr;
	}
	public int getVerification() {
		return verification;
	}
}
