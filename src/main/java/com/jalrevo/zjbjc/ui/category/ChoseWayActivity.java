/*
 * Lets the user pick a payment way and a delivery way, then returns both as int extras to the
 * calling screen. Each of the four option buttons sets its field and shows its own mark image
 * while hiding its partner's. Submit packs way_pay and way_send into a result Intent with
 * RESULT_OK and finishes. initData styles the buttons that initWidget looks up, so it must run
 * after initWidget.
 */
package com.jalrevo.zjbjc.ui.category;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.jalrevo.core.activity.BaseCommonActivity;
import com.jalrevo.zjbjc.R;
import com.jalrevo.zjbjc.util.BackgroundSelectorUtil;
import com.jalrevo.zjbjc.view.TopBar;

public class ChoseWayActivity extends BaseCommonActivity implements
		View.OnClickListener {
	private TopBar topBar;
	private Button bt_online;
	private Button bt_outline;
	private Button bt_send_common;
	private Button bt_send_self;
	private Button bt_submit;
	private ImageView iv_online;
	private ImageView iv_outline;
	private ImageView iv_send_common;
	private ImageView iv_send_self;

	// 支付方式 1 到付，0 在线支付，配送方式 0 普通配送 1 自取
	private int way_pay = 0;
	private int way_send = 0;
	/**
	 * The caller reads the result under these keys. EditOrderActivity falls back to 0 when a key
	 * is absent.
	 */
	public static final String INTENT_DATA_WAY_PAY = "intent_data_way_pay";
	public static final String INTENT_DATA_WAY_SEND = "intent_data_way_send";

	@Override
	protected void preparedCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_chose_way);
	}

	@Override
	protected void initWidget() {
		topBar = (TopBar) findViewById(R.id.topbar);
		topBar.setTitle("选择配送及支付方式");
		bt_online = (Button) findViewById(R.id.chose_way_online_bt);
		iv_online = (ImageView) findViewById(R.id.chose_way_online_iv);
		bt_outline = (Button) findViewById(R.id.chose_way_outline_bt);
		iv_outline = (ImageView) findViewById(R.id.chose_way_outline_iv);
		bt_send_common = (Button) findViewById(R.id.chose_way_send_common_bt);
		iv_send_common = (ImageView) findViewById(R.id.chose_way_send_common_iv);
		bt_send_self = (Button) findViewById(R.id.chose_way_send_self_bt);
		iv_send_self = (ImageView) findViewById(R.id.chose_way_send_self_iv);
		bt_submit = (Button) findViewById(R.id.chose_way_submit_bt);

		bt_online.setOnClickListener(this);
		bt_outline.setOnClickListener(this);
		bt_send_common.setOnClickListener(this);
		bt_send_self.setOnClickListener(this);
		bt_submit.setOnClickListener(this);

	}

	@SuppressLint("NewApi")
	@Override
	protected void initData() {
		// Each option button gets a selector built from its _press and _com drawables. The
		// selector swaps the look on touch, while the selection itself is shown by the separate
		// mark images.
		bt_online.setBackground(BackgroundSelectorUtil
				.getPressedSelector(this,
						R.drawable.bg_pay_online_press,
						R.drawable.bg_pay_online_com));
		bt_outline.setBackground(BackgroundSelectorUtil
				.getPressedSelector(this,
						R.drawable.bg_pay_outline_press,
						R.drawable.bg_pay_outline_com));
		bt_send_common.setBackground(BackgroundSelectorUtil
				.getPressedSelector(this, R.drawable.bg_send_press,
						R.drawable.bg_send_com));
		bt_send_self.setBackground(BackgroundSelectorUtil
				.getPressedSelector(this,
						R.drawable.bg_send_self_press,
						R.drawable.bg_send_self_com));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Pay buttons work as a pair: a tap shows one mark and hides the other, so only one mark
		// of the pair is visible after any tap. The delivery pair below works the same way.
		case R.id.chose_way_online_bt:
			way_pay = 0;
			iv_online.setVisibility(View.VISIBLE);
			iv_outline.setVisibility(View.INVISIBLE);
			break;
		case R.id.chose_way_outline_bt:
			way_pay = 1;
			iv_outline.setVisibility(View.VISIBLE);
			iv_online.setVisibility(View.INVISIBLE);
			break;
		case R.id.chose_way_send_common_bt:
			way_send = 0;
			iv_send_common.setVisibility(View.VISIBLE);
			iv_send_self.setVisibility(View.INVISIBLE);
			break;
		case R.id.chose_way_send_self_bt:
			way_send = 1;
			iv_send_self.setVisibility(View.VISIBLE);
			iv_send_common.setVisibility(View.INVISIBLE);
			break;
		// Both fields start at 0. Submitting without tapping any option therefore returns online
		// payment with common delivery.
		case R.id.chose_way_submit_bt:
			Intent intent = new Intent();
			intent.putExtra(INTENT_DATA_WAY_PAY, way_pay);
			intent.putExtra(INTENT_DATA_WAY_SEND, way_send);
			setResult(Activity.RESULT_OK, intent);
			finish();
			break;
		default:
			break;
		}
	}

}
