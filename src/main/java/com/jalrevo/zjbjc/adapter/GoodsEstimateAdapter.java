/*
 * Binds product reviews: each row shows the score on a RatingBar, the account name, the post time
 * and the review text. The post time is a string of epoch seconds, which getTime turns into a
 * short date-time. Empty or unparseable input gives an empty string.
 */
package com.jalrevo.zjbjc.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.jalrevo.core.adapter.BaseListAdapter;
import com.jalrevo.core.util.ViewHolder;
import com.jalrevo.zjbjc.R;
import com.jalrevo.zjbjc.bean.CommentModel;

import java.text.SimpleDateFormat;
import java.util.Date;

public class GoodsEstimateAdapter extends BaseListAdapter<CommentModel>{

	public GoodsEstimateAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_goods_extimate, parent, false);
		
		RatingBar ratingBar = ViewHolder.getView(convertView, R.id.comment_score_rat);
		TextView tv_name = ViewHolder.getView(convertView, R.id.comment_useraname_tv);
		TextView tv_time = ViewHolder.getView(convertView, R.id.comment_time_tv);
		TextView tv_content = ViewHolder.getView(convertView, R.id.comment_content_tv);
		
		
		CommentModel bean = getItem(position);
		// Score is nullable, and unboxing null in setRating would throw. No score shows no stars,
		// not those of the row this view showed before.
		if (bean.getScore() != null) {
			ratingBar.setRating(bean.getScore());
		} else {
			ratingBar.setRating(0);
		}
		tv_name.setText(bean.getAccount_name());
		tv_time.setText(getTime(bean.getPost_time()));
		tv_content.setText(bean.getContent());
		
		return convertView;
	}
	
	@SuppressLint("SimpleDateFormat")
	private String getTime(String time) {
		String date = "";
		if (!TextUtils.isEmpty(time)) {
			SimpleDateFormat timeForMat = new SimpleDateFormat("yy-MM-dd HH:mm");
			long millis = 0;
			try {
				millis = Long.parseLong(time) * 1000;
			} catch (Exception e) {
				return date;
			}

			date = timeForMat.format(new Date(millis));
		}
		return date;
	}
	

}
