/*
 * Collects an invoice header and returns it to the calling screen. Submit puts the EditText's text
 * under INTENT_DATA with RESULT_OK and finishes. bt_bill only gets a pressed-state background here
 * and has no click listener.
 */
package com.jalrevo.zjbjc.ui.category;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.jalrevo.core.activity.BaseCommonActivity;
import com.jalrevo.zjbjc.R;
import com.jalrevo.zjbjc.util.BackgroundSelectorUtil;
import com.jalrevo.zjbjc.view.TopBar;

public class EditBillActivity extends BaseCommonActivity{
	private TopBar topBar;
	private EditText ed;
	private Button bt_bill,bt;
	public static final String INTENT_DATA = "intent_data";

	@Override
	protected void preparedCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_edit_bill);
	}

	@Override
	protected void initWidget() {
		topBar = (TopBar) findViewById(R.id.topbar);
		topBar.setTitle("设置发票信息");
		ed = (EditText) findViewById(R.id.edit_bill_ed);
		bt = (Button) findViewById(R.id.edit_bill_submit_bt);
		bt_bill = (Button) findViewById(R.id.edit_bill_bt);
		bt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				// Empty input is returned as an empty string. EditOrderActivity replaces an empty
				// value with its default header.
				intent.putExtra(INTENT_DATA, ed.getText().toString());
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		});
	}

	@SuppressLint("NewApi")
	@Override
	protected void initData() {
		bt_bill.setBackground(BackgroundSelectorUtil
				.getPressedSelector(this, R.drawable.bg_bill_type_press,
						R.drawable.bg_bill_type_com));

	}

}
