/*
 * A serializable holder for one user's profile, mixing primitive ints, nullable wrapper types and
 * plain Strings, with a getter and setter for each field and no other logic. Primitive fields read
 * 0 until set, while the Integer and Long fields read null, so any code that unboxes them must
 * handle the unset case. Every field is non-transient and therefore part of the serialized form,
 * including the password and token.
 */
package com.lorratia.hire.entity;

import java.io.Serializable;

/**
 * 用户信息的实体类
 */
public class MemberEntity implements Serializable {
	/**
	 * A fixed version id means serialized data keeps matching this class across recompiles; Java
	 * serialization then tolerates added or removed fields instead of failing on a computed id
	 * mismatch.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Primitive, so an unsaved or unset member reports id 0 rather than null.
	 */
	private int tmId;
	private String tmLoginUser;
	private String tmName;
	private int tmSex;
	private String tmMobile;// 手机
	private String tmHeadphone;
	private String tmCardNum;// 身份证
	private String tmQq;
	/**
	 * A Long that may be null; assigning getTmAddDate() to a primitive long throws
	 * NullPointerException when it was never set.
	 */
	private Long tmAddDate;
	private int tmScore;
	private String tmPosition;// 工作岗位
	private String tmBirthday;
	private String tmAddress;
	private String tmPic;
	private String tmAgentphone;   // 常用电话
	private String tmJgAddress;    // 所在地籍贯
	private String tmMail;         // 邮箱
	/**
	 * Nullable Integer, so an absent expected salary stays null rather than 0; unboxing it
	 * unchecked throws.
	 */
	private Integer tmSalary;      // 期望薪资
	private String tmRecommend;    // 推荐人
	private String tmTruename;     // 真实姓名
	private String tmNewbirthday;
	/**
	 * Nullable like tmSalary; no method derives it from either birthday field, so it only holds
	 * what a caller sets.
	 */
	private Integer age;  
	private String dimLinks;//岗位图片
	private String positions;
	private String tmToken;
	private String imageSdUrl;
	/**
	 * Separate from the Long tmAddDate; no method keeps the two in step, so either may be set
	 * while the other stays null.
	 */
	private String addDate;
	/**
	 * Not marked transient, so it is written out whenever the object is serialized.
	 */
	private String password;
	private int distance;
	/**
	 * Held as an int flag; nothing restricts it to 0 and 1, and an unset value reads as 0.
	 */
	private int firstLogin;//是否是第一次登录
	/**
	 * Int flag like firstLogin, defaulting to 0 when never set.
	 */
	private int isInvited;
	
	
	public String getImageSdUrl() {
		return imageSdUrl;
	}
	public void setImageSdUrl(String imageSdUrl) {
		this.imageSdUrl = imageSdUrl;
	}
	public int getTmId() {
		return tmId;
	}
	public String getTmToken() {
		return tmToken;
	}
	public void setTmToken(String tmToken) {
		this.tmToken = tmToken;
	}
	public void setTmId(int tmId) {
		this.tmId = tmId;
	}
	public String getTmLoginUser() {
		return tmLoginUser;
	}
	public void setTmLoginUser(String tmLoginUser) {
		this.tmLoginUser = tmLoginUser;
	}
	public String getTmName() {
		return tmName;
	}
	public void setTmName(String tmName) {
		this.tmName = tmName;
	}
	public int getTmSex() {
		return tmSex;
	}
	public void setTmSex(int tmSex) {
		this.tmSex = tmSex;
	}
	public String getTmMobile() {
		return tmMobile;
	}
	public void setTmMobile(String tmMobile) {
		this.tmMobile = tmMobile;
	}
	public String getTmCardNum() {
		return tmCardNum;
	}
	public void setTmCardNum(String tmCardNum) {
		this.tmCardNum = tmCardNum;
	}
	public String getTmQq() {
		return tmQq;
	}
	public void setTmQq(String tmQq) {
		this.tmQq = tmQq;
	}
	public Long getTmAddDate() {
		return tmAddDate;
	}
	public void setTmAddDate(Long tmAddDate) {
		this.tmAddDate = tmAddDate;
	}
	public int getTmScore() {
		return tmScore;
	}
	public void setTmScore(int tmScore) {
		this.tmScore = tmScore;
	}
	public String getTmPosition() {
		return tmPosition;
	}
	public void setTmPosition(String tmPosition) {
		this.tmPosition = tmPosition;
	}
	public String getTmBirthday() {
		return tmBirthday;
	}
	public void setTmBirthday(String tmBirthday) {
		this.tmBirthday = tmBirthday;
	}
	public String getTmAddress() {
		return tmAddress;
	}
	public void setTmAddress(String tmAddress) {
		this.tmAddress = tmAddress;
	}
	public String getTmPic() {
		return tmPic;
	}
	public void setTmPic(String tmPic) {
		this.tmPic = tmPic;
	}
	public String getTmHeadphone() {
		return tmHeadphone;
	}
	public void setTmHeadphone(String tmHeadphone) {
		this.tmHeadphone = tmHeadphone;
	}
	public String getTmAgentphone() {
		return tmAgentphone;
	}
	public void setTmAgentphone(String tmAgentphone) {
		this.tmAgentphone = tmAgentphone;
	}
	public String getTmJgAddress() {
		return tmJgAddress;
	}
	public void setTmJgAddress(String tmJgAddress) {
		this.tmJgAddress = tmJgAddress;
	}
	public String getTmMail() {
		return tmMail;
	}
	public void setTmMail(String tmMail) {
		this.tmMail = tmMail;
	}
	public Integer getTmSalary() {
		return tmSalary;
	}
	public void setTmSalary(Integer tmSalary) {
		this.tmSalary = tmSalary;
	}
	public String getTmRecommend() {
		return tmRecommend;
	}
	public void setTmRecommend(String tmRecommend) {
		this.tmRecommend = tmRecommend;
	}
	
	public String getTmTruename() {
		return tmTruename;
	}
	public void setTmTruename(String tmTruename) {
		this.tmTruename = tmTruename;
	}
	public String getTmNewbirthday() {
		return tmNewbirthday;
	}
	public void setTmNewbirthday(String tmNewbirthday) {
		this.tmNewbirthday = tmNewbirthday;
	}
	public Integer getAge() {
		return age;
	}
	public void setAge(Integer age) {
		this.age = age;
	}
	public String getPositions() {
		return positions;
	}
	public void setPositions(String positions) {
		this.positions = positions;
	}
	public String getDimLinks() {
		return dimLinks;
	}
	public void setDimLinks(String dimLinks) {
		this.dimLinks = dimLinks;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getAddDate() {
		return addDate;
	}
	public void setAddDate(String addDate) {
		this.addDate = addDate;
	}
	public int getDistance() {
		return distance;
	}
	public void setDistance(int distance) {
		this.distance = distance;
	}
	public int getFirstLogin() {
		return firstLogin;
	}
	public void setFirstLogin(int firstLogin) {
		this.firstLogin = firstLogin;
	}
	public int getIsInvited() {
		return isInvited;
	}
	public void setIsInvited(int isInvited) {
		this.isInvited = isInvited;
	}
	
}
