package com.jalrevo.core.activity;

import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;

import com.jalrevo.core.R;
import com.jalrevo.core.adapter.TabFragmentPagerAdapter;
import com.jalrevo.core.fragment.BaseFragment;
import com.jalrevo.core.view.ScrollViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Tab Top Activity base,imp addFragment方法添加Fragment到Activity中
 * 
 */
public abstract class BaseTabTopActivity extends BaseCommonActivity implements
		View.OnClickListener {
	RadioGroup viewGroup;
	TabFragmentPagerAdapter fragmentAdapter;
	ScrollViewPager vp_home;
	List<BaseFragment> list;

	/**
	 * updateUI runs once, right after super.onCreate returns. Fragments added with addFragment
	 * after this point get no tab button.
	 */
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		updateUI();
	}

	@Override
	protected void preparedCreate(Bundle arg0) {
		setContentView(R.layout.activity_basetab_top);
		vp_home = (ScrollViewPager) findViewById(R.id.vp_home);
		vp_home.setScrollContainer(true);
		viewGroup = (RadioGroup) findViewById(R.id.rg_bottom);
		list = new ArrayList<BaseFragment>();
	}

	/**
	 * 添加Fragment
	 * 
	 * @param fragment  对应Fragment
	 */
	public void addFragment(BaseFragment fragment) {
		// The list is created here as well, so addFragment works even if it is called before
		// preparedCreate.
		if (list == null) {
			list = new ArrayList<BaseFragment>();
		}
		list.add(fragment);
	}

	public void updateUI() {
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				// One button per fragment. Its id is the 0-based fragment index, so the third
				// fragment's button has id 2.
				// bottom_radiobutton is the button's theme, read as it has no default style (a
				// style argument needs API 21); its size, an equal share of the row 48dp high, goes
				// into the layout params.
				Button radioButton = new Button(new ContextThemeWrapper(this,
						R.style.bottom_radiobutton), null, 0);
				viewGroup.addView(radioButton, new RadioGroup.LayoutParams(0,
						(int) (48 * getResources().getDisplayMetrics().density), 1));
				radioButton.setId(i);
				radioButton.setOnClickListener(this);
			}
			fragmentAdapter = new TabFragmentPagerAdapter(
					getSupportFragmentManager(), list);
			vp_home.setAdapter(fragmentAdapter);
		}
	}
}
