/*
 * Bank card record tied to a member: identity number, card number, a numeric bank name id,
 * cardholder and add time. It can be built empty and filled field by field, or filled at once
 * through the full constructor.
 */
package com.lorratia.hire.entity;

import java.util.Date;

/**
 * 银行卡信息
 */
public class BankInfo {
	/**
	 * Boxed Long, so id and memberId start as null after the no-argument constructor, while
	 * bankNameId starts at 0.
	 */
	private Long id;
	private Long memberId;//用户标识
	private String idetityCard;//身份证号
	private String bankCard;//银行卡号
	private int bankNameId;//银行名称
	private String cardholder;//持卡人
	/**
	 * The constructor and setter store the Date reference passed in, so later changes to that same
	 * Date object show up here.
	 */
	private Date addTime;//添加时间
	
	public BankInfo() {
		super();
	}
	
	/**
	 * Arguments follow field order; bankNameId is a primitive int and cannot be null.
	 */
	public BankInfo(Long id, Long memberId, String idetityCard,
			String bankCard, int bankNameId, String cardholder, Date addTime) {
		super();
		this.id = id;
		this.memberId = memberId;
		this.idetityCard = idetityCard;
		this.bankCard = bankCard;
		this.bankNameId = bankNameId;
		this.cardholder = cardholder;
		this.addTime = addTime;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getMemberId() {
		return memberId;
	}

	public void setMemberId(Long memberId) {
		this.memberId = memberId;
	}

	public String getIdetityCard() {
		return idetityCard;
	}

	public void setIdetityCard(String idetityCard) {
		this.idetityCard = idetityCard;
	}

	public String getBankCard() {
		return bankCard;
	}

	public void setBankCard(String bankCard) {
		this.bankCard = bankCard;
	}

	public int getBankNameId() {
		return bankNameId;
	}

	public void setBankNameId(int bankNameId) {
		this.bankNameId = bankNameId;
	}

	public String getCardholder() {
		return cardholder;
	}

	public void setCardholder(String cardholder) {
		this.cardholder = cardholder;
	}

	public Date getAddTime() {
		return addTime;
	}

	public void setAddTime(Date addTime) {
		this.addTime = addTime;
	}

}
