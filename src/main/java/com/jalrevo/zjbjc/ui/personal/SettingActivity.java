/*
 * Settings screen with three rows: about-us opens AboutusActivity, help opens a help page in
 * CommonWebActivity, and update runs CheckVersionTask to ask the application's network layer for a
 * newer version.
 */
package com.jalrevo.zjbjc.ui.personal;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import com.jalrevo.core.activity.BaseCommonActivity;
import com.jalrevo.core.bean.VersionInfo;
import com.jalrevo.core.util.ActivityUtil;
import com.jalrevo.zjbjc.R;
import com.jalrevo.zjbjc.application.MileApplication;
import com.jalrevo.zjbjc.view.TopBar;

/**
 * 描 述 设置界面
 */
public class SettingActivity extends BaseCommonActivity implements View.OnClickListener {

	@Override
	protected void preparedCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_setting);
	}

	@Override
	protected void initWidget() {
		((TopBar) findViewById(R.id.topbar)).setTitle(R.string.text_setting);
		findViewById(R.id.setting_update_layout).setOnClickListener(this);
		findViewById(R.id.setting_help_layout).setOnClickListener(this);
		findViewById(R.id.setting_aboutus_layout).setOnClickListener(this);
	}

	@Override
	protected void initData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting_aboutus_layout:
			startActivity(new Intent(this, AboutusActivity.class));
			break;
		case R.id.setting_help_layout:
			Intent intent = new Intent(this, CommonWebActivity.class);
			// The page address and its title go to CommonWebActivity as extras under its own keys.
			intent.putExtra(CommonWebActivity.WEB_URL, "http://www.shop.example/info/help");
			intent.putExtra(CommonWebActivity.WEB_TITLE, getString(R.string.text_setting_help));
			startActivity(intent);
			break;
		case R.id.setting_update_layout:
			// Each tap starts a new check task.
			new CheckVersionTask().execute();
			break;
		default:
			break;
		}
	}

	/**
	 * 检查更新 (HttpNpi knows of no newer version and answers null)
	 */
	class CheckVersionTask extends AsyncTask<Void, Void, VersionInfo> {

		@Override
		protected VersionInfo doInBackground(Void... params) {
			// Runs off the main thread, since this is a network call.
			return ((MileApplication) mApplication).getNpi().getAppNewVersion();
		}

		@Override
		protected void onPostExecute(VersionInfo versionInfo) {
			// A null answer means no newer version, and the user is told the app is current; a
			// non-null answer is not acted on here. The isFinishing check skips the toast once the
			// screen is closing.
			if (versionInfo == null && !isFinishing()) {
				ActivityUtil.showToast(SettingActivity.this, R.string.version_current_is_newset);
			}
		}
	}
}
