/*
 * Shows each top-level category as a title above a grid of its child categories. Every bind
 * creates a new CommonImgTextAdapter filled from getChild(). All the grids share the one listener
 * given through setOnItemClickListener.
 */
package com.jalrevo.zjbjc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.jalrevo.core.adapter.BaseListAdapter;
import com.jalrevo.core.util.ViewHolder;
import com.jalrevo.zjbjc.R;
import com.jalrevo.zjbjc.bean.ProductCategory;

public class CategoryChildAdapter extends BaseListAdapter<ProductCategory>{
	
	public CategoryChildAdapter(Context context) {
		super(context);
	}

	/**
	 * Null until set, and a grid bound while it is null gets no item click listener.
	 */
	AdapterView.OnItemClickListener onItemClickListener;
	
	
	public void setOnItemClickListener(
			AdapterView.OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null)
			convertView = LayoutInflater.from(context).inflate(R.layout.item_category_child, parent, false);
		
		TextView tv = ViewHolder.getView(convertView, R.id.cate_child_tv);
		GridView gv = ViewHolder.getView(convertView, R.id.cate_child_gv);
		
		ProductCategory bean = getItem(position);
		tv.setText(bean.getName());
		CommonImgTextAdapter adapter = new CommonImgTextAdapter(context);
		adapter.addAll(bean.getChild());
		gv.setAdapter(adapter);
		gv.setOnItemClickListener(onItemClickListener);
		// The grid's tag holds the parent row's position. The shared listener can read it from the
		// AdapterView it receives and tell which category the clicked child belongs to.
		gv.setTag(position);
		
		return convertView;
	}

}
