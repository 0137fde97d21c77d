/*
 * Lists batch products with minus and plus buttons that change each item's count in place, then
 * collects the items with a positive count. One click listener serves every button, and the
 * ButtonType tag on each button tells it which row and which direction. After a change it calls
 * notifyDataSetChanged, so the count field is redrawn from the bean and the bean's nums stays the
 * only source of the shown value.
 */
package com.jalrevo.zjbjc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrevo.core.adapter.BaseListAdapter;
import com.jalrevo.core.util.ViewHolder;
import com.jalrevo.zjbjc.R;
import com.jalrevo.zjbjc.bean.BatchBean;
import com.jalrevo.zjbjc.bean.BatchDetial;

import java.util.ArrayList;
import java.util.List;

public class BatchListAdapter extends BaseListAdapter<BatchDetial> {

	public BatchListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_batch_list, parent, false);


		TextView tv_title = ViewHolder.getView(convertView, R.id.batch_list_title_tv);
		TextView tv_band = ViewHolder.getView(convertView, R.id.batch_list_band_tv);
		TextView tv_unit = ViewHolder.getView(convertView, R.id.batch_list_unit_tv);
		TextView tv_cate = ViewHolder.getView(convertView, R.id.batch_list_cate_tv);
		TextView tv_address = ViewHolder.getView(convertView, R.id.batch_list_address_tv);
		TextView tv_sku = ViewHolder.getView(convertView, R.id.batch_list_sku_tv);
		TextView tv_spec = ViewHolder.getView(convertView, R.id.batch_list_spec_tv);
		
		ImageView iv_sub = ViewHolder.getView(convertView, R.id.batch_list_sub_iv);
		ImageView iv_add = ViewHolder.getView(convertView, R.id.batch_list_add_iv);
		EditText ed_num = ViewHolder.getView(convertView, R.id.batch_list_num_ed);
		
		// Tags are set again on every bind because a recycled row may have shown another position.
		// Type 1 means subtract and 2 means add.
		iv_sub.setTag(new ButtonType(1,position));
		iv_add.setTag(new ButtonType(2,position));
		iv_sub.setOnClickListener(ButtonListener);
		iv_add.setOnClickListener(ButtonListener);
		
		BatchDetial bean = getItem(position);
		tv_title.setText(bean.getName());
		tv_band.setText(bean.getBrand_name());
		tv_cate.setText(bean.getCategory_name());
		tv_sku.setText(bean.getSku());
		tv_unit.setText(bean.getUnit());
		tv_address.setText(bean.getPro_address());
		tv_spec.setText(bean.getNorms());
		ed_num.setText(bean.getNums()+"");
		

		return convertView;
	}
	
	/**
	 * Builds a new list holding one BatchBean for each item whose count is above zero, carrying
	 * its id and count. For counts 0, 2 and 5 it returns two beans.
	 */
	public List<BatchBean> getChoseList(){
		List<BatchBean> list = new ArrayList<BatchBean>();
		for (int i = 0; i < getList().size(); i++) {
			int num = getItem(i).getNums();
			if(num > 0){
				BatchBean bean = new BatchBean();
				bean.setId(getItem(i).getId());
				bean.setNum(num);
				list.add(bean);
			}
		}
		return list;
	}
	
	private android.view.View.OnClickListener ButtonListener = new android.view.View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			ButtonType buttonType = (ButtonType) v.getTag();
			int num = getItem(buttonType.position).getNums();
			// Subtract stops at zero, so a count of 3 becomes 2 and a count of 0 stays 0. Any type
			// other than 1 adds one.
			if (buttonType.type == 1) {
				if (num >= 1) 
					num--;
				else
					num = 0;
			} else {
				num++;
			}
			getItem(buttonType.position).setNums(num);
			notifyDataSetChanged();
		}
	};
	
	class ButtonType {
		public int type;
		public int position;

		public ButtonType(int type, int position) {
			this.type = type;
			this.position = position;
		}
	}
	
}
