/*
 * Runs a paged list load off the main thread and hands the result to a pull-to-refresh list or
 * grid. onPreExecute sets the page in the caller's RefreshInfo: page 1 for a refresh, otherwise
 * one past the current page. doInBackground calls the subclass's onDoInBackgound and turns any
 * exception into a null result. If the context is not a finishing Activity, onPostExecute then
 * shows a toast for null or false-status results, passes the data to ListViewUtil and calls
 * onAfterRefresh. The RefreshInfo object is changed in place, so a caller that reuses it across
 * tasks advances its page on each run.
 */
package com.jalrevo.core.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.jalrevo.core.R;
import com.jalrevo.core.adapter.BaseListAdapter;
import com.jalrevo.core.bean.CommonTaskInfo;
import com.jalrevo.core.bean.RefreshInfo;
import com.jalrevo.core.exception.NetworkUnavailableException;
import com.jalrevo.core.exception.ReflectException;
import com.jalrevo.core.util.ActivityUtil;
import com.jalrevo.core.util.ListViewUtil;
import com.jalrevo.core.view.pullrefresh.PullToRefreshBase;
import com.jalrevo.core.view.pullrefresh.PullToRefreshGridView;
import com.jalrevo.core.view.pullrefresh.PullToRefreshListView;

import java.util.List;

public abstract class BaseListCommonAsyncTask<T> extends
		AsyncTask<Object, Object, Object> {
	protected Context context;
	private PullToRefreshBase<?> listView;
	private BaseListAdapter<T> adapter;
	private RefreshInfo refreshInfo;
	/**
	 * Created lazily in onPreExecute and dismissed in onPostExecute only when it is showing.
	 */
	private ProgressDialog progressDialog;

	public BaseListCommonAsyncTask(Context context,
			PullToRefreshBase<?> listView, BaseListAdapter<T> adapter,
			RefreshInfo refreshInfo) {
		this.context = context;
		this.listView = listView;
		this.adapter = adapter;
		this.refreshInfo = refreshInfo;
	}

	/*
	 * (non-Javadoc)
	 * @see android.os.AsyncTask#onPreExecute()
	 */
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(context);
			progressDialog.setMessage(context.getResources().getString(
					R.string.text_loading));
		}
		// Example: page 3 with a load-more gives page 4, while a refresh always resets to page 1.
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
		CommonTaskInfo<List<T>> commonTaskInfo = null;
		// Every exception, runtime ones included, is caught, so a failure reaches onPostExecute as
		// null and counts as a service failure.
		try {
			commonTaskInfo = onDoInBackgound();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return commonTaskInfo;
	}

	/**
	 * Runs on the worker thread, so it must not touch views; a null return is handled like a
	 * failure.
	 */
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
		// All UI work is skipped when the context is an Activity that is finishing; any other
		// context always proceeds.
		if ((context instanceof Activity && !((Activity) context).isFinishing()) || !(context instanceof Activity)) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}

			CommonTaskInfo<List<T>> commonTaskInfo = (CommonTaskInfo<List<T>>) result;
			// The two toasts are exclusive, and in both cases the list is still updated below.
			if (commonTaskInfo == null) {
				ActivityUtil.showToast(context, R.string.text_loading_service_failed);
			} else if (!commonTaskInfo.getStatus()) {
				ActivityUtil.showToast(context, R.string.text_loading_nodata);
			}
			// Substitutes an empty CommonTaskInfo so getData can be called on the null path; the
			// data passed on is then whatever that class holds by default.
			if (commonTaskInfo == null) {
				commonTaskInfo = new CommonTaskInfo<List<T>>();
			}
			// A PullToRefreshBase that is neither a list nor a grid gets no list update, but
			// onAfterRefresh still runs.
			if (listView instanceof PullToRefreshListView) {
				ListViewUtil.onPostListDataComplete(
						listView,
						adapter,
						commonTaskInfo.getData(), refreshInfo);
			} else if (listView instanceof PullToRefreshGridView) {
				ListViewUtil.onPostListDataComplete(
						listView,
						adapter,
						commonTaskInfo.getData(), refreshInfo);
			}
			onAfterRefresh(commonTaskInfo == null ? null : commonTaskInfo.getData());
		}
	}

	/**
	 * Main-thread hook called after the list update, even on failure; the default does nothing.
	 */
	protected void onAfterRefresh(List<T> listData) {
	}

}
