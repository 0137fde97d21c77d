package com.jalrevo.zjbjc.action;

public class LoginAction {
	
	/**
	 * Every action string starts with this prefix, e.g. "com.jalrevo.df360.login.success".
	 */
	public final static String BASE_ACTION="com.jalrevo.df360";
	/**
	 * 登录成功
	 */
	public final static String LOGIN_SUCCESS=BASE_ACTION+".login.success";
	
	/**
	 * 退出登录
	 */
	public final static String LOGIN_OUT=BASE_ACTION+".login.out";
	
	/*更新HOME fragment*/
	public final static String UPDATE_HOME_FRAGMENT=BASE_ACTION+".update.home.fragment";
}
