/*
 * Builds a two-state background in code: the pressed drawable is used while the view is pressed,
 * and the normal drawable is used otherwise.
 */
package com.jalrevo.zjbjc.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

/**
 * 代码生成按下 / 普通两态背景
 */
public class BackgroundSelectorUtil {

	public static Drawable getPressedSelector(Context context, int pressed, int normal) {
		StateListDrawable drawable = new StateListDrawable();
		drawable.addState(new int[] { android.R.attr.state_pressed }, context.getResources().getDrawable(pressed));
		// The empty state set matches every state, so it must be added after the pressed entry;
		// StateListDrawable uses the first matching entry, so the pressed look would never show if
		// this came first.
		drawable.addState(new int[] {}, context.getResources().getDrawable(normal));
		return drawable;
	}
}
