/*
 * Backs a list view with an ArrayList the adapter owns; count, items and ids all read that list,
 * and the mutators change it without notifying the view.
 */
package com.jalrevo.core.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * <b>基于List的Adapter基类</b>，子类实现getView
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

	protected Context context;
	/**
	 * Owned by the adapter; addAll copies into it.
	 */
	protected List<T> list = new ArrayList<T>();

	public BaseListAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public T getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an item's id changes when items before it are removed
		// or inserted.
		return position;
	}

	/**
	 * 追加数据（调用者自行notifyDataSetChanged）
	 */
	public boolean addAll(List<? extends T> list) {
		// A null argument leaves the list as it is and reports false, the same as adding nothing.
		if (list == null) {
			return false;
		}
		return this.list.addAll(list);
	}

	public List<T> getList() {
		// Hands out the live list, so changes made through it alter what the adapter shows.
		return list;
	}

	public void clearList() {
		list.clear();
	}

	public T remove(int position) {
		return list.remove(position);
	}
}
