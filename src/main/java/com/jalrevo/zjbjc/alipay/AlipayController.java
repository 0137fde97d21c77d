/*
 * Builds an order string for the Alipay client from the payment parameters given at construction
 * and the product names of an order, then runs the SDK pay call on a worker thread. It reads
 * resultStatus out of the returned text and handles the outcome back on the UI thread: "9000"
 * fires the callback, and any other or missing status shows a toast. The Activity, the parameters
 * and the callback are set once in the constructor and are reused by every clientPay call.
 */
package com.jalrevo.zjbjc.alipay;

import android.app.Activity;

import com.alipay.android.app.sdk.AliPay;
import com.jalrevo.core.util.ActivityUtil;
import com.jalrevo.zjbjc.bean.AlipayModel;
import com.jalrevo.zjbjc.bean.OrderDetial;
import com.jalrevo.zjbjc.bean.ProductModel;

/**
 * 支付宝客户端支付：拼订单信息，调起支付，只有支付成功（9000）才回调 paySuccess
 */
public class AlipayController {

	public interface PayCallBack {
		void paySuccess();
	}

	private Activity activity;
	private AlipayModel payInfo;
	private PayCallBack callBack;

	public AlipayController(Activity activity, AlipayModel payInfo, PayCallBack callBack) {
		this.activity = activity;
		this.payInfo = payInfo;
		this.callBack = callBack;
	}

	public void clientPay(OrderDetial order) {
		final String orderInfo = getOrderInfo(order);
		// pay returns only once it has its result, so it runs off the UI thread; the toast and the
		// callback touch the UI, hence runOnUiThread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				final String result = new AliPay(activity).pay(orderInfo);
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// getValue returns null when the key or its closing brace is missing;
						// "9000".equals(null) is false, so such results go to the toast.
						if ("9000".equals(getValue(result, "resultStatus"))) {
							callBack.paySuccess();
						} else {
							ActivityUtil.showToast(activity, "支付未完成");
						}
					}
				});
			}
		}).start();
	}

	/**
	 * 订单信息：商户数据来自 /getpayinfo，商品描述来自订单
	 */
	private String getOrderInfo(OrderDetial order) {
		// Product names are joined by commas with no trailing comma, e.g. names A and B give
		// "A,B"; null contents leave body empty.
		StringBuilder body = new StringBuilder();
		if (order.getContents() != null) {
			for (ProductModel product : order.getContents()) {
				if (body.length() > 0)
					body.append(',');
				body.append(product.getName());
			}
		}
		// Each value is wrapped in double quotes and the pairs are joined by &; values go in as
		// they are, so a null field appears as the text null.
		return "partner=\"" + payInfo.getPartner() + "\"&seller=\"" + payInfo.getSeller() + "\"&out_trade_no=\""
				+ payInfo.getOut_trade_no() + "\"&subject=\"" + payInfo.getSubject() + "\"&body=\"" + body + "\"&total_fee=\""
				+ payInfo.getTotal_fee() + "\"&notify_url=\"" + payInfo.getNotify_url() + "\"";
	}

	/**
	 * 取 key={value} 中的 value
	 */
	private static String getValue(String result, String key) {
		if (result == null)
			return null;
		// Only the first occurrence counts. Example: in resultStatus={9000};memo={} the match is
		// skipped past the key plus "={" (length + 2) and the value ends at the next '}', giving
		// 9000; {} gives "".
		int start = result.indexOf(key + "={");
		if (start < 0)
			return null;
		start += key.length() + 2;
		int end = result.indexOf('}', start);
		return end < 0 ? null : result.substring(start, end);
	}
}
