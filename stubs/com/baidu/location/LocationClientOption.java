// Stand-in for Baidu location's LocationClientOption (com.baidu.location): how a LocationClient
// locates.
package com.baidu.location;

public class LocationClientOption {
	public enum LocationMode {
		Hight_Accuracy
	}

	boolean isNeedAddress;
	int scanSpan;

	public void setLocationMode(LocationMode mode) {
	}

	public void setOpenGps(boolean openGps) {
	}

	/** With true, each fix carries its address (the city). */
	public void setIsNeedAddress(boolean isNeedAddress) {
		this.isNeedAddress = isNeedAddress;
	}

	public void setAddrType(String addrType) {
	}

	/** The stand-in reports the coordinates it is given whatever the system. */
	public void setCoorType(String coorType) {
	}

	/** Milliseconds between fixes; under 1000 means a single fix per start. */
	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}
}
