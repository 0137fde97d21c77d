/*
 * Stand-in for the WeChat open SDK (libammsdk.jar, package com.tencent.mm.sdk.*), which is not
 * available here. Only the members the app calls; this device has no WeChat app.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {

	/**
	 * An API object for a device without WeChat: not installed, and nothing can be registered or
	 * sent.
	 */
	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {
			@Override
			public boolean isWXAppInstalled() {
				return false;
			}

			@Override
			public boolean registerApp(String appId) {
				return false;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				return false;
			}
		};
	}
}
