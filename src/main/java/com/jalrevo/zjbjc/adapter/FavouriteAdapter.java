/*
 * Lists the user's favourite products in the item_product_model layout, with selection handled by
 * BaseChoseAdapter. Each row's data is the ProductModel from getDetail(). The sale price is shown
 * as the current price and the vip price, struck through, as the former price. The image is loaded
 * through the core ImageUtil.
 */
package com.jalrevo.zjbjc.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrevo.core.adapter.BaseChoseAdapter;
import com.jalrevo.core.util.ViewHolder;
import com.jalrevo.zjbjc.R;
import com.jalrevo.zjbjc.bean.MineFavouriteProducte;
import com.jalrevo.zjbjc.bean.ProductModel;
import com.jalrevo.zjbjc.util.ImageUtil;

public class FavouriteAdapter extends BaseChoseAdapter<MineFavouriteProducte> {
	
	public FavouriteAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_product_model, parent, false);
		// Passes the row to the base class's setSelected before the fields are bound.
		setSelected(convertView, position);

		ImageView iv = ViewHolder.getView(convertView, R.id.product_model_iv);
		TextView tv_title = ViewHolder.getView(convertView,
				R.id.product_model_title_tv);
		TextView tv_money_now = ViewHolder.getView(convertView,
				R.id.product_model_money_now_tv);
		TextView tv_money_before = ViewHolder.getView(convertView,
				R.id.product_model_money_before_tv);

		// setFlags replaces all of the paint's flags, so anti-aliasing is set again next to
		// strike-through.
		tv_money_before.getPaint().setFlags(
				Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

		ProductModel bean = getItem(position).getDetail();
		tv_title.setText(bean.getName());
		tv_money_now.setText("￥" + bean.getSaleprice());
		tv_money_before.setText("￥" + bean.getVipprice());
		com.jalrevo.core.image.ImageUtil.getInstance(context).displayImage(
				ImageUtil.getImagepath(bean.getImages()), iv, null);
		return convertView;
	}

}
