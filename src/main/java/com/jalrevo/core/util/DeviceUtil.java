/*
 * Returns an identifier for the device from the telephony service, falling back to the system
 * ANDROID_ID setting.
 */
package com.jalrevo.core.util;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

/**
 * 设备相关
 */
public class DeviceUtil {

	/**
	 * 设备ID：IMEI，取不到时用 ANDROID_ID，都没有时为 ""
	 */
	public static String getDeviceId(Context context) {
		String id = null;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			id = tm == null ? null : tm.getDeviceId();
		} catch (Exception e) {
			// no permission to read the IMEI
		}
		// An empty IMEI counts as missing, the same as null, and triggers the fallback.
		if (TextUtils.isEmpty(id)) {
			id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		return id == null ? "" : id;
	}
}
