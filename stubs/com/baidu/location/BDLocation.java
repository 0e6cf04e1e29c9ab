// Stand-in for Baidu location's BDLocation (com.baidu.location): one location fix.
package com.baidu.location;

public class BDLocation {
	private final String city;
	private final double latitude;
	private final double longitude;

	BDLocation(String city, double latitude, double longitude) {
		this.city = city;
		this.latitude = latitude;
		this.longitude = longitude;
	}

	/** The city name, or null when the option asked for no address. */
	public String getCity() {
		return city;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
