/*
 * Base fragment that keeps the view built by the one-argument onCreateView, calls reStoreData on
 * every resume and clearData when the view is destroyed.
 */
package com.jalrevo.core.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * <b>Fragment基类</b>
 * 保存onCreateView返回的视图，每次显示(onResume)时调用reStoreData
 */
public abstract class BaseFragment extends Fragment {

	protected View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The platform's three-argument call is narrowed to the subclass's inflater-only version,
		// and the result is kept for findViewById.
		view = onCreateView(inflater);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		reStoreData();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		clearData();
	}

	public View findViewById(int id) {
		// Works only after onCreateView has run; before that the view field is null.
		return view.findViewById(id);
	}

	/**
	 * 创建视图
	 */
	protected abstract View onCreateView(LayoutInflater inflater);

	/**
	 * 显示时恢复/加载数据
	 */
	public abstract void reStoreData();

	/**
	 * 重新设置数据（由宿主Activity调用）
	 */
	public abstract void resetData();

	/**
	 * 清理数据
	 */
	public abstract void clearData();
}
