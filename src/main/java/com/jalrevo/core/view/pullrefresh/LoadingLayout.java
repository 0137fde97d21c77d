package com.jalrevo.core.view.pullrefresh;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * Header or footer of PullToRefreshBase: a frame whose height is the part of its fixed-height
 * content that is shown (0 when hidden, the content height while refreshing).
 */
public abstract class LoadingLayout extends FrameLayout implements ILoadingLayout {

	private State mState = State.NONE;
	private final View mContent;

	protected LoadingLayout(Context context, int layoutId, int contentId) {
		super(context);
		LayoutInflater.from(context).inflate(layoutId, this, true);
		mContent = findViewById(contentId);
		setVisibleHeight(0);
	}

	@Override
	public State getState() {
		return mState;
	}

	@Override
	public void setState(State state) {
		if (mState != state) {
			mState = state;
			onStateChanged(state);
		}
	}

	protected abstract void onStateChanged(State state);

	@Override
	public void onPull(float scaleOfLayout) {
		// The state texts tell the pull progress; nothing is scaled.
	}

	@Override
	public int getContentSize() {
		return mContent.getLayoutParams().height;
	}

	public void setVisibleHeight(int height) {
		ViewGroup.LayoutParams lp = getLayoutParams();
		if (lp == null) {
			lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
		}
		lp.height = height;
		setLayoutParams(lp);
	}
}
