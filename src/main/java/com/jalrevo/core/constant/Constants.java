package com.jalrevo.core.constant;

/**
 * 常量
 */
public class Constants {

	/**
	 * 微信开放平台 AppID (placeholder, no real key)
	 */
	public static final String WEIXIN_APP_ID = "wx_app_id_placeholder";
}
