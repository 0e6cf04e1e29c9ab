/*
 * Links one score record to a member: a numeric member key plus an optional full MemberEntity,
 * with type, score amount and date as plain values. The two are set independently, so tmsMemberId
 * and member.getTmId() can disagree and no method here reconciles them.
 */
package com.lorratia.hire.entity;

public class MemberScoreEntity {
	  /**
     * 自增主键
     */
    private int tmsId;
    /**
     * 这个是用户表的主键
     */
    private int tmsMemberId;
    /**
     * 类型ID
     */
    private int tmsTypeid;
    /**
     * 积分
     */
    private int tmsScore;
    /**
     * 加入时间
     */
    private String tmsAddDate;
    /**
     * 用户对象
     */
    private MemberEntity member;
	public int getTmsId() {
		return tmsId;
	}
	public void setTmsId(int tmsId) {
		this.tmsId = tmsId;
	}
	public int getTmsMemberId() {
		return tmsMemberId;
	}
	public void setTmsMemberId(int tmsMemberId) {
		this.tmsMemberId = tmsMemberId;
	}
	public int getTmsTypeid() {
		return tmsTypeid;
	}
	public void setTmsTypeid(int tmsTypeid) {
		this.tmsTypeid = tmsTypeid;
	}
	public int getTmsScore() {
		return tmsScore;
	}
	public void setTmsScore(int tmsScore) {
		this.tmsScore = tmsScore;
	}
	public String getTmsAddDate() {
		return tmsAddDate;
	}
	public void setTmsAddDate(String tmsAddDate) {
		this.tmsAddDate = tmsAddDate;
	}
	public MemberEntity getMember() {
		return member;
	}
	public void setMember(MemberEntity member) {
		this.member = member;
	}
	/**
	 * Embeds member through its own toString; MemberEntity does not override it, so that part
	 * prints the class name and hash code, or "null" when no member is attached.
	 */
	@Override
	public String toString() {
		return "MemberScoreEntity [tmsId=" + tmsId + ", tmsMemberId=" + tmsMemberId + ", tmsTypeid=" + tmsTypeid
				+ ", tmsScore=" + tmsScore + ", tmsAddDate=" + tmsAddDate + ", member=" + member + "]";
	}
    
    
}
