/*
 * Base activity that fixes the setup order for subclasses: after the platform's onCreate it stores
 * the application object, then calls the three abstract steps in turn.
 */
package com.jalrevo.core.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.jalrevo.core.application.BaseApplication;

/**
 * <b>Activity基类</b>
 * onCreate 中依次调用 preparedCreate、initWidget、initData
 */
public abstract class BaseCommonActivity extends FragmentActivity {

	protected BaseApplication<?> mApplication;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast throws ClassCastException unless the app's application class is a
		// BaseApplication.
		mApplication = (BaseApplication<?>) getApplication();
		preparedCreate(savedInstanceState);
		// Runs after preparedCreate, so views can be found in whatever layout that step set.
		initWidget();
		initData();
	}

	/**
	 * 设置布局、读取Intent参数
	 */
	protected abstract void preparedCreate(Bundle savedInstanceState);

	/**
	 * 初始化控件
	 */
	protected abstract void initWidget();

	/**
	 * 初始化数据
	 */
	protected abstract void initData();
}
