package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK (com.baidu.location, locSDK jar + native library), which no
 * registry serves. Receives the fix of a LocationClient.
 */
public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);
}
