/*
 * Wraps a Baidu LocationClient for a one-shot position fix delivered to the subclass's
 * getMyLocation. The constructors store the context and, optionally, a listener and option, then
 * build the client at once. Missing pieces fall back to the built-in MyLocationListener and
 * getInitOption. startLocation shows a progress dialog unless told not to, then starts the client.
 * With the default listener, the first received location calls stopLocation, which dismisses the
 * dialog, stops the client and delivers the fix unless the activity is finishing.
 */
package com.jalrevo.zjbjc.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 百度定位
 */
public abstract class GetMyLocationTask {

	protected Context context;

	private LocationClient mLocationClient;

	private BDLocationListener bdLocationListener;

	private LocationClientOption option;

	private ProgressDialog progressDialog;



	public GetMyLocationTask(Context context) {
		this.context = context;
		initMyLocation();
	}

	public GetMyLocationTask(Context context,
			BDLocationListener bdLocationListener, LocationClientOption option) {
		this.context = context;
		this.bdLocationListener = bdLocationListener;
		this.option = option;
		initMyLocation();
	}

	private void initMyLocation() {
		mLocationClient = new LocationClient(context.getApplicationContext());
		// A caller-supplied listener replaces MyLocationListener, so it must call stopLocation
		// itself for the dialog to close, the client to stop and getMyLocation to run.
		if (bdLocationListener == null) {
			bdLocationListener = new MyLocationListener();
		}
		if (option == null) {
			option = getInitOption();
		}
		mLocationClient.registerLocationListener(bdLocationListener);
		mLocationClient.setLocOption(option);
	}

	public synchronized void startLocation() {
		startLocation(false);
	}

	/**
	 * Passing true skips the dialog. With false, each call creates a new dialog and replaces the
	 * reference to any earlier one, which stopLocation then no longer dismisses.
	 */
	public synchronized void startLocation(boolean closeDialog) {
		if (!closeDialog) {
			progressDialog = new ProgressDialog(context);
			progressDialog.setMessage("正在定位中");
			progressDialog.show();
		}
		mLocationClient.start();
	}

	public void setCloseDialog(boolean closeDialog) {
	}

	public synchronized void stopLocation(BDLocation location) {

		// If the context is a finishing activity, the fix is dropped: the dialog is dismissed and
		// the client stopped, but getMyLocation is not called.
		if (context instanceof Activity && ((Activity) context).isFinishing()) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			mLocationClient.stop();
		} else {

			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			mLocationClient.stop();
			getMyLocation(location);
		}
	}

	public abstract void getMyLocation(BDLocation location);

	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			stopLocation(location);
		}

	}

	/**
	 * The defaults are high accuracy, bd09ll coordinates, a 5000 ms scan span, and results that
	 * include the address and device direction. With MyLocationListener the client stops after the
	 * first fix, so the span does not repeat.
	 */
	private LocationClientOption getInitOption() {

		LocationClientOption option = new LocationClientOption();

		// 打开高精度定位模式（可选）
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		// 返回的定位结果是百度经纬度，默认值gcj02（可选）
		// 默认gcj02，设置返回的定位结果坐标系
		option.setCoorType("bd09ll");
		// 设置发起定位请求的间隔时间为5000ms（可选）
		option.setScanSpan(5000);
		// 返回的定位结果包含地址信息（可选）
		option.setIsNeedAddress(true);
		// 返回的定位结果包含手机机头的方向（可选）
		option.setNeedDeviceDirect(true);

		return option;

	}

}
