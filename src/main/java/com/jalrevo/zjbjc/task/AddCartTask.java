/*
 * Adds a product to an account's cart through the network interface from MileApplication's
 * getNpi(), sending the quantity and chosen attribute params along. The constructor stores every
 * request input, and onDoInBackgound passes them to addCart and returns its CommonTaskInfo, the
 * type onAfterRefresh takes. onAfterRefresh turns that result into a toast and forwards the
 * response data to the listener only on success.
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
import com.jalrevo.zjbjc.bean.ProductAttrParam;

import java.util.List;

public class AddCartTask extends BaseCommonAsyncTask<CommonTaskInfo<String>> {

    String account_id;

    String product_id;

    int quantity;

    /**
     * Attribute selections sent with the item; they go to addCart as given, so a null or empty
     * list passes through unchanged.
     */
    List<ProductAttrParam> params;

    /**
     * Optional; when null, a successful add only shows the toast.
     */
    DealResultListener<String> listener;

    public AddCartTask(Context context, String account_id, String product_id,
                       int quantity, DealResultListener<String> listener, List<ProductAttrParam> params) {
        super(context);
        this.account_id = account_id;
        this.product_id = product_id;
        this.quantity = quantity;
        this.listener = listener;
        this.params = params;
    }

    @Override
    protected CommonTaskInfo<String> onDoInBackgound()
            throws NetworkUnavailableException, ReflectException {
        // The cast assumes the application is MileApplication; if it is not, a ClassCastException
        // is thrown.
        return ((MileApplication) context.getApplicationContext()).getNpi().addCart(account_id,
                product_id, quantity, params);
    }

    /**
     * A null result gets a fixed retry-later toast. Otherwise the server message is shown whether
     * the status is true or false, and only a true status reaches the listener.
     */
    @Override
    protected void onAfterRefresh(CommonTaskInfo<String> t) {
        if (t == null) {
            ActivityUtil.showToast(context, "请稍后尝试");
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
