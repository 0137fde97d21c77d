/*
 * Shows each string of the inherited list as one row, using the platform's single-line list item
 * layout and reusing recycled row views.
 */
package com.jalrevo.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalrevo.core.adapter.BaseListAdapter;

/**
 * SecondActivity's demo list: one text row per string.
 */
public class SecondAdapter extends BaseListAdapter<String> {

	public SecondAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A null convertView means no recycled row is available, so a new one is inflated;
		// attachToRoot is false because the ListView attaches the row itself.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) convertView.findViewById(android.R.id.text1)).setText(getItem(position));
		return convertView;
	}
}
