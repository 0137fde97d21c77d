/*
 * Header bar with a back icon, a title and a right-hand slot that shows either text or an image.
 * The back icon calls onBackPressed when the context is an Activity and does nothing otherwise.
 * The right text starts invisible. setMore and setMoreImage each show one of the two right-hand
 * views and hide the other.
 */
package com.jalrevo.zjbjc.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrevo.zjbjc.R;

/**
 * @des 头部布局
 */
public class TopBar extends LinearLayout {

	Context context;
	ImageView iv_back, iv_more;
	TextView tv_title, tv_back, tv_more;

	public TopBar(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public TopBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	private void init() {
		LayoutInflater.from(context).inflate(R.layout.view_topbar, this);
		tv_title = (TextView) findViewById(R.id.home_title);
		iv_back = (ImageView) findViewById(R.id.home_back);
		tv_back = (TextView) findViewById(R.id.home_left_tv);
		tv_more = (TextView) findViewById(R.id.home_more);
		iv_more = (ImageView) findViewById(R.id.home_more_iv);
		// INVISIBLE keeps the text view's space until setMore or setMoreImage changes it.
		tv_more.setVisibility(INVISIBLE);
		iv_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (context instanceof Activity) {
					((Activity) context).onBackPressed();
				}
			}
		});
	}

	public void setTitle(int title) {
		// An id of zero or less is ignored and the current title stays.
		if (title > 0) {
			tv_title.setText(title);
		}
	}

	public void setTitle(String title) {
		tv_title.setText(title);
	}

	public void setMore(int more) {
		tv_more.setVisibility(View.VISIBLE);
		iv_more.setVisibility(View.GONE);
		// Example: setMore(0) shows the text view but keeps whatever text it already had.
		if (more > 0) {
			tv_more.setText(more);
		}
	}
	
	public void setMoreImage(int id, OnClickListener onClickListener){
		iv_more.setVisibility(View.VISIBLE);
		tv_more.setVisibility(View.GONE);
		// An id of 0 keeps the current image but still shows it and sets the listener.
		if(id != 0){
			iv_more.setImageResource(id);
		}
		iv_more.setOnClickListener(onClickListener);
	}

	public void setMore(String more) {
		tv_more.setVisibility(View.VISIBLE);
		iv_more.setVisibility(View.GONE);
		tv_more.setText(more);
	}

	public void setMoreListener(OnClickListener listener) {
		// Only the text view gets this listener; the image's listener comes from setMoreImage.
		tv_more.setOnClickListener(listener);
	}

}
