/*
 * Data holder for screen size, display density, a device identifier and a version string; the
 * display metrics object is stored too, with a setter only.
 */
package com.jalrevo.core.bean;

import android.util.DisplayMetrics;

/**
 * 设备信息
 */
public class DeviceInfo extends BaseBean {

	private static final long serialVersionUID = 1L;

	/**
	 * Width and height are stored exactly as the caller passes them; the class does no unit
	 * conversion.
	 */
	private int screenWidth;
	private int screenHeight;
	private float density;
	// DisplayMetrics is not Serializable
	private transient DisplayMetrics displayMetrics;
	private String deviceid;
	private String version;

	public int getScreenWidth() {
		return screenWidth;
	}

	public void setScreenWidth(int screenWidth) {
		this.screenWidth = screenWidth;
	}

	public int getScreenHeight() {
		return screenHeight;
	}

	public void setScreenHeight(int screenHeight) {
		this.screenHeight = screenHeight;
	}

	public float getDensity() {
		return density;
	}

	public void setDensity(float density) {
		this.density = density;
	}

	public void setDisplayMetrics(DisplayMetrics displayMetrics) {
		this.displayMetrics = displayMetrics;
	}

	public String getDeviceid() {
		return deviceid;
	}

	public void setDeviceid(String deviceid) {
		this.deviceid = deviceid;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
