/*
 * Lets the user edit an item count for one list position, using minus and plus buttons, a text
 * field, and a line showing the unit price times the count. setInitData must be called before
 * show, since show redraws the field and the price line from the stored count. On confirm the
 * listener gets the new count only if it differs from the count passed in, so an unchanged count
 * produces no callback.
 */
package com.jalrevo.zjbjc.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jalrevo.core.util.ActivityUtil;
import com.jalrevo.zjbjc.R;

public class EditNumberDialog extends Dialog implements View.OnClickListener{
	private TextView tv_money;
	private Button bt_sub;
	private Button bt_add;
	private EditText et_num;
	private Button bt_sure;
	private Button bt_cancle;
	private int position;
	private int init_num;
	private int init_num_o;
	private String init_price = "";
	private ChangeNumListener changeNumListener;
	
	public EditNumberDialog(Context context) {
		super(context, R.style.choose_picture);
	}
	
	/**
	 * init_num is the working count that clicks change, while init_num_o keeps the starting count
	 * so confirm can tell whether anything changed.
	 */
	public void setInitData(int position,int init_num,String init_price,ChangeNumListener listener){
		this.position = position;
		this.init_num = init_num;
		this.init_num_o = init_num;
		this.init_price = init_price;
		this.changeNumListener = listener;
	}

	protected EditNumberDialog(Context context, int theme) {
		super(context, theme);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_editor_num);
		init();
		
	}

	private void init() {
		tv_money = (TextView)findViewById(R.id.edit_num_money_tv);
		bt_sub = (Button)findViewById(R.id.edit_num_sub);
		bt_add = (Button)findViewById(R.id.edit_num_add);
		et_num = (EditText)findViewById(R.id.edit_num_et);
		bt_sure = (Button)findViewById(R.id.edit_num_sure);
		bt_cancle = (Button)findViewById(R.id.edit_num_cancle);
		bt_sub.setOnClickListener(this);
		bt_add.setOnClickListener(this);
		bt_sure.setOnClickListener(this);
		bt_cancle.setOnClickListener(this);
		getWindow().setGravity(Gravity.CENTER);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		// Runs inside the first show, before initData sets the count, so it moves the cursor to
		// the end of whatever text the layout gave the field.
		et_num.setSelection(et_num.getText().toString().length());
	}

	@Override
	public void show() {
		super.show();
		initData();
	}

	private void initData() {
		// A count below zero is only clamped when redrawn; for example, count 0 and a minus tap
		// gives -1, which is reset to 0 before it is shown.
		if(init_num < 0){
			init_num = 0;
		}
		et_num.setText(init_num + "");
		tv_money.setText(getTitleData());
	}

	private String getTitleData() {
		// With price "12.5" and count 3 this returns "￥ 12.5 *3"; the price is shown exactly as
		// passed in, with no formatting.
		return "￥ " + init_price + " *" + init_num;
	}

	@Override
	public void onClick(View v) {
		// A typed count is the count the buttons start from.
		if (!TextUtils.isEmpty(et_num.getText().toString())) {
			init_num = Integer.parseInt(et_num.getText().toString());
		}
		switch (v.getId()) {
		case R.id.edit_num_sub:
			if(TextUtils.isEmpty(et_num.getText().toString())){
				init_num = 0;
			}
			init_num--;
			initData();
			break;
		case R.id.edit_num_add:
			if(TextUtils.isEmpty(et_num.getText().toString())){
				init_num = 0;
			}
			init_num++;
			initData();
			break;
		case R.id.edit_num_sure:
			// An empty field blocks confirm: the field is filled with 1 and a toast is shown, but
			// the dialog stays open, so a second tap is needed to report the count.
			if(TextUtils.isEmpty(et_num.getText().toString())){
				init_num = 1;
				et_num.setText("1");
				ActivityUtil.showToast(getContext(), "默认数量为1");
			}else{
				dismiss();
				if(changeNumListener != null && init_num_o != init_num){
					changeNumListener.changeNum(position, init_num);
				}
			}
			break;
		case R.id.edit_num_cancle:
			dismiss();
			break;
		}
	}
	public interface ChangeNumListener{   
	    public void changeNum(int position,int num);
    }

}
