/*
 * Single-column selection list of category names. The names are copied from categories into items
 * once, in init, so the two lists share indices only while the given list stays unchanged.
 * Clicking a row clears every row's highlight, marks the clicked one through the adapter, and
 * passes the matching Category to the OnSelectListener.
 */
package com.jalrevo.zjbjc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.jalrevo.core.bean.Category;
import com.jalrevo.zjbjc.R;
import com.jalrevo.zjbjc.adapter.PopSelectListAdapter;

import java.util.ArrayList;
import java.util.List;

public class OneChildPop extends RelativeLayout {
	private ListView mListView;
	private PopSelectListAdapter adapter;

	private List<String> items = null;
	private List<Category> categories = new ArrayList<Category>();

	/**
	 * Initial text until a selection is made; the title constructor replaces it.
	 */
	private String showText = "item1";

	private OnSelectListener mOnSelectListener;

	public OneChildPop(Context context) {
		super(context);
		init(context);
	}

	public OneChildPop(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public OneChildPop(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public OneChildPop(Context context, String title) {
		super(context);
		showText = title;
		init(context);
	}
	
	/**
	 * categories must not be null, because init reads its size straight away.
	 */
	public OneChildPop(Context context,  List<Category> categories) {
		super(context);
		this.categories = categories;
		init(context);
	}
	

	/**
	 * Returns the last selected name reported to a listener, or else the initial text.
	 */
	public String getShowText() {
		return showText;
	}

	/**
	 * Only the List<Category> constructor sets categories; the others show an empty list.
	 */
	private void getTextContent() {
		items = new ArrayList<String>(categories.size());
		for(int i=0; i<categories.size(); i++){
			items.add(categories.get(i).getC_name());
		}
	}

	private void init(Context context) {
		// Names must be built before the adapter is filled below.
		getTextContent();
		LayoutInflater mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mLayoutInflater.inflate(R.layout.view_one_pop, this, true);
		mListView = (ListView) findViewById(R.id.listView);
		adapter = new PopSelectListAdapter(context);
		adapter.addAll(items);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				adapter.clearAllView();
				adapter.onItemClick(view, position);
				// With no listener set, a click only changes the highlighting and showText stays
				// as it was.
				if (mOnSelectListener != null) {
					showText = items.get(position);
					mOnSelectListener.getValue(OneChildPop.this, categories.get(position));
				}
			}
		});
	}

	public void setOnSelectListener(OnSelectListener onSelectListener) {
		mOnSelectListener = onSelectListener;
	}

	public interface OnSelectListener {
		public void getValue(View view, Category showValue);
	}
}
