/*
 * Reads the running app's own package record from the PackageManager and returns either its
 * manifest meta-data bundle or its version name.
 */
package com.jalrevo.core.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class PackageUtil {
	public static Bundle getAppMetaData(Context context) {
		try {
			ApplicationInfo ai = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			return ai.metaData;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// Callers get null when the package lookup fails, so they must check before reading
			// keys.
			return null;
		}

	}

	public static String getVersion(Context context) {
		String versionName = "";
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			versionName = pi.versionName;
		} catch (PackageManager.NameNotFoundException ne) {
		}
		// Stays the empty string when the lookup fails.
		return versionName;
	}
}
