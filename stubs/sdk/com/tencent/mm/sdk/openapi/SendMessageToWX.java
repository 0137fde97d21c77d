/*
 * Stand-in for the WeChat open SDK (libammsdk.jar, package com.tencent.mm.sdk.*), which is not
 * available here. Only the members the app calls; this device has no WeChat app.
 */
package com.tencent.mm.sdk.openapi;

public class SendMessageToWX {

	public static class Req extends BaseReq {

		public static final int WXSceneSession = 0;
		public static final int WXSceneTimeline = 1;

		public WXMediaMessage message;
		public int scene;
	}
}
