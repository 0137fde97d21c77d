/*
 * Shows a category screen with a sliding side menu. The menu fragment lists parent categories and
 * the content fragment shows data for the one chosen. Picking a menu item reloads the content
 * fragment with that item's id, copies the item's name into the title and toggles the menu.
 * Tapping the title also toggles the menu. The menu width is half the screen width, read from the
 * application's device info.
 */
package com.jalrevo.zjbjc.ui.category;

import android.annotation.SuppressLint;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jalrevo.zjbjc.R;
import com.jalrevo.zjbjc.application.MileApplication;
import com.jalrevo.zjbjc.dialog.KeywordSearchDialog;
import com.jalrevo.zjbjc.fragment.ContentFragment;
import com.jalrevo.zjbjc.fragment.MenuFragment;
import com.jalrevo.zjbjc.view.slidingmenu.SlidingActivity;
import com.jalrevo.zjbjc.view.slidingmenu.SlidingMenu;

public class CategoryActivity extends SlidingActivity{
	private ContentFragment contentFragment;
	private MenuFragment menuFragment;
	private TextView tv_title;
	
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置主界面视图
		setContentView(R.layout.frame_content);
		tv_title = (TextView) findViewById(R.id.home_title_tv);
		tv_title.setText("分类信息");
		// 设置menu视图
		setBehindContentView(R.layout.frame_menu);

		FragmentTransaction fragmentTransaction = getFragmentManager()
				.beginTransaction();

		MileApplication mApp = (MileApplication) getApplicationContext();
		int mScreenWidth = mApp.getDeviceInfo().getScreenWidth();

		// 设置mune和content
		int mSlideMenuWidth = mScreenWidth * 6 / 12;
		contentFragment = new ContentFragment();
		menuFragment = new MenuFragment();
		// The listener uses both fragments and indexes menuFragment's parent list by the tapped
		// position, so both fragments must exist before any item fires.
		menuFragment.setOnItemLitener(new MenuFragment.OnItemLitener() {
			
			@Override
			public void onItem(int position) {
				contentFragment.reStoreData(menuFragment.getList_parent().get(position).getId());
				tv_title.setText(menuFragment.getList_parent().get(position).getName());
				// toggle() flips the sliding menu's open state, the same call the title click
				// uses.
				toggle();
			}
		});
		fragmentTransaction.replace(R.id.menu, menuFragment);
		// The "Welcome" tag lets the content fragment be looked up by tag later.
		fragmentTransaction.replace(R.id.content, contentFragment,"Welcome");
		fragmentTransaction.commit();

		// 设置SlidingMenu滑动界面的显示
		SlidingMenu sm = getSlidingMenu();
		sm.setShadowWidth(mSlideMenuWidth);
		sm.setShadowDrawable(R.drawable.shadow);
		sm.setBehindOffset(mSlideMenuWidth);
		sm.setFadeDegree(0.35f);
		sm.setTouchModeAbove(1);

		tv_title.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				toggle();
				
			}
		});
		findViewById(R.id.home_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.home_more_iv).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				new KeywordSearchDialog(CategoryActivity.this).show();
			}
		});
	}


}
