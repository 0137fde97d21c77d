/*
 * Application base that, while being created, gets its data interface from the subclass and puts
 * the screen metrics, device id and app version into a static DeviceInfo. It then creates the
 * preference helpers and installs the crash handler. Only after all that does it call the
 * subclass's onAppCreate. The getters return what init stored, so they give null if read before
 * onCreate has run.
 */
package com.jalrevo.core.application;

import android.app.Application;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.jalrevo.core.bean.DeviceInfo;
import com.jalrevo.core.constant.CorePreferences;
import com.jalrevo.core.error.CrashHandler;
import com.jalrevo.core.npi.BaseHttpNpi;
import com.jalrevo.core.util.DeviceUtil;
import com.jalrevo.core.util.PackageUtil;
import com.jalrevo.core.util.SharedPreferencesUtil;

/**
 * 应用全局 Application
 * 
 * 底层对于整个Application的管理，BaseApplication提供如下支持
 * <li> 1、获取设备数据,设备ID、屏幕大小
 * <li> 2、初始外部数据请求接口，向外提供ApplicationNpi接口
 * <li> …一些通用Application设置但未归整的定义
 *		
 */
public abstract class BaseApplication<T extends BaseHttpNpi> extends Application {

	T npi;
	CorePreferences corePreferences;
	/**
	 * 设备参数
	 */
	private static DeviceInfo deviceInfo;
	private SharedPreferencesUtil sharedPreferencesUtil;
	
	@Override
	public void onCreate() {
		super.onCreate();
		// init runs first, so onAppCreate can already use getNpi, getDeviceInfo and
		// getSharedPreferencesUtil.
		init();
		onAppCreate();
	}

	private void init() {
		// instanceNpi is called during onCreate, before onAppCreate, so its implementation cannot
		// rely on anything onAppCreate sets up.
		npi = instanceNpi();
		instanceDeviceInfo();
		sharedPreferencesUtil = new SharedPreferencesUtil(this);
		corePreferences = CorePreferences.getInstance(this);
		CrashHandler crashHandler = CrashHandler.getInstance();
		// The handler gets the application context rather than this instance.
		crashHandler.init(getApplicationContext());
	}

	/**
	 * init your data
	 */
	public abstract void onAppCreate();

	/**
	 * implement instance external data api interface
	 * 
	 * @return A Subclass of {@link BaseHttpNpi}
	 */
	protected abstract T instanceNpi();

	/**
	 * 获取数据接口
	 */
	public T getNpi() {
		return npi;
	}


	/**
	 * 配置设备信息
	 */
	private DeviceInfo instanceDeviceInfo() {
		// Static, so it outlives this instance. getDeviceInfo rebuilds it only while it is still
		// null.
		deviceInfo = new DeviceInfo();
		WindowManager wm = (WindowManager) getApplicationContext().getSystemService(WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		// Sizes are in pixels of the default display; for example, a 1080 by 1920 portrait screen
		// gives width 1080 and height 1920.
		wm.getDefaultDisplay().getMetrics(dm);
		deviceInfo.setScreenHeight(dm.heightPixels);
		deviceInfo.setScreenWidth(dm.widthPixels);
		deviceInfo.setDisplayMetrics(dm);
		deviceInfo.setDensity(dm.density);
		deviceInfo.setDeviceid(DeviceUtil.getDeviceId(this));
		deviceInfo.setVersion(PackageUtil.getVersion(this));
		return deviceInfo;
	}

	/**
	 * 获取设备信息
	 */
	public DeviceInfo getDeviceInfo() {
		// Rebuilds from the current display only while the record is null; otherwise the values
		// captured at startup are returned.
		if (deviceInfo == null) {
			instanceDeviceInfo();
		}
		return deviceInfo;
	}

	/**
	 * 获取SharedPreferencesUtil instance
	 */
	public SharedPreferencesUtil getSharedPreferencesUtil() {
		return sharedPreferencesUtil;
	}
}
