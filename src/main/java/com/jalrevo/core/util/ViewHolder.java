/*
 * Caches a row's child views in a SparseArray kept as the row root's tag, so each id is looked up
 * once per row.
 */
package com.jalrevo.core.util;

import android.util.SparseArray;
import android.view.View;

/**
 * 列表行内控件缓存，保存在行根视图的 tag 中
 */
public class ViewHolder {

	@SuppressWarnings("unchecked")
	public static <T extends View> T getView(View root, int id) {
		SparseArray<View> views = (SparseArray<View>) root.getTag();
		if (views == null) {
			views = new SparseArray<View>();
			root.setTag(views);
		}
		View child = views.get(id);
		// A null result is cached as null and searched again on the next call.
		if (child == null) {
			child = root.findViewById(id);
			views.put(id, child);
		}
		return (T) child;
	}
}
