/*
 * An Activity whose root view is a SlidingMenu. The setContentView overloads put the screen into
 * the menu's content frame, and setBehindContentView fills the menu frame. Both need onCreate to
 * have run first, because that is where slidingMenu is created.
 */
package com.jalrevo.zjbjc.view.slidingmenu;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

/**
 * 带侧滑菜单的 Activity：setContentView 放内容，setBehindContentView 放菜单
 */
public class SlidingActivity extends Activity {

	private SlidingMenu slidingMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		slidingMenu = new SlidingMenu(this);
		// super places the SlidingMenu as the window content; the overrides below then send every
		// later setContentView call into it instead.
		super.setContentView(slidingMenu);
	}

	@Override
	public void setContentView(int layoutResID) {
		// Inflated with the content frame as parent only for its layout params, not attached, and
		// then added through setContentView(View).
		setContentView(getLayoutInflater().inflate(layoutResID, slidingMenu.getContent(), false));
	}

	@Override
	public void setContentView(View view) {
		slidingMenu.setContent(view);
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		// The given params are not used; setContent always makes the view fill the frame.
		slidingMenu.setContent(view);
	}

	public void setBehindContentView(int layoutResID) {
		slidingMenu.setMenu(getLayoutInflater().inflate(layoutResID, slidingMenu.getMenu(), false));
	}

	public SlidingMenu getSlidingMenu() {
		return slidingMenu;
	}

	public void toggle() {
		slidingMenu.toggle();
	}
}
