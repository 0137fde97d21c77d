/*
 * Shows the products of one batch order read-only. For each BatchDetial it fills name, brand,
 * category, SKU, unit, pro_address, norms and quantity into the item_batch_detial layout. It
 * reuses the batch_list_* view ids of the editable batch list, and the quantity view here is plain
 * text, not an input field.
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
import com.jalrevo.zjbjc.bean.BatchDetial;

public class BatchHisDetialAdapter extends BaseListAdapter<BatchDetial> {

	public BatchHisDetialAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_batch_detial, parent, false);


		TextView tv_title = ViewHolder.getView(convertView, R.id.batch_list_title_tv);
		TextView tv_band = ViewHolder.getView(convertView, R.id.batch_list_band_tv);
		TextView tv_unit = ViewHolder.getView(convertView, R.id.batch_list_unit_tv);
		TextView tv_cate = ViewHolder.getView(convertView, R.id.batch_list_cate_tv);
		TextView tv_address = ViewHolder.getView(convertView, R.id.batch_list_address_tv);
		TextView tv_sku = ViewHolder.getView(convertView, R.id.batch_list_sku_tv);
		TextView tv_spec = ViewHolder.getView(convertView, R.id.batch_list_spec_tv);
		TextView tv_num = ViewHolder.getView(convertView, R.id.batch_detial_num_tv);
		
		BatchDetial bean = getItem(position);
		tv_title.setText(bean.getName());
		tv_band.setText(bean.getBrand_name());
		tv_cate.setText(bean.getCategory_name());
		tv_sku.setText(bean.getSku());
		tv_unit.setText(bean.getUnit());
		tv_address.setText(bean.getPro_address());
		tv_spec.setText(bean.getNorms());
		// Concatenating with an empty string turns the int count into text. Passing the int
		// straight to setText would make TextView read it as a string resource id.
		tv_num.setText(bean.getNums()+"");

		return convertView;
	}
	
}
