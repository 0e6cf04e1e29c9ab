/*
 * Holds one nearby service unit, with ids, descriptive strings and location data, together with
 * accessors and a toString for logging. Location appears both as a combined coordinate string and
 * as separate longitude and latitude strings; no method keeps them consistent, so whichever the
 * caller reads must be the one that was set. The four int ids default to 0 when unset.
 */
package com.lorratia.hire.entity;

public class NearUnitEntity {
	private int tId;
	/**
	 * Stored as free text; nothing here splits it into longitude and latitude or checks it against
	 * those two fields.
	 */
	private String coordinate;//经纬度
	private String trade;
	private String property;
	private String addr;
	private int sId;
	private String desp;
	private String size;
	private String desppic;
	private int id;
	/**
	 * Int, so an unset category reads as 0 rather than null.
	 */
	private int pId;//行业分类
	private String name;//服务单位名称
	private String yyzz;//营业执照图片
	/**
	 * Kept as a String, so distance maths needs a parse that may fail on blank or malformed text.
	 */
	private String longitude;
	private String latitude;
	private String person;
	private String phone;
	private String unitlogo;//单位头像
	
	
	public String getPerson() {
		return person;
	}
	public void setPerson(String person) {
		this.person = person;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getUnitlogo() {
		return unitlogo;
	}
	public void setUnitlogo(String unitlogo) {
		this.unitlogo = unitlogo;
	}
	public String getTrade() {
		return trade;
	}
	public void setTrade(String trade) {
		this.trade = trade;
	}
	public String getCoordinate() {
		return coordinate;
	}
	public void setCoordinate(String coordinate) {
		this.coordinate = coordinate;
	}
	/**
	 * Named with a lower-case t after get to match the field tId; getsId and getpId follow the
	 * same pattern for sId and pId.
	 */
	public int gettId() {
		return tId;
	}
	public void settId(int tId) {
		this.tId = tId;
	}

	public String getProperty() {
		return property;
	}
	public void setProperty(String property) {
		this.property = property;
	}
	public String getAddr() {
		return addr;
	}
	public void setAddr(String addr) {
		this.addr = addr;
	}
	public int getsId() {
		return sId;
	}
	public void setsId(int sId) {
		this.sId = sId;
	}
	
	public String getDesp() {
		return desp;
	}
	public void setDesp(String desp) {
		this.desp = desp;
	}
	
	public String getSize() {
		return size;
	}
	public void setSize(String size) {
		this.size = size;
	}
	public String getDesppic() {
		return desppic;
	}
	public void setDesppic(String desppic) {
		this.desppic = desppic;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getpId() {
		return pId;
	}
	public void setpId(int pId) {
		this.pId = pId;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getYyzz() {
		return yyzz;
	}
	public void setYyzz(String yyzz) {
		this.yyzz = yyzz;
	}
	public String getLongitude() {
		return longitude;
	}
	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}
	public String getLatitude() {
		return latitude;
	}
	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}
	
	
	/**
	 * Prints all eighteen fields, though in an order different from their declaration, starting
	 * with person, phone and unitlogo; it includes the contact phone and the licence image value,
	 * so anything logging it will show them.
	 */
	@Override
	public String toString() {
		return "NearUnitEntity [person=" + person + ", phone=" + phone + ", unitlogo=" + unitlogo + ", trade=" + trade
				+ ", coordinate=" + coordinate + ", tId=" + tId + ", property=" + property + ", addr=" + addr + ", sId="
				+ sId + ", desp=" + desp + ", size=" + size + ", desppic=" + desppic + ", id=" + id + ", pId=" + pId
				+ ", name=" + name + ", yyzz=" + yyzz + ", longitude=" + longitude + ", latitude=" + latitude + "]";
	}
	
	
	
}
