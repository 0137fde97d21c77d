/*
 * Application object that creates the HttpNpi data interface and makes the splash image folder
 * under the app's files directory at start. It keeps the logged-in user, the local splash image
 * name and a first-launch flag in shared preferences. The user is cached in a field after the
 * first read and written through on every change, and a broadcast tells other screens about each
 * login or logout.
 */
package com.jalrevo.zjbjc.application;

import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.jalrevo.core.application.BaseApplication;
import com.jalrevo.zjbjc.action.LoginAction;
import com.jalrevo.zjbjc.bean.User;
import com.jalrevo.zjbjc.npi.HttpNpi;

import java.io.File;

/**
 * 应用 Application：数据接口、登录用户、启动图片记录
 */
public class MileApplication extends BaseApplication<HttpNpi> {

	private static final String KEY_USER = "login_user";
	private static final String KEY_LOCAL_IMAGE = "local_image_name";
	private static final String KEY_FIRST = "is_first";

	/**
	 * 启动图片存放目录
	 */
	public String IMAGE_PATH;

	private User user;

	@Override
	public void onAppCreate() {
		File dir = new File(getFilesDir(), "splash");
		// mkdirs returns false when the folder already exists; IMAGE_PATH is set either way.
		dir.mkdirs();
		IMAGE_PATH = dir.getAbsolutePath();
	}

	@Override
	protected HttpNpi instanceNpi() {
		return new HttpNpi(this);
	}

	/**
	 * 当前登录用户，未登录为 null
	 */
	public User getLoginUser() {
		// Reads the stored JSON only while the cache is null; the empty string stored on logout
		// leaves it null, so the method keeps returning null.
		if (user == null) {
			String text = getSharedPreferencesUtil().getString(KEY_USER, null);
			if (!TextUtils.isEmpty(text)) {
				user = JSON.parseObject(text, User.class);
			}
		}
		return user;
	}

	public boolean isLogined() {
		return getLoginUser() != null;
	}

	/**
	 * 保存（null 为退出）登录用户，并发送登录 / 退出广播
	 */
	public void setUser(User user) {
		this.user = user;
		// Logout stores "" rather than removing the key, and getLoginUser treats that as no user.
		getSharedPreferencesUtil().putString(KEY_USER, user == null ? "" : JSON.toJSONString(user));
		sendBroadcast(new Intent(user == null ? LoginAction.LOGIN_OUT : LoginAction.LOGIN_SUCCESS));
	}

	/**
	 * 本地启动图片文件名，没有时为 ""
	 */
	public String getLocalImageName() {
		return getSharedPreferencesUtil().getString(KEY_LOCAL_IMAGE, "");
	}

	public void setLocalImageName(String name) {
		getSharedPreferencesUtil().putString(KEY_LOCAL_IMAGE, name);
	}

	/**
	 * 是否第一次启动
	 */
	public boolean isFirst() {
		// Defaults to true when the key was never written.
		return getSharedPreferencesUtil().getSharedPreferences().getBoolean(KEY_FIRST, true);
	}

	public void putFirst(boolean first) {
		getSharedPreferencesUtil().getSharedPreferences().edit().putBoolean(KEY_FIRST, first).commit();
	}
}
