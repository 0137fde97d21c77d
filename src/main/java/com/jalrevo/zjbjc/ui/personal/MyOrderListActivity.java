/*
 * Shows the user's orders split over five tabs, each page being a GoodsOrderFragment built with a
 * status number from 1 to 5. The radio group and the scroll pager drive each other: checking a
 * button moves the pager, and selecting a page checks the matching button. Each guard in the two
 * listeners skips a change already in place, which keeps them from triggering each other
 * endlessly. Every page selection reloads that tab's data.
 */
package com.jalrevo.zjbjc.ui.personal;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.jalrevo.core.activity.BaseCommonActivity;
import com.jalrevo.zjbjc.R;
import com.jalrevo.core.adapter.TabFragmentPagerAdapter;
import com.jalrevo.zjbjc.fragment.GoodsOrderFragment;
import com.jalrevo.core.view.ScrollViewPager;
import com.jalrevo.zjbjc.view.TopBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 描 述 我的订单列表界面
 * 
 */
public class MyOrderListActivity extends BaseCommonActivity {

	RadioGroup radioGroup;
	ScrollViewPager scrollViewPager;
	GoodsOrderFragment goodsOrderFragment_unpay, goodsOrderFragment_pay,
			goodsOrderFragment_onway, goodsOrderFragment_uncomment,
			goodsOrderFragment_done;
	TabFragmentPagerAdapter fragmentAdapter;
	List<Fragment> list_fragment;

	@Override
	protected void preparedCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_my_orders);
	}

	@Override
	protected void initWidget() {
		((TopBar) findViewById(R.id.topbar)).setTitle("我的订单");
		radioGroup = (RadioGroup) findViewById(R.id.fl_top);
		scrollViewPager = (ScrollViewPager) findViewById(R.id.vp_home);

		// Status numbers 1 to 5 map to pager positions 0 to 4 through the list order built in
		// initData.
		goodsOrderFragment_unpay = GoodsOrderFragment.getInstance(1);
		goodsOrderFragment_pay = GoodsOrderFragment.getInstance(2);
		goodsOrderFragment_onway = GoodsOrderFragment.getInstance(3);
		goodsOrderFragment_uncomment = GoodsOrderFragment.getInstance(4);
		goodsOrderFragment_done = GoodsOrderFragment.getInstance(5);

		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// An unrecognised id leaves position at 0, the first tab.
				int position = 0;
				if (checkedId == R.id.one_rb) {

					position = 0;
				} else if (checkedId == R.id.two_rb) {

					position = 1;
				} else if (checkedId == R.id.third_rb) {

					position = 2;
				} else if (checkedId == R.id.four_rb) {

					position = 3;
				} else if (checkedId == R.id.five_rb) {

					position = 4;
				}
				// Skipping an equal position avoids a redundant page change when the check came
				// from onPageSelected.
				if (scrollViewPager.getCurrentItem() != position) {
					scrollViewPager.setCurrentItem(position);
				}
			}
		});

	}

	@Override
	protected void initData() {
		list_fragment = new ArrayList<Fragment>();
		list_fragment.add(goodsOrderFragment_unpay);
		list_fragment.add(goodsOrderFragment_pay);
		list_fragment.add(goodsOrderFragment_onway);
		list_fragment.add(goodsOrderFragment_uncomment);
		list_fragment.add(goodsOrderFragment_done);
		fragmentAdapter = new TabFragmentPagerAdapter(
				getSupportFragmentManager(), list_fragment);
		scrollViewPager.setAdapter(fragmentAdapter);
		scrollViewPager.setScrollContainer(true);
		scrollViewPager.setScroll(true);
		// The limit equals the page count (5), so every order page stays alive off screen.
		scrollViewPager.setOffscreenPageLimit(list_fragment.size());
		scrollViewPager
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageSelected(int position) {

						// Child i of the radio group must be the RadioButton for page i; another
						// view type at that index fails the cast.
						if (!((RadioButton) radioGroup.getChildAt(position))
								.isChecked()) {
							((RadioButton) radioGroup.getChildAt(position))
									.setChecked(true);
						}

						((GoodsOrderFragment) list_fragment.get(position)).initData();
					}

					@Override
					public void onPageScrolled(int arg0, float arg1,
							int arg2) {
					}

					@Override
					public void onPageScrollStateChanged(int arg0) {
					}
				});
		((RadioButton) radioGroup.getChildAt(0)).setChecked(true);
	}
}
