/*
 * A vertical layout that puts a pull-down header above its scrolling child; the header is inflated
 * from refresh_header into a frame of zero height. Downward moves that start at the top of the
 * child are intercepted. During the pull the frame grows by half the finger distance, and the
 * arrow and label flip once it reaches the content height. Releasing at or past that height
 * switches to the refreshing state and calls the listener, which must then call
 * onHeaderRefreshComplete to hide the header; a shorter pull collapses it at once.
 */
package com.jalrevo.core.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrevo.core.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Vertical layout with a pull-down header (refresh_header) above its scrolling child. Pulling down
 * at the top of the child past the header height and releasing calls onHeaderRefresh.
 */
public class PullToRefreshView extends LinearLayout {

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	/** Finger distance per pixel of header shown. */
	private static final float FRICTION = 2f;

	/** Its height is the shown part of the header content. */
	private final FrameLayout mHeader;
	/**
	 * Its declared layout height is the full header height and the refresh threshold.
	 */
	private final View mHeaderContent;
	private final View mImage;
	private final View mProgress;
	private final TextView mText;
	private final TextView mUpdatedAt;
	/**
	 * A downward move must exceed this many pixels before it counts as a pull.
	 */
	private final int mTouchSlop;
	private OnHeaderRefreshListener mOnHeaderRefreshListener;
	// No footer listener exists, so nothing loads on a pull up; the flag keeps the caller's choice.
	private boolean mLoadMore = true;
	/**
	 * True from a release that starts a refresh until onHeaderRefreshComplete; no pull starts
	 * meanwhile.
	 */
	private boolean mRefreshing;
	/**
	 * Set once a gesture becomes a pull and cleared on each down.
	 */
	private boolean mPulling;
	/**
	 * Y of the last down; every pull distance is measured from here.
	 */
	private float mDownY;

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mHeader = new FrameLayout(context);
		LayoutInflater.from(context).inflate(R.layout.refresh_header, mHeader, true);
		mHeaderContent = mHeader.getChildAt(0);
		mImage = mHeader.findViewById(R.id.pull_to_refresh_image);
		mProgress = mHeader.findViewById(R.id.pull_to_refresh_progress);
		mText = (TextView) mHeader.findViewById(R.id.pull_to_refresh_text);
		mUpdatedAt = (TextView) mHeader.findViewById(R.id.pull_to_refresh_updated_at);
		// Added before the children of the layout file, so it stays on top of them.
		addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		mOnHeaderRefreshListener = listener;
	}

	public void setLoadMore(boolean loadMore) {
		mLoadMore = loadMore;
	}

	/** Hides the header and stamps the update time. */
	@SuppressLint("SimpleDateFormat")
	public void onHeaderRefreshComplete() {
		mRefreshing = false;
		setHeaderHeight(0);
		mImage.setVisibility(View.VISIBLE);
		mProgress.setVisibility(View.GONE);
		mText.setText(R.string.pull_to_refresh_pull_label);
		// The label gets the month, day, hour and minute of completion appended.
		mUpdatedAt.setText(getResources().getString(R.string.pull_to_refresh_header_last_time)
				+ new SimpleDateFormat("MM-dd HH:mm").format(new Date()));
		mUpdatedAt.setVisibility(View.VISIBLE);
	}

	private int getHeaderContentHeight() {
		// This reads the declared height, so the layout must give the content a fixed pixel
		// height.
		return mHeaderContent.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		LayoutParams lp = (LayoutParams) mHeader.getLayoutParams();
		lp.height = height;
		mHeader.setLayoutParams(lp);
	}

	/** The first child of the layout file is the scrolling one. */
	private boolean isAtTop() {
		// Index 0 is the header, so index 1 is the first child from the layout file; with no such
		// child, a pull is always allowed.
		View child = getChildCount() > 1 ? getChildAt(1) : null;
		return child == null || !child.canScrollVertically(-1);
	}

	private void onPulled(float dy) {
		// A 300 px drag with FRICTION 2 shows 150 px, and an upward drag is clamped to 0.
		int height = Math.max(0, (int) (dy / FRICTION));
		setHeaderHeight(height);
		mImage.setRotation(height >= getHeaderContentHeight() ? 180f : 0f);
		mText.setText(height >= getHeaderContentHeight() ? R.string.pull_to_refresh_release_label
				: R.string.pull_to_refresh_pull_label);
	}

	private void onReleased(boolean refresh) {
		if (!refresh) {
			setHeaderHeight(0);
			mText.setText(R.string.pull_to_refresh_pull_label);
			return;
		}
		mRefreshing = true;
		setHeaderHeight(getHeaderContentHeight());
		mImage.setVisibility(View.GONE);
		mProgress.setVisibility(View.VISIBLE);
		mText.setText(R.string.pull_to_refresh_refreshing_label);
		if (mOnHeaderRefreshListener != null) {
			mOnHeaderRefreshListener.onHeaderRefresh(this);
		}
	}

	private boolean startsPull(float dy) {
		// A pull starts only downward, past the slop, at the child's top and while no refresh
		// runs.
		return !mRefreshing && dy > mTouchSlop && isAtTop();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mDownY = ev.getY();
			mPulling = false;
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !mPulling) {
			mPulling = startsPull(ev.getY() - mDownY);
		}
		// Once true, later events go to onTouchEvent instead of the child, which receives a
		// cancel.
		return mPulling;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			mPulling = false;
			// Claiming the down keeps the following moves coming here when no child handled them.
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!mPulling) {
				mPulling = startsPull(ev.getY() - mDownY);
			}
			if (mPulling) {
				onPulled(ev.getY() - mDownY);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mPulling) {
				// The last position is applied first, so the height check below uses it.
				onPulled(ev.getY() - mDownY);
				// Only a lift at or past the content height refreshes; a cancel always collapses
				// the header.
				onReleased(ev.getActionMasked() == MotionEvent.ACTION_UP
						&& mHeader.getLayoutParams().height >= getHeaderContentHeight());
			}
			mPulling = false;
			return true;
		default:
			return super.onTouchEvent(ev);
		}
	}
}
