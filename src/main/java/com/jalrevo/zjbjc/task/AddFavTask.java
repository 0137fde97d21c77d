/*
 * Marks a product as a favourite for an account through MileApplication's getNpi().addFav, then
 * reports the outcome. onDoInBackgound returns a CommonTaskInfo matching onAfterRefresh's
 * parameter type. onAfterRefresh shows the server message, or a fixed retry prompt when the result
 * is null, and hands the response data to the optional listener only when the status is true.
 */
package com.jalrevo.zjbjc.task;

import android.content.Context;

import com.jalrevo.core.bean.CommonTaskInfo;
import com.jalrevo.core.exception.NetworkUnavailableException;
import com.jalrevo.core.exception.ReflectException;
import com.jalrevo.core.listener.DealResultListener;
import com.jalrevo.core.task.BaseCommonAsyncTask;
import com.jalrevo.core.util.ActivityUtil;
import com.jalrevo.zjbjc.application.MileApplication;

public class AddFavTask extends BaseCommonAsyncTask<CommonTaskInfo<String>> {

	String account_id;

	String product_id;

	DealResultListener<String> listener;

	public AddFavTask(Context context, String account_id, String product_id,
			DealResultListener<String> listener) {
		super(context);
		this.account_id = account_id;
		this.product_id = product_id;
		this.listener = listener;
	}

	@Override
	protected CommonTaskInfo<String> onDoInBackgound()
			throws NetworkUnavailableException, ReflectException {
		// The cast requires MileApplication; otherwise a ClassCastException is thrown.
		return ((MileApplication) context.getApplicationContext())
				.getNpi().addFav(account_id, product_id);
	}

	/**
	 * A false status still toasts the server message but skips the listener, so callers only react
	 * to a confirmed favourite.
	 */
	@Override
	protected void onAfterRefresh(CommonTaskInfo<String> t) {
		if (t == null) {
			ActivityUtil.showToast(context, "请稍后尝试收藏");
		} else if (t != null && t.getStatus() == true) {
			ActivityUtil.showToast(context, t.getMsg());
			if (listener != null) {
				listener.dealResult(t.getData());
			}
		} else {
			ActivityUtil.showToast(context, t.getMsg());
		}

	}

}
