package com.jalrevo.core.view.loading;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrevo.core.R;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Puts a loading, empty, no-network or error view (view_load) in the place of a content view in
 * its parent, and puts the content back on restore(). A tap on the state view runs the given
 * listener (retry).
 */
public class LoadViewHelper {

	/** The state view made for each content view, whichever helper made it. */
	private static final Map<View, View> STATE_VIEWS = new WeakHashMap<View, View>();

	private final View mContentView;
	private View mStateView;
	private ImageView mImage;
	private TextView mTitle;
	private TextView mTips;

	public LoadViewHelper(View contentView) {
		mContentView = contentView;
		// A later helper for the same content (e.g. a retried task's) takes over the state view
		// shown in its place, so that restore() can put the content back.
		if (STATE_VIEWS.containsKey(contentView)) {
			bind(STATE_VIEWS.get(contentView));
		}
	}

	public void showLoading() {
		show(0, R.string.text_loading, 0, null);
	}

	public void showEmpty(View.OnClickListener listener) {
		show(0, R.string.load_view_load_no_data, R.string.load_view_load_no_data_tips, listener);
	}

	public void showNoWifi(View.OnClickListener listener) {
		show(R.drawable.ic_load_no_wifi, R.string.load_view_load_no_wifi, R.string.load_view_load_again, listener);
	}

	public void showError(View.OnClickListener listener) {
		show(0, R.string.load_view_load_error, R.string.load_view_load_again, listener);
	}

	/** Puts the content view back; does nothing when no state view is shown. */
	public void restore() {
		if (mStateView == null || !(mStateView.getParent() instanceof ViewGroup)) {
			return;
		}
		ViewGroup parent = (ViewGroup) mStateView.getParent();
		int index = parent.indexOfChild(mStateView);
		parent.removeViewAt(index);
		parent.addView(mContentView, index, mContentView.getLayoutParams());
	}

	private void bind(View stateView) {
		mStateView = stateView;
		mImage = (ImageView) mStateView.findViewById(R.id.load_iv);
		mTitle = (TextView) mStateView.findViewById(R.id.load_title_tv);
		mTips = (TextView) mStateView.findViewById(R.id.load_tips_tv);
	}

	private void show(int imageRes, int titleRes, int tipsRes, View.OnClickListener listener) {
		if (mStateView == null) {
			bind(LayoutInflater.from(mContentView.getContext()).inflate(R.layout.view_load, null));
			STATE_VIEWS.put(mContentView, mStateView);
		}
		if (imageRes != 0) {
			mImage.setImageResource(imageRes);
		}
		mImage.setVisibility(imageRes != 0 ? View.VISIBLE : View.GONE);
		mTitle.setText(titleRes);
		if (tipsRes != 0) {
			mTips.setText(tipsRes);
		}
		mTips.setVisibility(tipsRes != 0 ? View.VISIBLE : View.GONE);
		mStateView.setOnClickListener(listener);
		// Swap only when the content is in place; a state view already shown just changes texts.
		if (mContentView.getParent() instanceof ViewGroup) {
			ViewGroup parent = (ViewGroup) mContentView.getParent();
			int index = parent.indexOfChild(mContentView);
			parent.removeViewAt(index);
			parent.addView(mStateView, index, mContentView.getLayoutParams());
		}
	}
}
