/*
 * Adapter for a list of AreaBean items: a row is inflated only when none is recycled, and each
 * bind writes the area's name into the cached TextView.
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
import com.jalrevo.zjbjc.bean.AreaBean;

/**
 * 省 / 市 / 区列表
 */
public class SelectAreaAdapter extends BaseListAdapter<AreaBean> {

	public SelectAreaAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The inflate is skipped whenever the list hands back a recycled row.
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(R.layout.item_select_area, parent, false);
		TextView tv = ViewHolder.getView(convertView, R.id.select_area_tv);
		tv.setText(getItem(position).getName());
		return convertView;
	}

}
