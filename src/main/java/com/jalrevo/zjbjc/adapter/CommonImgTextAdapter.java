/*
 * Renders a category as a text label with an image, and serves as the cell adapter inside the
 * category grids. The app's ImageUtil.getImagepath turns the bean's image value into a loadable
 * path. The core ImageUtil instance then loads that path into the ImageView.
 */
package com.jalrevo.zjbjc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrevo.core.adapter.BaseListAdapter;
import com.jalrevo.core.util.ViewHolder;
import com.jalrevo.zjbjc.R;
import com.jalrevo.zjbjc.bean.ProductCategory;
import com.jalrevo.zjbjc.util.ImageUtil;

public class CommonImgTextAdapter extends BaseListAdapter<ProductCategory>{
	

	public CommonImgTextAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null)
			convertView = LayoutInflater.from(context).inflate(R.layout.item_common_imgtext, parent, false);
		
		TextView tv = ViewHolder.getView(convertView, R.id.common_imgtext_tv);
		ImageView iv = ViewHolder.getView(convertView, R.id.common_imgtext_iv);
		
		ProductCategory bean = getItem(position);
		tv.setText(bean.getName());
		// Both classes are named ImageUtil, so the core one is written with its full package name
		// to tell them apart.
		com.jalrevo.core.image.ImageUtil.getInstance(context).displayImage(ImageUtil.getImagepath(bean.getImage()), iv, null);
		
		return convertView;
	}

}
