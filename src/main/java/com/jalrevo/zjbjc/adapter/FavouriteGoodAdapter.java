/*
 * Shows favourite products in the item_today_goods layout, caching its six views in a private
 * ViewHolder stored as the row's tag. Name and description are rendered as HTML, and prices and
 * the sales count go through formatted string resources. The previous price is struck through, and
 * setSelected from BaseChoseAdapter runs last, after every field is bound.
 */
package com.jalrevo.zjbjc.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrevo.core.adapter.BaseChoseAdapter;
import com.jalrevo.zjbjc.R;
import com.jalrevo.zjbjc.bean.ProductModel;
import com.jalrevo.zjbjc.util.ImageUtil;

public class FavouriteGoodAdapter extends BaseChoseAdapter<ProductModel> {
	
	public FavouriteGoodAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(final int position, View view, ViewGroup arg2) {
		
		ViewHolder viewHolder;
		if (view == null) {
			viewHolder = new ViewHolder();
			// Inflated with no parent, so the layout_ attributes on the layout's root are not
			// applied.
			view = LayoutInflater.from(context).inflate(R.layout.item_today_goods, null);
			
			viewHolder.iv_title = (ImageView) view.findViewById(R.id.today_goods_title_iv);
			viewHolder.tv_title = (TextView) view.findViewById(R.id.today_goods_title_tv);
			viewHolder.tv_content = (TextView) view.findViewById(R.id.today_goods_content_tv);
			viewHolder.tv_money_now = (TextView) view.findViewById(R.id.today_goods_moneynow_tv);
			viewHolder.tv_money_before = (TextView) view.findViewById(R.id.today_goods_moneybefore_tv);
			viewHolder.tv_buy_num = (TextView) view.findViewById(R.id.today_goods_buynum_tv);
			
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		
		ProductModel todayGoods = getItem(position);
		String url = todayGoods.getImages();
		// A null image path skips the loader and sets the default drawable directly, so a recycled
		// row does not keep the previous product's picture.
		if(url !=null){
			// relative image paths get the server prefix
			if(!url.contains("http://www.buildmarket.example/")){
				url = ImageUtil.getImagepath(url);
			}
			com.jalrevo.core.image.ImageUtil.getInstance(context).setDefaultImageResource(R.drawable.default_img);
			com.jalrevo.core.image.ImageUtil.getInstance(context).displayImage(url, viewHolder.iv_title, null);
		}else{
			viewHolder.iv_title.setImageResource(R.drawable.default_img);
		}
		
		// A null name or description is replaced by an empty string before HTML parsing. Markup in
		// either is rendered, not shown as text.
		viewHolder.tv_title.setText(Html.fromHtml(todayGoods.getName() == null ? "" :todayGoods.getName()));
		viewHolder.tv_content.setText(Html.fromHtml(todayGoods.getDescription()== null?"":todayGoods.getDescription()));
		// The current price comes from getPrice and the struck-through former price from
		// getSaleprice. Each is inserted by String.format into its resource template.
		String now = String.format(context.getResources().getString(R.string.text_today_goods_price_now), todayGoods.getPrice());
		viewHolder.tv_money_now.setText(now);
		String before = String.format(context.getResources().getString(R.string.text_today_goods_price_before), todayGoods.getSaleprice());
		viewHolder.tv_money_before.setText(before);
		// setFlags replaces all of the paint's flags, so anti-aliasing is set again with the
		// strike-through.
		viewHolder.tv_money_before.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		String buy_num = String.format(context.getResources().getString(R.string.text_today_goods_buy_num), todayGoods.getSale_num());
		viewHolder.tv_buy_num.setText(buy_num);
		setSelected(view, position);
		return view;
	}

	private class ViewHolder{
		ImageView iv_title;
		TextView tv_title, tv_content,tv_money_now, tv_money_before, tv_buy_num;
	}

}
