package com.jalrevo.core.util;

import android.annotation.SuppressLint;

import com.jalrevo.core.adapter.BaseListAdapter;
import com.jalrevo.core.bean.RefreshInfo;
import com.jalrevo.core.view.pullrefresh.PullToRefreshBase;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Static helpers that keep RefreshInfo paging and the pull-to-refresh view in step around one list
 * request.
 */
public class ListViewUtil {

	private static final String TIME_FORMAT = "MM-dd HH:mm";

	/**
	 * Call before each request: a refresh restarts at page 1, any other load asks for the next
	 * page.
	 */
	public static void onPreLoadingListData(PullToRefreshBase<?> listView,
			RefreshInfo refreshState) {
		if (refreshState.isRefresh()) {
			refreshState.setPage(1);
		} else {
			refreshState.setPage(refreshState.getPage() + 1);
		}
	}

	public static void onPostListDataComplete(PullToRefreshBase<?> listView,
			BaseListAdapter<?> adapter, List list, RefreshInfo refreshState) {
		boolean hasMoreData = false;
		// Clearing before adding means a refresh replaces the list, while a page load appends to
		// it.
		if (refreshState.isRefresh()) {
			adapter.clearList();
		}
		// A null or empty page turns off scroll loading and reports no more data. The pull
		// indicators are still closed. A later page with data turns scroll loading on again
		// where the list had it: refreshState remembers that in hasFooter.
		if (list == null || list.size() == 0) {
			if (listView.isScrollLoadEnabled()) {
				refreshState.setHasFooter(true);
			}
			listView.setScrollLoadEnabled(false); // 禁用上拉
		} else {
			if (refreshState.isHasFooter()) {
				listView.setScrollLoadEnabled(true);
			}
			adapter.addAll(list);
			hasMoreData = true;
		}

		adapter.notifyDataSetChanged();
		listView.onPullDownRefreshComplete();
		listView.onPullUpRefreshComplete();
		listView.setHasMoreData(hasMoreData); // 是否有更多数据，如果没有，占位文件提示加载更多
		// 刷新时间

		setLastUpdateTime(listView);
	}

	/**
	 * Closes both pull indicators and stamps the time without touching the adapter or paging.
	 */
	public static void onPostListDataComplete(PullToRefreshBase<?> listView) {
		listView.onPullDownRefreshComplete();
		listView.onPullUpRefreshComplete();
		setLastUpdateTime(listView);
	}

	@SuppressLint("SimpleDateFormat")
	public static void setLastUpdateTime(PullToRefreshBase<?> listView) {
		// 刷新时间

		SimpleDateFormat mDateFormat = new SimpleDateFormat(TIME_FORMAT);
		String text = mDateFormat.format(new Date(System.currentTimeMillis()));
		listView.setLastUpdatedLabel(text);
	}
}
