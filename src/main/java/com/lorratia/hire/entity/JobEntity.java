/*
 * A serializable data holder for one job posting: two int fields and thirty String fields, filled
 * either through the full constructor or through the no-argument constructor followed by setters,
 * then read back through plain getters. No method here derives, converts or checks a value, so
 * whatever text a caller passes, numeric-looking or not, comes back unchanged. Counts and codes
 * such as headcount, enrollments and status are kept as text, so each reader must parse them and
 * decide what to do with blank or non-numeric values.
 */
package com.lorratia.hire.entity;

import java.io.Serializable;

/**
 * 招聘实体类
 */
public class JobEntity implements Serializable {

	/**
	 * As an int this defaults to 0 when only the no-argument constructor runs, so a 0 id cannot be
	 * told apart from one that was never set.
	 */
	private int uid;//#uL_uid//招聘信息id
	private int viewCount;//招聘信息点击量
	private String uName;//联系人
	private String trade;//招聘主行业
	private String desp;
	/**
	 * Kept as text rather than a number; code that needs the headcount must parse it and handle
	 * null or non-numeric strings itself.
	 */
	private String people;//招聘人数
	private String distance;//距离
	private String title;//标题
	private String experience;//经验
	private String salary;//月薪
	private String jid;//招聘分类
	private String license;
	private String certify;//单位是否认证
	private String uSimpleName;//公司名字
	/**
	 * The codes are held as strings, so callers must compare with "2" rather than the int 2;
	 * nothing here rejects values outside 1 to 5.
	 */
	private String status;//状态<br/> 1：待处理 2：通过  3：拒绝   4：下架   5：过期
	private String station;
	private String uDesp;
	private String tbWords;
	private String property;//招聘单位等级
	private String pid;
	private String cid;
	private String size;//公司规模
	private String isFamousEnterprise;//是否代招企业
	private String uContactPerson;//招聘联系人
	private String degree;//学历
	private String uLogo;//单位favicon标志
	private String address;//招聘地址
	private String uAddress;//单位地址
	/**
	 * Although described as an integer count, the value is stored and returned as a String, so
	 * arithmetic on it needs an explicit parse that may fail.
	 */
	private String enrollCount;// Integer报名人数
	private String uContactPhone;//招聘联系电话
	private String addTime;//发布日期
	private String pic;//招聘图片
	/**
	 * Leaves every String field null and both ints at 0, so each getter returns null or 0 until
	 * its setter is called.
	 */
	public JobEntity() {
		super();
	}
	/**
	 * Takes all thirty-two fields positionally, in the same order as they are declared; because
	 * most parameters are Strings, swapping two adjacent arguments still compiles and silently
	 * stores values in the wrong fields.
	 */
	public JobEntity( int uid, int viewCount, String uName, String trade, String desp, String people,
			String distance, String title, String experience, String salary, String jid, String license,
			String certify, String uSimpleName, String status, String station, String uDesp, String tbWords,
			String property, String pid, String cid, String size, String isFamousEnterprise, String uContactPerson,
			String degree, String uLogo, String address, String uAddress, String enrollCount, String uContactPhone,
			String addTime, String pic) {
		super();
		this.uid = uid;
		this.viewCount = viewCount;
		this.uName = uName;
		this.trade = trade;
		this.desp = desp;
		this.people = people;
		this.distance = distance;
		this.title = title;
		this.experience = experience;
		this.salary = salary;
		this.jid = jid;
		this.license = license;
		this.certify = certify;
		this.uSimpleName = uSimpleName;
		this.status = status;
		this.station = station;
		this.uDesp = uDesp;
		this.tbWords = tbWords;
		this.property = property;
		this.pid = pid;
		this.cid = cid;
		this.size = size;
		this.isFamousEnterprise = isFamousEnterprise;
		this.uContactPerson = uContactPerson;
		this.degree = degree;
		this.uLogo = uLogo;
		this.address = address;
		this.uAddress = uAddress;
		this.enrollCount = enrollCount;
		this.uContactPhone = uContactPhone;
		this.addTime = addTime;
		this.pic = pic;
	}
	public int getUid() {
		return uid;
	}
	public void setUid(int uid) {
		this.uid = uid;
	}
	/**
	 * Returned as stored; nothing in this class increments or bounds the count.
	 */
	public int getViewCount() {
		return viewCount;
	}
	public void setViewCount(int viewCount) {
		this.viewCount = viewCount;
	}

	public String getuName() {
		return uName;
	}
	public void setuName(String uName) {
		this.uName = uName;
	}
	public String getTrade() {
		return trade;
	}
	public void setTrade(String trade) {
		this.trade = trade;
	}
	public String getDesp() {
		return desp;
	}
	public void setDesp(String desp) {
		this.desp = desp;
	}
	public String getPeople() {
		return people;
	}
	public void setPeople(String people) {
		this.people = people;
	}
	public String getDistance() {
		return distance;
	}
	public void setDistance(String distance) {
		this.distance = distance;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getExperience() {
		return experience;
	}
	public void setExperience(String experience) {
		this.experience = experience;
	}
	public String getSalary() {
		return salary;
	}
	public void setSalary(String salary) {
		this.salary = salary;
	}
	public String getJid() {
		return jid;
	}
	public void setJid(String jid) {
		this.jid = jid;
	}
	public String getLicense() {
		return license;
	}
	public void setLicense(String license) {
		this.license = license;
	}
	
	public String getCertify() {
		return certify;
	}
	public void setCertify(String certify) {
		this.certify = certify;
	}
	public String getuSimpleName() {
		return uSimpleName;
	}
	public void setuSimpleName(String uSimpleName) {
		this.uSimpleName = uSimpleName;
	}
	
	/**
	 * Returns the raw status code text, or null if it was never set; interpreting the code is left
	 * to the caller.
	 */
	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getStation() {
		return station;
	}
	public void setStation(String station) {
		this.station = station;
	}
	public String getuDesp() {
		return uDesp;
	}
	public void setuDesp(String uDesp) {
		this.uDesp = uDesp;
	}
	public String getTbWords() {
		return tbWords;
	}
	public void setTbWords(String tbWords) {
		this.tbWords = tbWords;
	}
	public String getProperty() {
		return property;
	}
	public void setProperty(String property) {
		this.property = property;
	}
	public String getPid() {
		return pid;
	}
	public void setPid(String pid) {
		this.pid = pid;
	}
	public String getCid() {
		return cid;
	}
	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getIsFamousEnterprise() {
		return isFamousEnterprise;
	}

	public void setIsFamousEnterprise(String isFamousEnterprise) {
		this.isFamousEnterprise = isFamousEnterprise;
	}

	public String getuContactPerson() {
		return uContactPerson;
	}

	public void setuContactPerson(String uContactPerson) {
		this.uContactPerson = uContactPerson;
	}

	public String getDegree() {
		return degree;
	}

	public void setDegree(String degree) {
		this.degree = degree;
	}

	public String getuLogo() {
		return uLogo;
	}

	public void setuLogo(String uLogo) {
		this.uLogo = uLogo;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getuAddress() {
		return uAddress;
	}

	public void setuAddress(String uAddress) {
		this.uAddress = uAddress;
	}

	public String getEnrollCount() {
		return enrollCount;
	}

	public void setEnrollCount(String enrollCount) {
		this.enrollCount = enrollCount;
	}

	public String getuContactPhone() {
		return uContactPhone;
	}

	public void setuContactPhone(String uContactPhone) {
		this.uContactPhone = uContactPhone;
	}

	public String getAddTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}
	

}
