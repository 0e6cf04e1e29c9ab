/*
 * Plain holder for bonus figures: pool total, account balance, and today's and yesterday's income,
 * each split into direct and indirect parts. The class does not compute any total from its parts;
 * each value is stored exactly as set.
 */
package com.lorratia.hire.entity;

/**
 * 所有奖金收入信息
 */
public class AllBonusEntity {
	
	/**
	 * Float keeps about seven significant digits, so a large amount such as 123456789.12 is held
	 * rounded.
	 */
	private float totalPrizePool;//奖金池总额LMoney
	
	private float balance;//奖金账户余额
	
	private float todayIncome;//今天收入
	
	/**
	 * The t_ prefix marks today's figures and y_ yesterday's; getter and setter names keep these
	 * prefixes as written.
	 */
	private float t_directIncome;//今天直接贡献收益
	
	private float t_indirectIncome;//今天间接贡献收益
	
	private float yesterdayIncome;//昨天收入
	
	private float y_directIncome;//昨天直接贡献收益
	
	private float y_indirectIncome;//昨天间接贡献收益
	
	public float getTotalPrizePool() {
		return totalPrizePool;
	}
	public void setTotalPrizePool(float totalPrizePool) {
		this.totalPrizePool = totalPrizePool;
	}
	public float getBalance() {
		return balance;
	}
	public void setBalance(float balance) {
		this.balance = balance;
	}
	public float getTodayIncome() {
		return todayIncome;
	}
	public void setTodayIncome(float todayIncome) {
		this.todayIncome = todayIncome;
	}
	public float getT_directIncome() {
		return t_directIncome;
	}
	public void setT_directIncome(float t_directIncome) {
		this.t_directIncome = t_directIncome;
	}
	public float getT_indirectIncome() {
		return t_indirectIncome;
	}
	public void setT_indirectIncome(float t_indirectIncome) {
		this.t_indirectIncome = t_indirectIncome;
	}
	public float getYesterdayIncome() {
		return yesterdayIncome;
	}
	public void setYesterdayIncome(float yesterdayIncome) {
		this.yesterdayIncome = yesterdayIncome;
	}
	public float getY_directIncome() {
		return y_directIncome;
	}
	public void setY_directIncome(float y_directIncome) {
		this.y_directIncome = y_directIncome;
	}
	public float getY_indirectIncome() {
		return y_indirectIncome;
	}
	public void setY_indirectIncome(float y_indirectIncome) {
		this.y_indirectIncome = y_indirectIncome;
	}
}
