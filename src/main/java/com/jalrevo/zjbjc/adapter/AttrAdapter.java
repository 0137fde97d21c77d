/*
 * Lists product attributes, each row showing the attribute name and a RadioGroup that is rebuilt
 * on every bind with a single styled RadioButton.
 */
package com.jalrevo.zjbjc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.jalrevo.core.adapter.BaseListAdapter;
import com.jalrevo.core.util.ViewHolder;
import com.jalrevo.zjbjc.R;
import com.jalrevo.zjbjc.bean.ProductAttr;

public class AttrAdapter extends BaseListAdapter<ProductAttr> {

	public AttrAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_production_attr, viewGroup, false);
		}

		ProductAttr bean = getItem(position);

		TextView tv = ViewHolder.getView(convertView, R.id.production_attr_tv);
		RadioGroup rg = ViewHolder.getView(convertView, R.id.production_attr_rg);
		tv.setText(bean.getAttr_name());

		// A recycled row still holds the buttons of the row it showed before.
		rg.removeAllViews();
		RadioButton radioButton = new RadioButton(context);
		radioButton.setBackgroundResource(R.drawable.selector_product_attr_bg);
		// With no button drawable, only the selector background shows the checked state.
		radioButton.setButtonDrawable(null);
		radioButton.setText("我的");

		// Row index 2 gets the label 我的 and every other row gets 我的2, replacing the text set
		// above.
		if (position == 2) {
			radioButton.setText("我的");
		} else {
			radioButton.setText("我的2");
		}
		// Added after removeAllViews, so each group holds exactly one button.
		rg.addView(radioButton);
		return convertView;
	}

}
