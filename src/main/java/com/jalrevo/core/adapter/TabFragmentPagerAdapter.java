/*
 * Feeds a ViewPager from a list of fragments, one page per element in list order.
 */
package com.jalrevo.core.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * ViewPager 的 Fragment 列表适配器
 */
public class TabFragmentPagerAdapter extends FragmentPagerAdapter {

	private List<? extends Fragment> list;

	public TabFragmentPagerAdapter(FragmentManager fm, List<? extends Fragment> list) {
		super(fm);
		// The list is kept by reference, not copied; the page count follows its current size.
		this.list = list;
	}

	@Override
	public Fragment getItem(int position) {
		return list.get(position);
	}

	@Override
	public int getCount() {
		return list.size();
	}
}
