/*
 * Adapter for a dropdown filter list of strings: each row shows its text, and setSelected from the
 * base class marks the chosen row.
 */
package com.jalrevo.zjbjc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalrevo.core.adapter.BaseChoseAdapter;
import com.jalrevo.core.util.ViewHolder;
import com.jalrevo.zjbjc.R;

/**
 * 下拉筛选列表，点中的行保持选中颜色
 */
public class PopSelectListAdapter extends BaseChoseAdapter<String> {

	public PopSelectListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(R.layout.item_keysearch, parent, false);
		TextView tv = ViewHolder.getView(convertView, R.id.h_name);
		tv.setText(getItem(position));
		// This runs on every bind, recycled rows included.
		setSelected(convertView, position);
		return convertView;
	}

}
