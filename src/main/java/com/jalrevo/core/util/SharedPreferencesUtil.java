/*
 * Wraps a context's default SharedPreferences. Strings are read and written directly. Each list
 * lives under its key as a JSON array string, and each list method parses it with fastjson,
 * changes it and writes it back whole through putString.
 */
package com.jalrevo.core.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import java.util.Collections;

/**
 * SharedPreferences 读写，列表以 JSON 数组字符串保存
 */
public class SharedPreferencesUtil {

	private SharedPreferences sharedPreferences;

	public SharedPreferencesUtil(Context context) {
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
	}

	public SharedPreferences getSharedPreferences() {
		return sharedPreferences;
	}

	public String getString(String key, String defValue) {
		return sharedPreferences.getString(key, defValue);
	}

	public void putString(String key, String value) {
		// commit writes synchronously before returning.
		sharedPreferences.edit().putString(key, value).commit();
	}

	/**
	 * 取保存的列表，没有时为 null
	 */
	public JSONArray getList(String key) {
		String text = sharedPreferences.getString(key, null);
		return text == null ? null : JSON.parseArray(text);
	}

	/**
	 * 删除列表中第 index 项
	 */
	public void removeListItemPosition(String key, int index) {
		JSONArray array = getList(key);
		// A missing list, or an index at or past the end, leaves the stored value as it was.
		if (array != null && index < array.size()) {
			array.remove(index);
			putString(key, array.toJSONString());
		}
	}

	/**
	 * 删除列表中与 item 相同的项
	 */
	public void removeListItem(String key, String item) {
		JSONArray array = getList(key);
		// removeAll drops every equal entry, so ["a","b","a"] minus "a" gives ["b"]; nothing is
		// written when nothing matched.
		if (array != null && array.removeAll(Collections.singleton(item))) {
			putString(key, array.toJSONString());
		}
	}

	/**
	 * 在列表第 index 位插入 item，列表不存在时新建
	 */
	public void addListItemPosition(String key, String item, int index) {
		JSONArray array = getList(key);
		// A missing key starts an empty list, so only index 0 fits on the first insert.
		if (array == null) {
			array = new JSONArray();
		}
		// index must lie between 0 and the current list size.
		array.add(index, item);
		putString(key, array.toJSONString());
	}
}
