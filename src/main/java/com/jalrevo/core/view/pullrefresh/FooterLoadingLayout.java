/*
 * Load-more footer: it inflates pull_to_load_footer, and on each state change from its base class
 * it shows the progress bar only while refreshing and sets the hint for that state.
 */
package com.jalrevo.core.view.pullrefresh;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.jalrevo.core.R;

/**
 * Load-more footer of PullToRefreshBase: progress and the state hint (pull, release, loading, no
 * more data).
 */
public class FooterLoadingLayout extends LoadingLayout {

	private final View mProgress;
	private final TextView mHint;

	public FooterLoadingLayout(Context context) {
		super(context, R.layout.pull_to_load_footer, R.id.pull_to_load_footer_content);
		mProgress = findViewById(R.id.pull_to_load_footer_progressbar);
		mHint = (TextView) findViewById(R.id.pull_to_load_footer_hint_textview);
		// The base starts at NONE, so setting RESET here runs onStateChanged and fills in the
		// first hint.
		setState(State.RESET);
	}

	@Override
	protected void onStateChanged(State state) {
		mProgress.setVisibility(state == State.REFRESHING ? View.VISIBLE : View.GONE);
		switch (state) {
		case REFRESHING:
			mHint.setText(R.string.pull_to_refresh_header_hint_loading);
			break;
		case RELEASE_TO_REFRESH:
			mHint.setText(R.string.pull_to_refresh_footer_hint_ready);
			break;
		case NO_MORE_DATA:
			mHint.setText(R.string.pull_to_refresh_no_more_data);
			break;
		// Every other state, such as RESET or PULL_TO_REFRESH, shows the normal hint.
		default:
			mHint.setText(R.string.pull_to_refresh_header_hint_normal2);
			break;
		}
	}
}
