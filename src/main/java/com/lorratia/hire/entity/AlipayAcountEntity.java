package com.lorratia.hire.entity;

/**
 * 支付宝账户，由 Gson 从 getAliAccount 的 desp 解析
 */
public class AlipayAcountEntity {
	/**支付宝账号**/
	private String payAccount;

	/**
	 * Null when desp has no payAccount key.
	 */
	public String getPayAccount() {
		return payAccount;
	}
}
