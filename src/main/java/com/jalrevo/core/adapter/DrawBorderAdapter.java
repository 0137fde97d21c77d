package com.jalrevo.core.adapter;

import android.content.Context;
import android.view.View;

import com.jalrevo.core.R;
import com.jalrevo.core.view.BorderLinearLayout;

/**
 * <b>Border extend DrawBorderAdapter
 * supply a setBorder(convertView, position) method for set border.
 * 
 * PS: use {@link BorderLinearLayout} as root layout
 * 
 */
public abstract class DrawBorderAdapter<T> extends BaseListAdapter<T> {
	/**
	 * Stays 0 when the one-argument constructor is used.
	 */
	private int size;
	int paint_width = 2; // default width
	/**
	 * Field initialisers run after super(context) returns, so BaseListAdapter must already have
	 * set context. The four-argument constructor then overwrites both defaults.
	 */
	int paint_color = this.context.getResources().getColor(R.color.divider_line); // default color

	public DrawBorderAdapter(Context context) {
		super(context);
	}

	public DrawBorderAdapter(Context context, int size) {
		super(context);
		this.size = size;
	}

	public DrawBorderAdapter(Context context, int size, int paint_width, int paint_color) {
		super(context);
		this.size = size;
		this.paint_width = paint_width;
		this.paint_color = paint_color;
	}
	
	protected void setBorder(View view,int position){
		// Views that are not a BorderLinearLayout get no border.
		if (view instanceof BorderLinearLayout) {
			((BorderLinearLayout) view).setParam(size, position, paint_width, paint_color,this.getCount());
		}
	}
}
