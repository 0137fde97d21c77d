package com.jalrevo.core.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.View;

import com.jalrevo.core.R;

import java.util.ArrayList;
import java.util.List;

/**
 * <b>基于SparseBooleanArray实现{@link BaseListAdapter}列表item是否选中复用</b>
 * 
 */
public abstract class BaseChoseAdapter<T> extends BaseListAdapter<T> {
	/**
	 * Keyed by list position. A missing key reads as false, so a row never touched counts as
	 * unselected.
	 */
	SparseBooleanArray sparseBooleanArray;

	public BaseChoseAdapter(Context context) {
		super(context);
		sparseBooleanArray = new SparseBooleanArray();
	}

	public SparseBooleanArray getSparseBooleanArray() {
		return sparseBooleanArray;
	}

	/**
	 * override此方法 元素被点击自动被设置选中
	 * 
	 * <pre>
	 * &#64;Override
	 * public void onItemClick(View v,int position) {
	 * 	super.onItemClick(v, position);
	 * }
	 * <pre>
	 */
	public void onItemClick(View v, int position) {
		// Toggles the row: the view colour and the stored state both flip from the old value.
		boolean isSelect = sparseBooleanArray.get(position);
		setSelected(v, !isSelect);
		sparseBooleanArray.put(position, !isSelect);
	}

	/**
	 * action view selected
	 * 
	 * @param view
	 * @param position
	 */
	public void setSelected(View view, int position) {
		// Re-applies the stored state to a recycled row view, so a reused view shows its own
		// position's colour.
		setSelected(view, sparseBooleanArray.get(position));
	}

	/**
	 * action view selected
	 * 
	 * @param view
	 * @param select
	 */
	private void setSelected(View view, boolean select) {
		// A null view is ignored, but the stored state is still updated by callers.
		if(view == null)return;
		if(select){
			view.setBackgroundResource(R.color.select_color);
		} else {
			view.setBackgroundResource(R.color.no_select_color);
		}
	}

	/**
	 * SparseBooleanArray Util
	 */
	public void clearAllView() {
		if (sparseBooleanArray != null) {
			sparseBooleanArray.clear();
			notifyDataSetChanged();
		}
	}

	/**
	 * Marks only positions 0 to getCount()-1. Rows added later start unselected.
	 */
	public void choseAllView() {
		for (int i = 0; i < getCount(); i++) {
			sparseBooleanArray.put(i, true);
		}
		notifyDataSetChanged();
	}

	/**
	 * get all choose items
	 */
	public List<T> getChosedItemList() {
		// size() counts false entries too, so this is only a capacity hint.
		List<T> list = new ArrayList<T>(sparseBooleanArray.size());
		for (int i = 0; i < getCount(); i++) {
			if (sparseBooleanArray.get(i)) {
				list.add(getItem(i));
			}
		}
		return list;
	}
	
	/**
	 * remove all chosen items
	 */
	public void clearChosedView() {
		// iterate backwards so removals don't shift the remaining indices
		for (int i = getCount() - 1; i >= 0; i--) {
			if (sparseBooleanArray.get(i)) {
				list.remove(i);
			}
		}
		// Old keys no longer match the shifted rows, so all selection state is dropped after
		// removal.
		sparseBooleanArray.clear();
		notifyDataSetChanged();
	}
	/**
	 * 获取所有选中元素的个数
	 */
	public int getChosedNumber() {
		// With no array, the count is 0.
		if(sparseBooleanArray == null){
			return 0;
		}else{
			int count = 0;
			for (int i = 0; i < getCount(); i++) {
				if (sparseBooleanArray.get(i)) {
					count++;
				}
			}
			return count;
		}
	}
}
