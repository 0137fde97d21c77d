/*
 * Broadcast receiver base that hands every received intent to the subclass's reInitData, ignoring
 * the context, so subclasses decide what to reset.
 */
package com.jalrevo.zjbjc.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 退出广播接收器
 *
 */
public abstract class LoginOutReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {

		reInitData(intent);

	}

	public abstract void reInitData(Intent intent);

}
