/*
 * Adapter for a list of first-level categories: a row is inflated only when none is recycled, and
 * each bind writes the category name of its position into the cached TextView.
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
import com.jalrevo.zjbjc.bean.ProductCategory;

/**
 * 左侧一级分类列表
 */
public class CategoryFatherAdapter extends BaseListAdapter<ProductCategory> {

	public CategoryFatherAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The inflate is skipped whenever the list hands back a recycled row.
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(R.layout.item_left_categoey, parent, false);
		TextView tv = ViewHolder.getView(convertView, R.id.tv);
		tv.setText(getItem(position).getName());
		return convertView;
	}

}
