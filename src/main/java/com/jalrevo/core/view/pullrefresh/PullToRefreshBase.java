package com.jalrevo.core.view.pullrefresh;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.jalrevo.core.view.loading.LoadViewHelper;
import com.jalrevo.core.view.pullrefresh.ILoadingLayout.State;

/**
 * A header, the refreshable view T and a footer, stacked vertically. Pulling down at the top of T
 * past the header height and releasing refreshes; pulling up at its end, or scrolling to its end
 * with scroll loading enabled, loads more.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public static interface OnRefreshListener<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	/** Finger distance per pixel of header or footer shown. */
	private static final float FRICTION = 2f;

	protected T mRefreshableView;
	private final HeaderLoadingLayout mHeaderLayout;
	private final FooterLoadingLayout mFooterLayout;
	private OnRefreshListener<T> mRefreshListener;
	private LoadViewHelper mLoadViewHelper;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final int mTouchSlop;
	private boolean mScrollLoadEnabled;
	private boolean mHasMoreData = true;
	private float mDownY;
	/** 1 while the header is pulled down, -1 while the footer is pulled up, else 0. */
	private int mPull;
	private int mLastFirstVisible = -1;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mHeaderLayout = new HeaderLoadingLayout(context);
		mFooterLayout = new FooterLoadingLayout(context);
		mRefreshableView = createRefreshableView(context, attrs);
		addView(mHeaderLayout);
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		addView(mFooterLayout);
		if (mRefreshableView instanceof AbsListView) {
			((AbsListView) mRefreshableView).setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					if (scrollState == SCROLL_STATE_IDLE) {
						loadMoreIfAtEnd(view);
					}
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
					// Only a real move counts: a relayout at the same position (e.g. after an empty
					// page) must not load again.
					if (firstVisibleItem != mLastFirstVisible) {
						mLastFirstVisible = firstVisibleItem;
						loadMoreIfAtEnd(view);
					}
				}
			});
		}
	}

	/** Makes the view that is refreshed; it fills the space between header and footer. */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	public T getRefreshableView() {
		return mRefreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener<T> refreshListener) {
		mRefreshListener = refreshListener;
	}

	public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
		mScrollLoadEnabled = scrollLoadEnabled;
	}

	public boolean isScrollLoadEnabled() {
		return mScrollLoadEnabled;
	}

	/**
	 * Starts a pull-down refresh after delayMillis, as if the user had pulled: the header shows its
	 * refreshing state and the listener's onPullDownToRefresh runs. Ignored while one is running.
	 */
	public void doPullRefreshing(boolean smoothScroll, long delayMillis) {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				startRefreshing();
			}
		}, delayMillis);
	}

	public void onPullDownRefreshComplete() {
		if (mHeaderLayout.getState() == State.REFRESHING) {
			reset(mHeaderLayout);
		}
	}

	public void onPullUpRefreshComplete() {
		if (mFooterLayout.getState() == State.REFRESHING) {
			reset(mFooterLayout);
		}
	}

	/** false: the footer says there is no more data and no load-more starts. */
	public void setHasMoreData(boolean hasMoreData) {
		mHasMoreData = hasMoreData;
		if (!hasMoreData) {
			mFooterLayout.setState(State.NO_MORE_DATA);
			mFooterLayout.setVisibleHeight(mFooterLayout.getContentSize());
		} else if (mFooterLayout.getState() == State.NO_MORE_DATA) {
			reset(mFooterLayout);
		}
	}

	public void setLastUpdatedLabel(CharSequence label) {
		mHeaderLayout.setLastUpdatedLabel(label);
	}

	/** Swaps the refreshable view for a loading, empty, no-network or error view. */
	public LoadViewHelper getLoadViewHelper() {
		if (mLoadViewHelper == null) {
			mLoadViewHelper = new LoadViewHelper(mRefreshableView);
		}
		return mLoadViewHelper;
	}

	private boolean isRefreshing() {
		return mHeaderLayout.getState() == State.REFRESHING || mFooterLayout.getState() == State.REFRESHING;
	}

	private void startRefreshing() {
		if (mHeaderLayout.getState() == State.REFRESHING) {
			return;
		}
		mHeaderLayout.setState(State.REFRESHING);
		mHeaderLayout.setVisibleHeight(mHeaderLayout.getContentSize());
		if (mRefreshListener != null) {
			mRefreshListener.onPullDownToRefresh(this);
		}
	}

	private void startLoading() {
		if (isRefreshing() || !mHasMoreData) {
			return;
		}
		mFooterLayout.setState(State.REFRESHING);
		mFooterLayout.setVisibleHeight(mFooterLayout.getContentSize());
		if (mRefreshListener != null) {
			mRefreshListener.onPullUpToRefresh(this);
		}
	}

	private void reset(LoadingLayout layout) {
		layout.setState(State.RESET);
		layout.setVisibleHeight(0);
	}

	private void loadMoreIfAtEnd(AbsListView view) {
		int count = view.getCount();
		if (mScrollLoadEnabled && count > 0 && view.getFirstVisiblePosition() > 0
				&& view.getLastVisiblePosition() >= count - 1) {
			startLoading();
		}
	}

	/** At the top of the refreshable view, or a load view stands in its place. */
	protected boolean isReadyForPullDown() {
		return mRefreshableView.getParent() != this || !mRefreshableView.canScrollVertically(-1);
	}

	protected boolean isReadyForPullUp() {
		return mRefreshableView.getParent() == this && !mRefreshableView.canScrollVertically(1);
	}

	private int pullDirection(float dy) {
		if (Math.abs(dy) <= mTouchSlop || isRefreshing()) {
			return 0;
		}
		if (dy > 0 && isReadyForPullDown()) {
			return 1;
		}
		if (dy < 0 && mHasMoreData && isReadyForPullUp()) {
			return -1;
		}
		return 0;
	}

	private void onPulled(float dy) {
		LoadingLayout layout = mPull > 0 ? mHeaderLayout : mFooterLayout;
		int height = Math.max(0, (int) (mPull * dy / FRICTION));
		layout.setVisibleHeight(height);
		layout.setState(height >= layout.getContentSize() ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			mPull = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mPull == 0) {
				mPull = pullDirection(ev.getY() - mDownY);
			}
			break;
		default:
			break;
		}
		return mPull != 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			mPull = 0;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (mPull == 0) {
				mPull = pullDirection(ev.getY() - mDownY);
			}
			if (mPull != 0) {
				onPulled(ev.getY() - mDownY);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mPull != 0) {
				onPulled(ev.getY() - mDownY);
				boolean release = ev.getActionMasked() == MotionEvent.ACTION_UP;
				if (mPull > 0) {
					if (release && mHeaderLayout.getState() == State.RELEASE_TO_REFRESH) {
						startRefreshing();
					} else {
						reset(mHeaderLayout);
					}
				} else if (release && mFooterLayout.getState() == State.RELEASE_TO_REFRESH) {
					startLoading();
				} else {
					reset(mFooterLayout);
				}
			}
			mPull = 0;
			return true;
		default:
			return super.onTouchEvent(ev);
		}
	}
}
