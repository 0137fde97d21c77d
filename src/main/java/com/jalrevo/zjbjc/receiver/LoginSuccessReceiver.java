/*
 * Broadcast receiver base that passes each received intent straight to the subclass's initAgain;
 * the context argument is not used.
 */
package com.jalrevo.zjbjc.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 登录成功广播接收器
 */
public abstract class LoginSuccessReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		initAgain(intent);

	}

	public abstract void initAgain(Intent intent);

}
