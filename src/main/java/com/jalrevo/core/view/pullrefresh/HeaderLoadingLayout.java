/*
 * Pull-down header: it inflates pull_to_refresh_header and, on each state change, swaps the arrow
 * for a progress bar while refreshing, turns the arrow over when a release would refresh and sets
 * the matching hint. It also shows a last update time given by its owner.
 */
package com.jalrevo.core.view.pullrefresh;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.jalrevo.core.R;

/**
 * Pull-down header of PullToRefreshBase: arrow or progress, the state hint and the last update
 * time.
 */
public class HeaderLoadingLayout extends LoadingLayout {

	private final View mArrow;
	private final View mProgress;
	private final TextView mHint;
	private final View mTimeLabel;
	private final TextView mTime;

	public HeaderLoadingLayout(Context context) {
		super(context, R.layout.pull_to_refresh_header, R.id.pull_to_refresh_header_content);
		mArrow = findViewById(R.id.pull_to_refresh_header_arrow);
		mProgress = findViewById(R.id.pull_to_refresh_header_progressbar);
		mHint = (TextView) findViewById(R.id.pull_to_refresh_header_hint_textview);
		mTimeLabel = findViewById(R.id.pull_to_refresh_last_update_time_text);
		mTime = (TextView) findViewById(R.id.pull_to_refresh_header_time);
		// The base starts at NONE, so this change runs onStateChanged and sets the first arrow and
		// hint.
		setState(State.RESET);
	}

	public void setLastUpdatedLabel(CharSequence label) {
		// An empty or null label hides both the time and its caption.
		int visibility = TextUtils.isEmpty(label) ? View.GONE : View.VISIBLE;
		mTime.setText(label);
		mTime.setVisibility(visibility);
		mTimeLabel.setVisibility(visibility);
	}

	@Override
	protected void onStateChanged(State state) {
		boolean refreshing = state == State.REFRESHING;
		mProgress.setVisibility(refreshing ? View.VISIBLE : View.GONE);
		mArrow.setVisibility(refreshing ? View.GONE : View.VISIBLE);
		// The rotation is set absolutely on each change, so leaving RELEASE_TO_REFRESH turns the
		// arrow back to 0.
		mArrow.setRotation(state == State.RELEASE_TO_REFRESH ? 180f : 0f);
		if (refreshing) {
			mHint.setText(R.string.pull_to_refresh_header_hint_loading);
		} else if (state == State.RELEASE_TO_REFRESH) {
			mHint.setText(R.string.pull_to_refresh_header_hint_ready);
		} else {
			mHint.setText(R.string.pull_to_refresh_header_hint_normal);
		}
	}
}
