/*
 * Horizontal bar of equal-width tabs, each of which opens its own content panel in a drop-down
 * PopupWindow under the bar. setValue must be called first: it wraps each supplied view, adds a
 * tab per view with dividers between tabs, and wires the clicks. A tab click marks that tab chosen
 * and calls startAnimation, which creates the popup on first use and then opens, closes or swaps
 * it. selectedButton and selectPosition carry the current tab between these steps.
 * OnStatueChangeListener is told of opens and closes.
 */
package com.jalrevo.zjbjc.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrevo.zjbjc.R;
import com.jalrevo.zjbjc.application.MileApplication;

import java.util.ArrayList;
import java.util.List;

public class ExpandTabView extends LinearLayout implements
		PopupWindow.OnDismissListener {

	private Context mContext;
	private List<String> mTextArray = new ArrayList<String>();
	/**
	 * mViewArray and mToggleButton are filled in the same order, so index i links a tab to its
	 * panel.
	 */
	private List<RelativeLayout> mViewArray = new ArrayList<RelativeLayout>();
	private ArrayList<ToggleScreenView> mToggleButton = new ArrayList<ToggleScreenView>();
	private int displayWidth;
	private int displayHeight;
	private final int SMALL = 0;
	private int selectPosition;
	private ToggleScreenView selectedButton;

	private PopupWindow popupWindow;

	private PopupWindow.OnDismissListener defaultDismissListener;

	private OnButtonClickListener mOnButtonClickListener;

	private OnStatueChangeListener onStatueChangeListener;

	public ExpandTabView(Context context) {
		super(context);
		init(context);
	}

	public ExpandTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public void setOnStatueChangeListener(OnStatueChangeListener onStatueChangeListener) {
		this.onStatueChangeListener = onStatueChangeListener;
	}

	public void setTitle(String valueText, int position) {
		if (position < mToggleButton.size()) {
			mToggleButton.get(position).setText(valueText);
		}
	}

	/**
	 * Returns an empty string for a position past the last tab or for a tab whose text is null.
	 */
	public String getTitle(int position) {
		if (position < mToggleButton.size()
				&& mToggleButton.get(position).getTextView().getText() != null) {
			return mToggleButton.get(position).getTextView().getText()
					.toString();
		}
		return "";
	}

	/**
	 * There is no range check, so position must be below the number of tabs setValue added.
	 */
	public void setChecked(int position) {
		mToggleButton.get(position).setChosed(true);
	}

	@SuppressLint("InlinedApi")
	public void setValue(List<String> textArray, List<View> viewArray) {
		if (mContext == null) {
			return;
		}
		mTextArray = textArray;
		// Both lists are read by index, so textArray needs at least as many entries as viewArray.
		for (int i = 0; i < viewArray.size(); i++) {
			RelativeLayout.LayoutParams relaParams_item_p = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			RelativeLayout relaLay_item = new RelativeLayout(mContext);
			RelativeLayout.LayoutParams relaParams_item = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			relaParams_item.leftMargin = 10;
			relaParams_item.rightMargin = 10;
			relaLay_item.setLayoutParams(relaParams_item_p);
			relaLay_item.addView(viewArray.get(i), relaParams_item);
			mViewArray.add(relaLay_item);
			relaLay_item.setTag(SMALL);
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1.0f);

			ToggleScreenView tButton = new ToggleScreenView(mContext);
			tButton.setText(mTextArray.get(i));
			addView(tButton, param);

			View line = new TextView(mContext);
			line.setBackgroundResource(R.color.search_divider_line);
			// Dividers go only between tabs: three views give three tabs and two 2-pixel dividers.
			if (i < viewArray.size() - 1) {
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						2, LayoutParams.MATCH_PARENT, 0.0f);
				addView(line, lp);
			}

			mToggleButton.add(tButton);
			// The tab's index is read back as selectPosition when it is clicked.
			tButton.setTag(i);
			// Tapping a panel's wrapper closes the open popup.
			relaLay_item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					onPressBack();

				}
			});
			relaLay_item.setBackgroundColor(mContext.getResources().getColor(
					R.color.white));

			tButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					ToggleScreenView tButton = (ToggleScreenView) view;
					tButton.setChosed(true);
					if (selectedButton != null && selectedButton != tButton) {
						selectedButton.setChosed(false);
					}
					selectedButton = tButton;
					selectPosition = (Integer) selectedButton.getTag();
					startAnimation();
					if (mOnButtonClickListener != null && tButton.getChosed()) {
						mOnButtonClickListener.onClick(selectPosition);
					}
				}
			});
		}

	}

	/**
	 * Runs only after a tab click, so selectedButton is already set when it is read below.
	 */
	private void startAnimation() {
		// Built lazily on the first click: full screen width, half screen height, transparent
		// background, focusable and closed by touches outside it.
		if (popupWindow == null) {
			popupWindow = new PopupWindow(mContext);
			popupWindow.setAnimationStyle(R.style.PopupWindowAnimation);
			popupWindow.setWidth(displayWidth);
			popupWindow.setHeight(displayHeight / 2);
			popupWindow.setAnimationStyle(R.style.PopupWindowAnimation);
			
			popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			popupWindow.setFocusable(true);
			popupWindow.setOutsideTouchable(true);
			popupWindow.setTouchable(true);
			popupWindow
					.setOnDismissListener(defaultDismissListener = new PopupWindow.OnDismissListener() {
						@Override
						public void onDismiss() {
							// Default close path: the tab loses its chosen state and listeners
							// hear the popup closed.
							selectedButton.setChosed(false);
							if (onStatueChangeListener != null) {
								onStatueChangeListener.onChange(false);
							}
						}
					});
		}

		if (selectedButton.getChosed()) {
			if (!popupWindow.isShowing()) {
				showPopup(selectPosition);
			} else {
				// The popup is already open, so it is dismissed with this view as listener;
				// onDismiss then reopens it at selectPosition, which already points at the newly
				// clicked tab.
				popupWindow.setOnDismissListener(this);
				popupWindow.dismiss();
				return;
			}
		} else {
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
		}
	}

	private void showPopup(int position) {
		// Content is replaced only when a different tab's panel is needed.
		if (popupWindow.getContentView() != mViewArray.get(position)) {
			popupWindow.setContentView(mViewArray.get(position));
		}
		popupWindow.showAsDropDown(this, 0, 0);
		if (onStatueChangeListener != null) {
			onStatueChangeListener.onChange(true);
		}
	}

	/**
	 * Returns true when it closed an open popup, and false when there was nothing to close.
	 */
	public boolean onPressBack() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			if (selectedButton != null) {
				selectedButton.setChosed(false);
			}
			return true;
		} else {
			return false;
		}
	}

	public boolean isPopShowing() {
		return popupWindow != null && popupWindow.isShowing();
	}

	private void init(Context context) {
		mContext = context;

		// The application context must be a MileApplication, or this cast throws
		// ClassCastException.
		displayWidth = ((MileApplication) mContext.getApplicationContext())
				.getDeviceInfo().getScreenWidth();
		displayHeight = ((MileApplication) mContext.getApplicationContext())
				.getDeviceInfo().getScreenHeight();
		setOrientation(LinearLayout.HORIZONTAL);
	}

	@Override
	public void onDismiss() {
		if (onStatueChangeListener != null) {
			onStatueChangeListener.onChange(false);
		}
		showPopup(selectPosition);
		// Restoring the default listener stops this reopen from running on the next dismiss.
		popupWindow.setOnDismissListener(defaultDismissListener);
	}

	public void setOnButtonClickListener(OnButtonClickListener l) {
		mOnButtonClickListener = l;
	}

	public interface OnButtonClickListener {
		public void onClick(int selectPosition);
	}

	public interface OnStatueChangeListener {
		public void onChange(boolean isOpen);
	}
}
