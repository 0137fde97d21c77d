package com.jalrevo.core.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.jalrevo.core.R;
import com.jalrevo.core.exception.NetworkUnavailableException;
import com.jalrevo.core.exception.ReflectException;

/**
 * Runs onDoInBackgound off the UI thread behind a progress dialog (none when closeDialog) and
 * hands the result to onAfterRefresh. Any failure arrives there as null.
 */
public abstract class BaseCommonAsyncTask<T> extends AsyncTask<Object, Object, Object> {

	protected Context context;
	private ProgressDialog progressDialog;
	private boolean closeDialog;

	public BaseCommonAsyncTask(Context context) {
		this(context, false);
	}

	public BaseCommonAsyncTask(Context context, boolean closeDialog) {
		this.context = context;
		this.closeDialog = closeDialog;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (!closeDialog) {
			progressDialog = new ProgressDialog(context);
			progressDialog.setMessage(context.getResources().getString(R.string.text_loading));
			progressDialog.show();
		}
	}

	@Override
	protected Object doInBackground(Object... params) {
		try {
			return onDoInBackgound();
		} catch (Exception e) {
			// network, parse and runtime failures all reach onAfterRefresh as null
			e.printStackTrace();
			return null;
		}
	}

	protected abstract T onDoInBackgound() throws NetworkUnavailableException, ReflectException;

	@SuppressWarnings("unchecked")
	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		if (context instanceof Activity && ((Activity) context).isFinishing()) {
			return;
		}
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		onAfterRefresh((T) result);
	}

	protected abstract void onAfterRefresh(T t);
}
