/*
 * Lists batch items, each with a choose toggle and minus/plus buttons that change the item's
 * count. Choice flags live in a SparseBooleanArray keyed by row position, and counts are written
 * straight into the BatchDetial items. Both listeners redraw the list after each change.
 * getChosedItems then turns the chosen rows into BatchBean entries holding the report id and the
 * count.
 */
package com.jalrevo.zjbjc.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrevo.core.adapter.BaseChoseAdapter;
import com.jalrevo.core.util.ViewHolder;
import com.jalrevo.zjbjc.R;
import com.jalrevo.zjbjc.bean.BatchBean;
import com.jalrevo.zjbjc.bean.BatchDetial;

import java.util.ArrayList;
import java.util.List;

public class BatchCenterAdapter extends BaseChoseAdapter<BatchDetial> {

	public BatchCenterAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_batch_mine, viewGroup, false);
		}
		ImageView iv_chose = ViewHolder.getView(convertView, R.id.shopping_car_chose_iv);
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

		// Type 1 marks the minus button and type 2 the plus button, and the position lets the
		// shared listener find the item.
		iv_sub.setTag(new ButtonType(1, position));
		iv_add.setTag(new ButtonType(2, position));
		iv_chose.setTag(position);
		iv_chose.setOnClickListener(onClickListener_chose);
		iv_sub.setOnClickListener(ButtonListener);
		iv_add.setOnClickListener(ButtonListener);

		// Positions that were never toggled read false, so rows start unchosen.
		if (sparseBooleanArray.get(position)) {
			iv_chose.setImageResource(R.drawable.ic_item_chose);
		} else {
			iv_chose.setImageResource(R.drawable.ic_item_close);
		}

		BatchDetial bean = getItem(position);
		tv_title.setText(bean.getName());
		tv_band.setText(bean.getBrand_name());
		tv_cate.setText(bean.getCategory_name());
		tv_sku.setText(bean.getSku());
		tv_unit.setText(bean.getUnit());
		tv_address.setText(bean.getPro_address());
		tv_spec.setText(bean.getNorms());
		ed_num.setText(bean.getNums() + "");

		return convertView;
	}

	/**
	 * Flags are tied to positions, not items, so replacing the list keeps the flags at the same
	 * indexes.
	 */
	private SparseBooleanArray sparseBooleanArray = new SparseBooleanArray();

	private OnClickListener onClickListener_chose = new OnClickListener() {

		@Override
		public void onClick(View v) {
			int position = (Integer) v.getTag();
			// Each click flips the flag, so a second click unchooses the row.
			sparseBooleanArray.put(position, !sparseBooleanArray.get(position));
			notifyDataSetChanged();
		}
	};

	private OnClickListener ButtonListener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			ButtonType type = (ButtonType) v.getTag();

			int num = getItem(type.position).getNums();
			if (type.type == 1) {
				// The count never drops below zero: 3 becomes 2, while 0 stays 0. The plus button
				// has no upper limit.
				if (num >= 1) {
					num--;
				} else {
					num = 0;
				}
			} else {
				num++;
			}
			// The new count is stored on the item, and the redraw shows it in the EditText.
			getItem(type.position).setNums(num);
			notifyDataSetChanged();
		}
	};

	public List<BatchBean> getChosedItems() {
		List<BatchBean> data = new ArrayList<BatchBean>();
		// Walks the rows in order, so the result follows list order, and only flags at current
		// indexes are read.
		for (int i = 0; i < getList().size(); i++) {
			if (sparseBooleanArray.get(i)) {
				BatchBean batchBean = new BatchBean();
				batchBean.setId(getItem(i).getReport_id());
				batchBean.setNum(getItem(i).getNums());
				data.add(batchBean);
			}
		}
		return data;
	}

	/**
	 * Click tag for the count buttons that pairs the button type with the row index.
	 */
	class ButtonType {
		public int type;
		public int position;

		public ButtonType(int type, int position) {
			this.type = type;
			this.position = position;
		}

	}

}
