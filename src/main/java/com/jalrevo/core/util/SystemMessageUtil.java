/*
 * Opens the SMS composer with no recipient and the body prefilled through the sms_body extra.
 */
package com.jalrevo.core.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 系统短信
 */
public class SystemMessageUtil {

	/**
	 * 打开短信编辑界面，内容为 body
	 */
	public static void sendMsg(Context context, String body) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
		intent.putExtra("sms_body", body);
		// Starting an activity from a context that is not an Activity needs
		// FLAG_ACTIVITY_NEW_TASK.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
