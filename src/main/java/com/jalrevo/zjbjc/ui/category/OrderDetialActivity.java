/*
 * Shows one order, loaded by the id passed under INTENT_DATA, and offers the single action that
 * fits its state. The id read in preparedCreate is kept in intent_data, and initData hides the
 * status text and button and starts GetOrderDetial. Its result goes to reInitView, which stores
 * orderDetial, sets type and fills the address and goods list. The button click then branches on
 * type: 1 fetches payment data and starts the Alipay client, 3 confirms receipt, and 4 opens
 * SubmitCommentActivity with the loaded order. A successful payment or confirmation sets RESULT_OK
 * and finishes the screen.
 */
package com.jalrevo.zjbjc.ui.category;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrevo.core.activity.BaseCommonActivity;
import com.jalrevo.core.bean.CommonTaskInfo;
import com.jalrevo.core.exception.NetworkUnavailableException;
import com.jalrevo.core.exception.ReflectException;
import com.jalrevo.core.task.BaseCommonAsyncTask;
import com.jalrevo.core.util.ActivityUtil;
import com.jalrevo.zjbjc.R;
import com.jalrevo.zjbjc.adapter.OrderDetialAdapter;
import com.jalrevo.zjbjc.alipay.AlipayController;
import com.jalrevo.zjbjc.application.MileApplication;
import com.jalrevo.zjbjc.bean.AlipayModel;
import com.jalrevo.zjbjc.bean.OrderDetial;
import com.jalrevo.zjbjc.bean.ProductModel;
import com.jalrevo.zjbjc.view.TopBar;

import java.util.List;

public class OrderDetialActivity extends BaseCommonActivity {
	public static final String INTENT_DATA = "intent_data";

	/**
	 * Stays 0 until reInitView runs, so a click before the order loads falls to the default branch
	 * and does nothing; an order_type outside 1 to 5 leaves it unchanged.
	 */
	private int type;// 1--待支付，2--待发货，3--待收货，4--待评价，5--已完成

	/**
	 * Order id string from the launching intent; all three tasks send it.
	 */
	private String intent_data;

	private TopBar topBar;

	private ListView lv_goods;

	private TextView tv_status;

	private TextView tv_name;

	private TextView tv_phone;

	private TextView tv_address;

	private TextView tv_address_detial;

	private Button bt_confirm;

	private OrderDetialAdapter adapter;

	private MileApplication mApp;

	/**
	 * Null until GetOrderDetial succeeds; case 4 of the click handler and GetPayInfo's clientPay
	 * both read it.
	 */
	private OrderDetial orderDetial;

