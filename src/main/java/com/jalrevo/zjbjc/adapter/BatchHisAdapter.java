/*
 * Binds batch order history rows to a list. Each row shows the order number, the post time passed
 * through TextUtil.getRightTime, and a status label, each after a fixed text prefix. Rows are
 * recycled, so every bind overwrites all three texts.
 */
package com.jalrevo.zjbjc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalrevo.core.adapter.BaseListAdapter;
import com.jalrevo.core.util.ViewHolder;
import com.jalrevo.zjbjc.R;
import com.jalrevo.zjbjc.bean.BatchHisBean;
import com.jalrevo.zjbjc.util.TextUtil;

public class BatchHisAdapter extends BaseListAdapter<BatchHisBean> {

	public BatchHisAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflated only when the list has no recycled row to reuse. With attachToRoot false, the
		// list itself adds the view.
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_batch_his, parent, false);

		TextView tv_no = ViewHolder.getView(convertView, R.id.batch_his_no);
		TextView tv_date = ViewHolder.getView(convertView, R.id.batch_his_date);
		TextView tv_status = ViewHolder.getView(convertView,
				R.id.batch_his_status);

		BatchHisBean bean = getItem(position);
		tv_no.setText("订单编号:" + bean.getNumber());
		tv_date.setText("订单生成时间:" + TextUtil.getRightTime(bean.getPost_time()));
		tv_status.setText("当前状态:" + getStatus(bean.getEnable()));

		return convertView;
	}

	/**
	 * Maps the enable code to a label: 0 and 1 each have their own. Any other code, such as 2 or
	 * -1, gives an empty string, so the row shows the prefix alone.
	 */
	private String getStatus(int status) {
		String s = "";
		switch (status) {
		case 0:
			s = "未确认";
			break;
		case 1:
			s = "已确认";
			break;

		default:
			break;
		}
		return s;
	}

}
