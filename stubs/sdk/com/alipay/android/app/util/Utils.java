package com.alipay.android.app.util;

import android.content.Context;
import android.os.Build;

/**
 * Stand-in for the old Alipay mobile payment jar (com.alipay.android.app), which no registry
 * serves. Only the user agent CommonWebActivity gives its WebView.
 */
public class Utils {

	public static String getUserAgent(Context context) {
		return "Mozilla/5.0 (Linux; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
	}
}
