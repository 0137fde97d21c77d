/*
 * Paged list load that reports its outcome through the list's own LoadViewHelper (empty,
 * no-network and error views) and keeps the RefreshInfo page in step when a load brings nothing.
 * onPreExecute advances or resets the page, and doInBackground wraps the subclass's CommonTaskInfo
 * in a BaseTaskInfo with a result code. onPostExecute passes a non-empty list to ListViewUtil and
 * onAfterRefresh; otherwise it rolls the page back with pageBack and only ends the refresh state.
 * Retry views call the optional ReLoadData.
 */
package com.jalrevo.core.task;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

import com.jalrevo.core.adapter.BaseListAdapter;
import com.jalrevo.core.bean.BaseTaskInfo;
import com.jalrevo.core.bean.CommonTaskInfo;
import com.jalrevo.core.bean.RefreshInfo;
import com.jalrevo.core.exception.NetworkUnavailableException;
import com.jalrevo.core.exception.ReflectException;
import com.jalrevo.core.util.ActivityUtil;
import com.jalrevo.core.util.ListViewUtil;
import com.jalrevo.core.view.pullrefresh.PullToRefreshBase;

import java.util.List;

public abstract class BaseLoadListAsyncTask<T> extends
		AsyncTask<Object, Object, Object> {

	protected Context context;
	private PullToRefreshBase<?> listView;
	private BaseListAdapter<T> adapter;
	/**
	 * Shared with the caller: its page is raised in onPreExecute and may be lowered again in
	 * onPostExecute.
	 */
	private RefreshInfo refreshInfo;
	
	/**
	 * Optional; when null, taps on the empty, no-network or error view do nothing.
	 */
	private ReLoadData reLoadData;

	public BaseLoadListAsyncTask(Context context,
			PullToRefreshBase<?> listView, BaseListAdapter<T> adapter,
			RefreshInfo refreshInfo) {
		this(context, listView, adapter, refreshInfo,null);
	}
	
	public BaseLoadListAsyncTask(Context context,
			PullToRefreshBase<?> listView, BaseListAdapter<T> adapter,
			RefreshInfo refreshInfo,ReLoadData reLoadData) {
		this.context = context;
		this.listView = listView;
		this.adapter = adapter;
		this.refreshInfo = refreshInfo;
		this.reLoadData = reLoadData;
	}
	/*
	 * (non-Javadoc)
	 * @see android.os.AsyncTask#onPreExecute()
	 */
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Example: a load-more from page 2 requests page 3; if it fails, pageBack returns the page
		// to 2.
		if (refreshInfo.isRefresh()) {
			refreshInfo.setPage(1);
		} else {
			refreshInfo.setPage(refreshInfo.getPage() + 1);
		}
	}

	/*
	 * (non-Javadoc)
	 * @see android.os.AsyncTask#doInBackground(Params[])
	 */
	@Override
	protected Object doInBackground(Object... params) {
		BaseTaskInfo<CommonTaskInfo<List<T>>> result = new BaseTaskInfo<CommonTaskInfo<List<T>>>();
		CommonTaskInfo<List<T>> t = null;
		// LOAD_NETWORK_UNAVAILABLE covers both network-unavailable and reflection failures. The
		// returned wrapper is always non-null, even when t is null.
		result.setResult(BaseTaskInfo.LOAD_SUCCESS);
		try {
			// Worker-thread work; runtime exceptions are not caught and leave no result code.
			t = onDoInBackgound();
		} catch (NetworkUnavailableException e) {
			e.printStackTrace();
			result.setResult(BaseTaskInfo.LOAD_NETWORK_UNAVAILABLE);
		} catch (ReflectException e) {
			e.printStackTrace();
			result.setResult(BaseTaskInfo.LOAD_NETWORK_UNAVAILABLE);
		}
		result.setT(t);
		return result;
	}

	protected abstract CommonTaskInfo<List<T>> onDoInBackgound()
			throws NetworkUnavailableException, ReflectException;

	/*
	 * (non-Javadoc)
	 * @see android.os.AsyncTask#onProgressUpdate(Progress[])
	 */
	@Override
	protected void onProgressUpdate(Object... values) {
		super.onProgressUpdate(values);
	}

	/*
	 * (non-Javadoc)
	 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		// When a finishing Activity skips this block, pageBack is not called either, so the
		// advanced page stays.
		if ((context instanceof Activity && !((Activity) context)
				.isFinishing()) || !(context instanceof Activity)) {
			BaseTaskInfo<CommonTaskInfo<List<T>>> baseTaskInfo = (BaseTaskInfo<CommonTaskInfo<List<T>>>) result;
			int result_type = baseTaskInfo.getResult();
			switch (result_type) {
			case BaseTaskInfo.LOAD_SUCCESS:
				// The loading view is restored first, so the empty view below replaces the list
				// area on a refresh.
				listView.getLoadViewHelper().restore();
				CommonTaskInfo<List<T>> commonTaskInfo = baseTaskInfo.getT();
				// Only a non-empty list reaches the adapter; a null wrapper, null data or an empty
				// list all take the else branch.
				if (commonTaskInfo != null && commonTaskInfo.getData()!=null && commonTaskInfo.getData().size()>0) {
					ListViewUtil.onPostListDataComplete(listView, adapter, commonTaskInfo.getData(),
							refreshInfo);
					onAfterRefresh(commonTaskInfo == null ? null : commonTaskInfo.getData());
				} else {
                    // The empty view is shown only on a refresh; a load-more that brings nothing
                    // keeps the rows already shown.
                    if(refreshInfo.isRefresh()){
                        listView.getLoadViewHelper().showEmpty(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if(reLoadData != null){
                                    reLoadData.doLoad();
                                }
                            }
                        });
                    }
                    // Ends the pull-to-refresh state without passing data to the adapter. A
                    // load-more that brought nothing asks for the same page next time.
                    pageBack();
                    ListViewUtil.onPostListDataComplete(listView);
				}
				break;
			case BaseTaskInfo.LOAD_NETWORK_UNAVAILABLE:
				ActivityUtil.showToast(context,"请检查网络连接");
				// The page is rolled back before the refresh state ends; example: failed page 3
				// goes back to 2, so the next load-more asks for 3 again.
				pageBack();
				ListViewUtil.onPostListDataComplete(listView);
				listView.getLoadViewHelper().showNoWifi(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(reLoadData != null){
							reLoadData.doLoad();
						}
					}
				});
				break;
			case BaseTaskInfo.LOAD_DATA_ERROR:
				ActivityUtil.showToast(context,"数据获取未能成功");
				// Same rollback as the network case, so the error view's retry and the next
				// load-more ask for the same page.
				pageBack();
				ListViewUtil.onPostListDataComplete(listView);
				listView.getLoadViewHelper().showError(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(reLoadData != null){
							reLoadData.doLoad();
						}
					}
				});
				break;
			default:
				break;
			}
		}
	}

	/** A load-more that failed or brought nothing: the next one asks for this page again. */
	private void pageBack() {
		// A refresh keeps page 1, so only load-more pages are rolled back.
		if (!refreshInfo.isRefresh()) {
			refreshInfo.setPage(refreshInfo.getPage() - 1);
		}
	}

	/**
	 * Main-thread hook called only when a non-empty list was added; the default does nothing.
	 */
	protected void onAfterRefresh(List<T> listData) {
	}
	
	
	/**
	 * A separate nested type from BaseLoadAsyncTask.ReLoadData, so an implementation of one is not
	 * accepted by the other.
	 */
	public  interface ReLoadData{
		public void doLoad();
	}
}
