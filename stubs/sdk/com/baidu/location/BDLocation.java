package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK (com.baidu.location, locSDK jar + native library), which no
 * registry serves. One fix; a failed fix has no address.
 */
public class BDLocation {

	private String addrStr;

	public BDLocation() {
	}

	BDLocation(String addrStr) {
		this.addrStr = addrStr;
	}

	public String getAddrStr() {
		return addrStr;
	}
}
