/*
 * Shows goods estimates in a swipeable pager with one GoodsEstimateFragment, built from the string
 * extra the screen was started with, and keeps a radio group in step with the pager.
 * preparedCreate reads the extra, initWidget creates the fragment and wires button to page, and
 * initData puts the fragment into the adapter and wires page to button. initData adds the fragment
 * made in initWidget, so it relies on initWidget having run first.
 */
package com.jalrevo.zjbjc.ui.category;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.jalrevo.core.activity.BaseCommonActivity;
import com.jalrevo.core.adapter.TabFragmentPagerAdapter;
import com.jalrevo.core.fragment.BaseFragment;
import com.jalrevo.zjbjc.R;
import com.jalrevo.zjbjc.fragment.GoodsEstimateFragment;
import com.jalrevo.core.view.ScrollViewPager;
import com.jalrevo.zjbjc.view.TopBar;

import java.util.ArrayList;
import java.util.List;

public class EstimateActivity extends BaseCommonActivity {

    public final static String INTENT_DATA = "intent_data";
    private String intent_data;

    private TabFragmentPagerAdapter fragmentAdapter;
    private List<BaseFragment> list_fragment;
    private RadioGroup radioGroup;
    private ScrollViewPager scrollViewPager;

    private GoodsEstimateFragment goodsEstimateFragmentAll;
    @Override
    protected void preparedCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_goods_estimate);
        // Null when the extra is absent; the value is passed on unchanged to the fragment.
        intent_data = getIntent().getStringExtra(INTENT_DATA);

    }

    @Override
    protected void initWidget() {

        ((TopBar)findViewById(R.id.topbar)).setTitle(R.string.text_estimate);

        radioGroup = (RadioGroup) findViewById(R.id.fl_top);
        scrollViewPager = (ScrollViewPager) findViewById(R.id.vp_home);

        goodsEstimateFragmentAll = new GoodsEstimateFragment();
        // The fragment is created here but only reaches the pager when initData adds it to the
        // adapter.
        goodsEstimateFragmentAll.setGoods_estimate_type(intent_data, 0);

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Only the estimate_all button is handled; it maps to page 0, and any other
                // checked id does nothing.
                switch (checkedId) {
                    case R.id.estimate_all:
                        // The guard, together with the isChecked test in onPageSelected, keeps the
                        // two listeners from driving each other in a loop: checking a button moves
                        // the pager, and a page change checks the button.
                        if (scrollViewPager.getCurrentItem() != 0) {
                            scrollViewPager.setCurrentItem(0);
                        }
                        break;
                }
            }
        });

    }

    @Override
    protected void initData() {

        list_fragment = new ArrayList<BaseFragment>();

        list_fragment.add(goodsEstimateFragmentAll);

        // 添加view
        fragmentAdapter = new TabFragmentPagerAdapter(getSupportFragmentManager(), list_fragment);
        scrollViewPager.setAdapter(fragmentAdapter);
        scrollViewPager.setScrollContainer(true);
        scrollViewPager.setScroll(true);
        // The limit equals the fragment count, so every page stays alive when off screen.
        scrollViewPager.setOffscreenPageLimit(list_fragment.size());
        scrollViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int position) {
                // The page index is used as the child index of the radio group, so its children
                // must be RadioButtons in page order; any other child type throws
                // ClassCastException here.
                if (!((RadioButton) radioGroup.getChildAt(position)).isChecked()) {
                    ((RadioButton) radioGroup.getChildAt(position)).setChecked(true);
                }
                BaseFragment fragment = list_fragment.get(position);
                // Each selection of a page makes its fragment reset its data.
                fragment.resetData();
            }
        });
        ((RadioButton) radioGroup.getChildAt(0)).setChecked(true);

    }


}
