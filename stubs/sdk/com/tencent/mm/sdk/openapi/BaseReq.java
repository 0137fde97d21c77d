/*
 * Stand-in for the WeChat open SDK (libammsdk.jar, package com.tencent.mm.sdk.*), which is not
 * available here. Only the members the app calls; this device has no WeChat app.
 */
package com.tencent.mm.sdk.openapi;

public abstract class BaseReq {

	public String transaction;
}
