/*
 * Displays a web page whose address and title arrive in the WEB_URL and WEB_TITLE intent extras.
 * initWidget configures the WebView settings, and only then does initData load the address and set
 * the top bar title.
 */
package com.jalrevo.zjbjc.ui.personal;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.alipay.android.app.util.Utils;
import com.jalrevo.core.activity.BaseCommonActivity;
import com.jalrevo.zjbjc.R;
import com.jalrevo.zjbjc.view.TopBar;

public class CommonWebActivity extends BaseCommonActivity{

	WebView webView;

	public static final String WEB_URL = "web_url";
	public static final String WEB_TITLE = "web_title";

	@Override
	protected void preparedCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_common_web);
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void initWidget() {
		webView=(WebView) findViewById(R.id.webView);
		WebSettings settings = webView.getSettings();
		settings.setUserAgentString(Utils.getUserAgent(this));
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		// Raises the minimum font size by 8 over the WebView's current setting, not to a fixed
		// size.
		settings.setMinimumFontSize(settings.getMinimumFontSize() + 8);
		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		// 使用宽视口
		settings.setUseWideViewPort(true);
		// 以概览模式加载页面
		settings.setLoadWithOverviewMode(true);
		settings.setDefaultTextEncodingName("utf-8");
	}

	@Override
	protected void initData() {
		// Callers must put WEB_URL in the launching intent, because the page address is taken only
		// from that extra.
		String url = getIntent().getStringExtra(WEB_URL);
		webView.loadUrl(url);

		TopBar topBar = (TopBar) findViewById(R.id.topbar);
		topBar.setTitle(getIntent().getStringExtra(WEB_TITLE));
	}
}
