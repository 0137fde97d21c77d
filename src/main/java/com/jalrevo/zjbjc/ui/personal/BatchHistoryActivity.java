/*
 * Builds a three-tab history screen: a RadioGroup of tabs kept in sync with a ScrollViewPager
 * holding three BatchHistoryFragment instances. initWidget creates the fragments and the tab
 * listener, and initData, which needs those fragments, puts them in the pager. A tab click moves
 * the pager to the matching page. A page change checks the matching radio button and calls
 * resetData on that page's fragment.
 */
package com.jalrevo.zjbjc.ui.personal;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.jalrevo.core.activity.BaseCommonActivity;
import com.jalrevo.core.adapter.TabFragmentPagerAdapter;
import com.jalrevo.core.fragment.BaseFragment;
import com.jalrevo.zjbjc.R;
import com.jalrevo.zjbjc.fragment.BatchHistoryFragment;
import com.jalrevo.core.view.ScrollViewPager;
import com.jalrevo.zjbjc.view.TopBar;

import java.util.ArrayList;
import java.util.List;

public class BatchHistoryActivity extends BaseCommonActivity {
	public static final String INTENT_DATA = "intent_data";

	// 子Fragment
	private BatchHistoryFragment batchHistoryFragment_all;
	private BatchHistoryFragment batchHistoryFragment_done;
	private BatchHistoryFragment batchHistoryFragment_undo;

	// 顶部导航
	private RadioGroup radioGroup;
	// ViewPager
	private ScrollViewPager scrollViewPager;

	// 数据源
	private List<BaseFragment> list_fragment;

	// ViewPager的Adapter
	private TabFragmentPagerAdapter fragmentAdapter;

	@Override
	protected void preparedCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_batch_history);

	}

	@Override
	protected void initWidget() {
		TopBar topBar = (TopBar) findViewById(R.id.topbar);
		topBar.setTitle(R.string.text_tab_batch_his);
		radioGroup = (RadioGroup) findViewById(R.id.fl_top);
		scrollViewPager = (ScrollViewPager) findViewById(R.id.vp_home);
		
		// Each fragment is built with its own getInstatce argument, passed as it stands.
		batchHistoryFragment_all=BatchHistoryFragment.getInstatce(0);
		batchHistoryFragment_undo = BatchHistoryFragment.getInstatce(2);
		batchHistoryFragment_done = BatchHistoryFragment.getInstatce(1);
		radioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Each tab id maps to a fixed page index. The getCurrentItem check skips a
						// move when the change came from onPageSelected checking the button.
						if (checkedId == R.id.tab_first) {
							if (scrollViewPager.getCurrentItem() != 0) {
								scrollViewPager.setCurrentItem(0);
							}
						} else if (checkedId == R.id.tab_second) {
							if (scrollViewPager.getCurrentItem() != 1) {
								scrollViewPager.setCurrentItem(1);
							}
						} else if (checkedId == R.id.tab_third) {
							if (scrollViewPager.getCurrentItem() != 2) {
								scrollViewPager.setCurrentItem(2);
							}
						}

					}
				});

	}

	@Override
	protected void initData() {
		list_fragment = new ArrayList<BaseFragment>();
		list_fragment.add(batchHistoryFragment_all);
		// Page order is all, undo, done, so page 1 holds the fragment built with 2 and page 2 the
		// one built with 1; the tabs follow this by position.
		list_fragment.add(batchHistoryFragment_undo);
		list_fragment.add(batchHistoryFragment_done);
		fragmentAdapter = new TabFragmentPagerAdapter(
				getSupportFragmentManager(), list_fragment);
		scrollViewPager.setAdapter(fragmentAdapter);
		scrollViewPager.setScrollContainer(true);
		scrollViewPager.setScroll(true);
		// With a limit of 3 the pager keeps every page's fragment when the user switches tabs.
		scrollViewPager.setOffscreenPageLimit(list_fragment.size()); // 关联的界面显示多少个
		scrollViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				// getChildAt(position) takes the group's radio buttons as its only children, in
				// page order. The isChecked test avoids re-checking a tab that already matches.
				if (!((RadioButton) radioGroup.getChildAt(position)).isChecked()) {
					((RadioButton) radioGroup.getChildAt(position))
							.setChecked(true);
				}
				// The selected page's fragment has resetData called each time it becomes current,
				// whether it was reached by swiping or by a tab.
				list_fragment.get(position).resetData();
			}
		});

		((RadioButton) radioGroup.getChildAt(0)).setChecked(true);  //默认选择0
		
		
	}

	
}
