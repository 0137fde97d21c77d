/*
 * Shows the about screen, titling the top bar and filling the app version, read through
 * PackageUtil, into a string resource.
 */
package com.jalrevo.zjbjc.ui.personal;

import android.os.Bundle;
import android.widget.TextView;

import com.jalrevo.core.activity.BaseCommonActivity;
import com.jalrevo.core.util.PackageUtil;
import com.jalrevo.zjbjc.R;
import com.jalrevo.zjbjc.view.TopBar;

public class AboutusActivity extends BaseCommonActivity {

	@Override
	protected void preparedCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_aboutus);
	}

	@Override
	protected void initWidget() {
		TopBar topBar = (TopBar) findViewById(R.id.topbar);
		topBar.setTitle(R.string.text_setting_aboutus);
		TextView tv_version = (TextView) findViewById(R.id.aboutus_version_tv);
		String version = getString(R.string.text_setting_aboutus_version);
		// The resource text is used as a format pattern, so it must keep a placeholder that
		// matches the version string, or the format call throws.
		version = String.format(version, PackageUtil.getVersion(this));
		tv_version.setText(version);
	}

	@Override
	protected void initData() {
		
	}
}
