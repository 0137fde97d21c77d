/*
 * Lists products with image, name, sale price and a struck-through list price, on top of the
 * selection-capable BaseChoseAdapter. Each image view carries a PositionItem tag that pairs its
 * row with the adapter's type. The two-argument constructor sets that type; the one-argument
 * constructor leaves it at 0.
 */
package com.jalrevo.zjbjc.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrevo.core.adapter.BaseChoseAdapter;
import com.jalrevo.core.bean.BaseBean;
import com.jalrevo.core.util.ViewHolder;
import com.jalrevo.zjbjc.R;
import com.jalrevo.zjbjc.bean.ProductModel;
import com.jalrevo.zjbjc.util.ImageUtil;

public class ProdectCommonAdapter extends BaseChoseAdapter<ProductModel> {

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_product_model, parent, false);
		}
		ImageView iv = ViewHolder.getView(convertView,
				R.id.product_model_iv);
		TextView tv_title = ViewHolder.getView(convertView,
				R.id.product_model_title_tv);
		TextView tv_money_now = ViewHolder.getView(convertView,
				R.id.product_model_money_now_tv);
		TextView tv_money_before = ViewHolder.getView(convertView,
				R.id.product_model_money_before_tv);

		// setFlags replaces the paint's flags, so each bind sets anti-aliasing and strike-through
		// together on what may be a recycled row.
		tv_money_before.getPaint().setFlags(
				Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
		ProductModel bean = getItem(position);
		tv_title.setText(bean.getName());
		// Both prices are joined to the currency sign as raw values, with no formatting.
		tv_money_now.setText("￥" + bean.getSaleprice());
		tv_money_before.setText("￥" + bean.getPrice());
		// The tag is rebuilt on every bind so that it names this row, not the row the view showed
		// before.
		iv.setTag(new PositionItem(position,type));
		if (!TextUtils.isEmpty(bean.getImages())) {
			com.jalrevo.core.image.ImageUtil.getInstance(context).displayImage(
					ImageUtil.getImagepath(bean.getImages()), iv, null);
		}
		return convertView;
	}
	
	
	public ProdectCommonAdapter(Context context){
		super(context);
	}

	int type;
	public ProdectCommonAdapter(Context context,int type) {
		super(context);
		this.type = type;
	}
	/**
	 * A pair of row position and list type, stored as an image view's tag; item holds the type.
	 */
	public class PositionItem extends BaseBean{

		private static final long serialVersionUID = 1L;
		public int position;
		public int item;
		public PositionItem(int position,int item){
			this.position = position;
			this.item = item;
		}
	}

}
