/*
 * Runs a single-object load off the main thread while a LoadViewHelper shows a loading state,
 * together with a ProgressDialog unless closeDialog is set. doInBackground wraps the subclass's
 * result in a BaseTaskInfo with a result code. onPostExecute reads that code to restore the
 * content view and call onAfterRefresh, or to show a no-network or error view whose click calls
 * the optional ReLoadData callback. Dialog and view updates are skipped when the context is a
 * finishing Activity.
 */
package com.jalrevo.core.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

import com.jalrevo.core.R;
import com.jalrevo.core.bean.BaseTaskInfo;
import com.jalrevo.core.exception.NetworkUnavailableException;
import com.jalrevo.core.exception.ReflectException;
import com.jalrevo.core.util.ActivityUtil;
import com.jalrevo.core.view.loading.LoadViewHelper;

public abstract class BaseLoadAsyncTask<T> extends AsyncTask<Object, Object, Object> {

	protected Context context;
	private LoadViewHelper loadViewHelper;
	private ProgressDialog progressDialog;
	/**
	 * A null value means R.string.text_loading, resolved in onPreExecute; setLoadMessage only
	 * takes effect if called before execute.
	 */
	private String loadMessage;
	private boolean closeDialog;

	public void setLoadMessage(String loadMessage) {
		this.loadMessage = loadMessage;
	}

	/**
	 * Optional; when null, clicks on the retry views do nothing.
	 */
	private ReLoadData reLoadData;

	/**
	 * For an Activity the helper wraps the window's content view and reLoadData stays null; with
	 * any other context no helper is created here.
	 */
	public BaseLoadAsyncTask(Context context) {
		this.context = context;
		if (context instanceof Activity) {
			View contentLayout = ((Activity) context).getWindow().getDecorView().findViewById(android.R.id.content);
			loadViewHelper = new LoadViewHelper(contentLayout);
		}
	}

	public BaseLoadAsyncTask(Context context, View contentLayout) {
		this(context, contentLayout, null);
	}

	public BaseLoadAsyncTask(Context context, View contentLayout,
			ReLoadData reLoadData) {
		this.context = context;
		this.reLoadData = reLoadData;
		this.loadViewHelper = new LoadViewHelper(contentLayout);
	}

	/**
	 * Takes the given helper as is, so several tasks can drive one shared loading view.
	 */
	public BaseLoadAsyncTask(Context context, LoadViewHelper contentLayout,
			ReLoadData reLoadData) {
		this.context = context;
		this.reLoadData = reLoadData;
		this.loadViewHelper = contentLayout;
	}

	/**
	 * Called from the retry views; because an AsyncTask instance can run only once, an
	 * implementation has to start a new task.
	 */
	public interface ReLoadData {
		public void doLoad();
	}

	/*
	 * (non-Javadoc)
	 * @see android.os.AsyncTask#onPreExecute()
	 */
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Runs before the dialog, so the loading view is set even when the dialog is suppressed.
		loadViewHelper.showLoading();
		if (!closeDialog) {
			if (progressDialog == null) {
				progressDialog = new ProgressDialog(context);
				// Only the first run resolves the default; a message set before execute wins over
				// the resource string.
				loadMessage = loadMessage == null ? context.getResources().getString(
						R.string.text_loading) : loadMessage;
				progressDialog.setMessage(loadMessage);
			}
			progressDialog.show();
		}
	}

	/*
	 * (non-Javadoc)
	 * @see android.os.AsyncTask#doInBackground(Params[])
	 */
	@Override
	protected Object doInBackground(Object... params) {
		BaseTaskInfo<T> result = new BaseTaskInfo<T>();
		T t = null;
		// Result codes read by onPostExecute: a network or reflection failure counts as
		// LOAD_NETWORK_UNAVAILABLE. Other exceptions are not caught here.
		result.setResult(BaseTaskInfo.LOAD_SUCCESS);
		try {
			t = onDoInBackgound();
		} catch (NetworkUnavailableException e) {
			e.printStackTrace();
			result.setResult(BaseTaskInfo.LOAD_NETWORK_UNAVAILABLE);
		} catch (ReflectException e) {
			e.printStackTrace();
			result.setResult(BaseTaskInfo.LOAD_NETWORK_UNAVAILABLE);
		}
		// On a caught failure t is still null, so the wrapper carries the result code and no data.
		result.setT(t);
		return result;
	}

	/**
	 * Worker-thread work; a runtime exception thrown here is not caught by doInBackground.
	 */
	protected abstract T onDoInBackgound() throws NetworkUnavailableException,
			ReflectException;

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
		if ((context instanceof Activity && !((Activity) context)
				.isFinishing()) || !(context instanceof Activity)) {
			// Dismissed without checking isShowing, which also covers the case where it was never
			// shown.
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			BaseTaskInfo<T> result_data = (BaseTaskInfo<T>) result;
			// Any other code leaves the loading view as it is.
			int result_type = result_data.getResult();
			switch (result_type) {
			case BaseTaskInfo.LOAD_SUCCESS:
				loadViewHelper.restore();
				// Called only on success; t may still be null if the subclass returned null.
				onAfterRefresh(result_data.getT());
				break;
			case BaseTaskInfo.LOAD_NETWORK_UNAVAILABLE:
				ActivityUtil.showToast(context,"请检查网络连接");
				// The retry listener is handed to the no-network view, so the retry runs only when
				// the user taps it.
				loadViewHelper.showNoWifi(new View.OnClickListener() {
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
				loadViewHelper.showError(new View.OnClickListener() {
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

	/**
	 * Main-thread hook for a successful load, run after the content view is restored.
	 */
	protected abstract void onAfterRefresh(T t);

}
