package com.lorratia.hire.entity;

/**
 * 邀请关系，由 Gson 从 getInviteShip 的 desp 解析
 */
public class InviteRelationEntity {
	/**被邀请人的会员ID**/
	private int memberId;
	/**等级 0-5**/
	private int level;
	/**头像**/
	private String picture;
	/**已邀请人数**/
	private int inviterSum;
	/**名称**/
	private String name;
	/**升级说明**/
	private String perSum;
	/**受邀时间**/
	private String dateStr;
	/**手机号**/
	private String phone;

	/**
	 * Gson matches desp keys to these field names. A renamed field is silently left at its
	 * default, and its getter returns 0 or null.
	 */
	public int getMemberId() {
		return memberId;
	}
	/**
	 * Nothing here checks the 0-5 range.
	 */
	public int getLevel() {
		return level;
	}
	public String getPicture() {
		return picture;
	}
	public int getInviterSum() {
		return inviterSum;
	}
	public String getName() {
		return name;
	}
	public String getPerSum() {
		return perSum;
	}
	public String getDateStr() {
		return dateStr;
	}
	public String getPhone() {
		return phone;
	}
}
