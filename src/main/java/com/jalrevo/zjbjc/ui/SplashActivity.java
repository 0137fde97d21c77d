/*
 * Shows a launch image for two seconds and then opens HomeActivity. On start it compares the
 * version stored in SharedPreferences with the device-reported version, and when they differ it
 * clears all preferences and stores the new version. A previously downloaded image file is shown
 * unless it is missing or this is a first launch, in which case the bundled drawable is used. A
 * background thread asks the server for the current welcome image URL. If that URL's file name
 * differs from the stored one, the main-thread handler downloads the image and records the new
 * name only on success, so a later launch shows it.
 */
package com.jalrevo.zjbjc.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.jalrevo.core.activity.BaseCommonActivity;
import com.jalrevo.core.exception.NetworkUnavailableException;
import com.jalrevo.core.exception.ReflectException;
import com.jalrevo.core.helper.DownloadHelper;
import com.jalrevo.core.util.FileUtil;
import com.jalrevo.zjbjc.R;
import com.jalrevo.zjbjc.application.MileApplication;

import java.io.File;

public class SplashActivity extends BaseCommonActivity {
	/********
	 * 存储APP的版本号，用于比较版本号判断是否清除用户缓存的数据(exp:SharedPreferences)
	 ****/
	public static String COMMUNITY_CURRENT_PACKAGE_VERSION = "community_current_package_version";
	private ImageView iv;
	private MileApplication mApp;
	/*******
	 * 更新图片Runnable对象
	 *****/
	private Runnable runnable_getImage;

	@Override
	protected void preparedCreate(Bundle arg0) {
		setContentView(R.layout.activity_splash);
		mApp = (MileApplication) mApplication;
	}

	@Override
	protected void initWidget() {
		iv = (ImageView) findViewById(R.id.splash_iv);
		// 初始化需要的Runnable对象
		initRunnable();
		// 判断APP是否升级（在SharedPreference中判断），升级则清空原有的数据
		String history_version = mApp.getSharedPreferencesUtil().getString(
				COMMUNITY_CURRENT_PACKAGE_VERSION, "0.0.0");
		// The stored value defaults to "0.0.0", so a fresh install differs from the current
		// version unless the current version is also "0.0.0".
		String current_version = mApp.getDeviceInfo().getVersion();

		if (!history_version.equals(current_version)) {
			// Clears every key in these preferences, then writes the current version back so the
			// next start with the same version skips the wipe.
			mApp.getSharedPreferencesUtil().getSharedPreferences().edit()
					.clear().commit();
			// SharedPreference更新当前版本号
			mApp.getSharedPreferencesUtil().putString(
					COMMUNITY_CURRENT_PACKAGE_VERSION, current_version);
		}
	}

	@Override
	protected void initData() {
		/********* 加载本地APP启动图片 ***********/
		String image = mApp.IMAGE_PATH + "/" + mApp.getLocalImageName();
		File file = new File(image);
		// getLocalImageName gives the file name recorded after the last successful download; that
		// file is shown only if it exists and this is not the first launch.
		if (file.exists() && !mApp.isFirst()) {
			Bitmap bm = BitmapFactory.decodeFile(image);
			iv.setImageBitmap(bm);
		} else {
			iv.setImageResource(R.drawable.bg_splash);
		}
		/********* 更新APP启动图片 ***********/
		new Thread(runnable_getImage).start();
		doJudge();
	}

	/*************
	 * 延时跳转到首页，并记录已不是第一次启动
	 ***********/
	private void doJudge() {
		// The Handler is created here on the UI thread. After 2000 ms it opens HomeActivity,
		// records that the first launch is over and closes the splash.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				SplashActivity.this.startActivity(new Intent(
						SplashActivity.this, HomeActivity.class));
				mApp.putFirst(false);
				finish();

			}
		}, 2000);
	}

	/*****
	 * 初始化获取并更新启动图片的Runnable对象
	 ****/
	private void initRunnable() {
		// Does the network call on the thread started in initData and hands only a Message to the
		// handler, which was built with the activity on the UI thread.
		runnable_getImage = new Runnable() {

			@Override
			public void run() {
				String url = null;
				try {
					// Either exception is printed and leaves url null, which skips the update
					// entirely.
					url = mApp.getNpi().getWelcomeImage();
				} catch (NetworkUnavailableException e) {
					e.printStackTrace();
				} catch (ReflectException e) {
					e.printStackTrace();
				}
				if (url != null) {
					// Gives the path exactly one leading slash before the host is prepended, e.g.
					// "img/a.jpg" becomes "/img/a.jpg" while "/img/a.jpg" stays as is.
					if (!url.startsWith("/"))
						url = "/" + url;
					url = "http://www.shop.example" + url;
					String image_name = FileUtil.getFileNameFromUrl(url);
					String local_name = mApp.getLocalImageName();
					// Compares file names only, so a download is requested just when the name from
					// the URL differs from the stored one.
					if (!local_name.equals(image_name)) {
						Message msg = handler.obtainMessage();
						msg.obj = new ImageModel(image_name, url);
						handler.sendMessage(msg);
					}
				}

			}
		};
	};

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			final ImageModel imageModel = (ImageModel) msg.obj;
			DownloadHelper dm = new DownloadHelper(getApplicationContext());
			dm.setListener(new DownloadHelper.DownLoadListener() {

				@Override
				public void success() {
					mApp.setLocalImageName(imageModel.image_name);
				}


			});
			dm.downLoadFile(imageModel.url, mApp.IMAGE_PATH + "/"
					+ imageModel.image_name);
		}
	};

	/**
	 * Carries the file name and full URL from the worker thread to the handler through
	 * Message.obj.
	 */
	private class ImageModel {
		public String image_name;
		public String url;

		public ImageModel(String image_name, String url) {
			super();
			this.image_name = image_name;
			this.url = url;
		}
	}
}
