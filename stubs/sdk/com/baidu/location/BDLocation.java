package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK (com.baidu.location, locSDK jar + native library), which no
 * registry serves. One fix; a failed fix has no address and 0/0 coordinates.
 */
public class BDLocation {

	private double latitude;
	private double longitude;
	private String addrStr;

	public BDLocation() {
	}

	BDLocation(double latitude, double longitude, String addrStr) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.addrStr = addrStr;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getAddrStr() {
		return addrStr;
	}
}