	@Override
	protected void preparedCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_order_detial);
		intent_data = getIntent().getStringExtra(INTENT_DATA);
		mApp = (MileApplication) mApplication;
	}

	@Override
	protected void initWidget() {
		topBar = (TopBar) findViewById(R.id.topbar);
		topBar.setTitle("订单详情");
		lv_goods = (ListView) findViewById(R.id.order_detial_goods_lv);
		tv_name = (TextView) findViewById(R.id.order_detial_name);
		tv_phone = (TextView) findViewById(R.id.order_detial_phone);
		tv_address = (TextView) findViewById(R.id.order_detial_address);
		tv_address_detial = (TextView) findViewById(R.id.order_detial_address_detial);
		bt_confirm = (Button) findViewById(R.id.order_detial_submit_bt);
		tv_status = (TextView) findViewById(R.id.order_detial_status_tv);

		bt_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// reInitView shows the button only for types 1, 3 and 4, so states 2 and 5 reach
				// the default branch.
				switch (type) {
				case 1:
					new GetPayInfo(OrderDetialActivity.this, intent_data).execute();// 待支付
					break;
				case 3:/* 待收货 */
					new ConfirmGoodsTask(OrderDetialActivity.this, intent_data).execute();
					break;
				case 4:
					Intent intent = new Intent(OrderDetialActivity.this, SubmitCommentActivity.class);
					List<ProductModel> list = orderDetial.getContents();
					// Commenting needs at least one product, so a null or empty contents list
					// shows a toast and the comment screen is not opened.
					if (list == null || list.size() == 0) {
						ActivityUtil.showToast(OrderDetialActivity.this, "该订单无法评价");
						return;
					} else {
						intent.putExtra(SubmitCommentActivity.INTENT_DATA, orderDetial);
						startActivity(intent);
					}
					break;
				default:
					break;
				}
			}
		});
	}

	@Override
	protected void initData() {
		// Both stay hidden until the order loads, so no action is offered for a state that is not
		// yet known.
		tv_status.setVisibility(View.GONE);
		bt_confirm.setVisibility(View.GONE);
		new GetOrderDetial(this, intent_data).execute();
	}

	private void reInitView(OrderDetial orderDetial) {
		this.orderDetial = orderDetial;
		// Each branch shows exactly one of the status text or the button; for example order_type 3
		// shows the button labelled for confirming receipt and sets type 3, so a click runs
		// ConfirmGoodsTask.
		if (1 == orderDetial.getOrder_type()) {// 待支付
			tv_status.setVisibility(View.GONE);
			bt_confirm.setVisibility(View.VISIBLE);
			type = 1;
			bt_confirm.setText("立即支付");
		} else if (2 == orderDetial.getOrder_type()) {
			tv_status.setVisibility(View.VISIBLE);
			bt_confirm.setVisibility(View.GONE);
			type = 2;
			tv_status.setText("已支付,等待商家发货中");// 已支付
		} else if (3 == orderDetial.getOrder_type()) {
			tv_status.setVisibility(View.GONE);
			bt_confirm.setVisibility(View.VISIBLE);
			type = 3;
			bt_confirm.setText("确认收货");// 待收货
		} else if (4 == orderDetial.getOrder_type()) {
			tv_status.setVisibility(View.GONE);
			bt_confirm.setVisibility(View.VISIBLE);
			type = 4;
			bt_confirm.setText("待评价");// 待评价
		} else if (5 == orderDetial.getOrder_type()) {
			tv_status.setVisibility(View.VISIBLE);
			bt_confirm.setVisibility(View.GONE);
			type = 5;
			tv_status.setText("本次交易已完成");// 已完成
		}

		// Looks up the same views initWidget already found, so these fields keep the same objects.
		tv_name = (TextView) findViewById(R.id.order_detial_name);
		tv_phone = (TextView) findViewById(R.id.order_detial_phone);
		tv_address = (TextView) findViewById(R.id.order_detial_address);
		tv_address_detial = (TextView) findViewById(R.id.order_detial_address_detial);

		tv_name.setText(orderDetial.getShip_company());
		tv_phone.setText(orderDetial.getShip_phone());
		// Null parts become empty strings so the label never shows "null"; for example province
		// "A", city null and district "C" give "A" + two spaces + "" + two spaces + "C", which is
		// "A    C".
		String province="";
		if(orderDetial.getShip_province()==null){
			province="";
		}else{
			province=orderDetial.getShip_province();
		}
		String city;
		if(orderDetial.getShip_city()==null){
			city="";
		}else{
			city=orderDetial.getShip_city();
		}
		String district;
		if(orderDetial.getShip_district()==null){
			district="";
		}else{
			district=orderDetial.getShip_district();
		}
		tv_address.setText(province +"  "+ city + "  "+district);
		tv_address_detial.setText(orderDetial.getShip_address());

		// A new adapter per load replaces the shown goods instead of adding to an earlier list.
		adapter = new OrderDetialAdapter(this);
		adapter.addAll(orderDetial.getContents());
		lv_goods.setAdapter(adapter);
	}


	/**
	 * Fetches the order detail off the main thread through the application's network interface,
	 * then hands the data to reInitView.
	 */
	class GetOrderDetial extends BaseCommonAsyncTask<CommonTaskInfo<OrderDetial>> {
		String order_id;

		public GetOrderDetial(Context context, String order_id) {
			super(context);
			this.order_id = order_id;
		}

		@Override
		protected CommonTaskInfo<OrderDetial> onDoInBackgound() throws NetworkUnavailableException, ReflectException {
			return mApp.getNpi().getOrderDetial(order_id);
		}

		@Override
		protected void onAfterRefresh(CommonTaskInfo<OrderDetial> t) {
			// A null result gets a generic failure toast, a result without data shows the server's
			// message, and only real data reaches reInitView.
			if (t == null) {
				ActivityUtil.showToast(context, "数据加载失败");
			} else if (t != null && t.getData() == null) {
				ActivityUtil.showToast(context, t.getMsg());
			} else {
				reInitView(t.getData());
			}
		}
	}

	// 确认收货
	class ConfirmGoodsTask extends BaseCommonAsyncTask<CommonTaskInfo<String>> {
		String o_id;

		public ConfirmGoodsTask(Context context, String o_id) {
			super(context);
			this.o_id = o_id;
		}

		@Override
		protected CommonTaskInfo<String> onDoInBackgound() throws NetworkUnavailableException, ReflectException {
			return mApp.getNpi().confirmGoods(o_id);
		}

		@Override
		protected void onAfterRefresh(CommonTaskInfo<String> t) {
			// Null asks the user to confirm again, a false status shows the server message, and
			// success shows it too, then returns RESULT_OK and closes.
			if (t == null) {
				ActivityUtil.showToast(context, "请重新确认收货");
			} else if (t != null && !t.getStatus()) {
				ActivityUtil.showToast(context, t.getMsg());
			} else {
				ActivityUtil.showToast(context, t.getMsg());
				setResult(RESULT_OK);
				OrderDetialActivity.this.finish();
			}
		}
	}

	/**
	 * Requests the payment data for the order and passes it to AlipayController.
	 */
	private class GetPayInfo extends BaseCommonAsyncTask<CommonTaskInfo<AlipayModel>> {
		String orderid;

		public GetPayInfo(Context context, String order_id) {
			super(context);
			this.orderid = order_id;
		}

		@Override
		protected CommonTaskInfo<AlipayModel> onDoInBackgound() throws NetworkUnavailableException, ReflectException {
			return ((MileApplication) mApplication).getNpi().getAlipayInfo(orderid);
		}

		@Override
		protected void onAfterRefresh(CommonTaskInfo<AlipayModel> t) {
			if (t == null) {
				ActivityUtil.showToast(context, "请重新尝试支付");
			} else if (!t.getStatus()) {
				ActivityUtil.showToast(context, "你的订单已经失效了，请重新下订单");
			} else {
				// Only paySuccess is handled here; it returns RESULT_OK and closes the detail
				// screen.
				AlipayController alipayController = new AlipayController(OrderDetialActivity.this, t.getData(), new AlipayController.PayCallBack() {
					@Override
					public void paySuccess() {
						setResult(RESULT_OK);
						OrderDetialActivity.this.finish();
					}
				});
				alipayController.clientPay(orderDetial);
			}
		}
	}
}
