/*
 * Fetches the cart product count for an account through getNpi().cartPoductNum and passes the
 * returned data string to an optional listener. Unlike the add and delete tasks, it shows no
 * toast, and a null result or null data is dropped silently.
 */
package com.jalrevo.zjbjc.task;

import android.content.Context;

import com.jalrevo.core.bean.CommonTaskInfo;
import com.jalrevo.core.exception.NetworkUnavailableException;
import com.jalrevo.core.exception.ReflectException;
import com.jalrevo.core.listener.DealResultListener;
import com.jalrevo.core.task.BaseCommonAsyncTask;
import com.jalrevo.zjbjc.application.MileApplication;

public class GetCartNumberTask extends BaseCommonAsyncTask<CommonTaskInfo<String>>{

	String accout_id;
	
	DealResultListener<String> listener;
	
	public GetCartNumberTask(Context context, String accout_id,
			DealResultListener<String> listener) {
		super(context,true);
		this.accout_id = accout_id;
		this.listener = listener;
	}

	@Override
	protected CommonTaskInfo<String> onDoInBackgound() throws NetworkUnavailableException, ReflectException {
		return ((MileApplication) context.getApplicationContext()).getNpi().cartPoductNum(accout_id);
	}

	@Override
	protected void onAfterRefresh(CommonTaskInfo<String> t) {
		// Returning early keeps a null result or null count from ever reaching the listener, so
		// listeners can assume a non-null string.
		if(t == null||t.getData()==null)return;
		if(listener != null){
			listener.dealResult(t.getData());
		}
	}

}
