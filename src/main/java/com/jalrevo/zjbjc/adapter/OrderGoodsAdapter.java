/*
 * Renders cart entries chosen for an order, using the same row layout as the order detail list.
 * Each entry wraps its product, reached through getDetail. A missing product falls back to
 * placeholder text with no image request.
 */
package com.jalrevo.zjbjc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrevo.core.adapter.BaseListAdapter;
import com.jalrevo.core.util.MoneyFormatterUtil;
import com.jalrevo.core.util.ViewHolder;
import com.jalrevo.zjbjc.R;
import com.jalrevo.zjbjc.bean.MineShoppingProducte;
import com.jalrevo.zjbjc.bean.ProductModel;
import com.jalrevo.zjbjc.util.ImageUtil;

public class OrderGoodsAdapter extends BaseListAdapter<MineShoppingProducte> {

	public OrderGoodsAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = LayoutInflater.from(context).inflate(
					R.layout.item_order_goods, parent, false);
		}

		// The entry from getItem(position) must itself be non-null; only the product it wraps may
		// be null.
		ProductModel bean = getItem(position).getDetail();
		ImageView iv = ViewHolder.getView(view,
				R.id.order_goods_iv);
		TextView tv_title = ViewHolder.getView(view,
				R.id.order_goods_title_tv);
		TextView tv_money = ViewHolder.getView(view,
				R.id.order_goods_money_tv);
		TextView tv_num = ViewHolder.getView(view,
				R.id.order_goods_num_tv);
		if (bean == null) {
			tv_title.setText("未知商品");
			tv_money.setText("￥  0");
			tv_num.setText("数量   0");
		}else{
			tv_title.setText(bean.getName());
			tv_money.setText("￥ " + MoneyFormatterUtil.format(bean.getSaleprice()));
			// The count comes from the wrapper's getNum, not from a quantity on the product.
			tv_num.setText("数量  " + getItem(position).getNum());
		}
		
		if (bean != null) {
			com.jalrevo.core.image.ImageUtil.getInstance(context).displayImage(
					ImageUtil.getImagepath(bean.getImages()), iv, null);
		}
		
		return view;
	}
}
