/*
 * Supplies one row per list of products by inflating the home product parent layout. getView binds
 * no data, so every row has the same content.
 */
package com.jalrevo.zjbjc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalrevo.core.adapter.BaseListAdapter;
import com.jalrevo.zjbjc.R;
import com.jalrevo.zjbjc.bean.ProductModel;

import java.util.List;

public class HomeProductAdapter extends BaseListAdapter<List<ProductModel>> {

	public HomeProductAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A recycled view is returned unchanged; a layout is inflated only when none is given.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_home_product_parent, parent, false);
		}

		return convertView;
	}

}
