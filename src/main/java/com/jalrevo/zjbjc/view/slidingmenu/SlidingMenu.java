/*
 * Stacks two FrameLayouts: the menu (behind) underneath and the content (above) on top. toggle
 * flips open and slideTo animates the content's translationX between 0 and openX, leaving
 * behindOffset pixels of content showing. drawChild dims and shades the strip the content has
 * uncovered. While the menu is open, touches on the content are taken by this view, and lifting
 * the finger there slides the content back.
 */
package com.jalrevo.zjbjc.view.slidingmenu;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

/**
 * 侧滑菜单：菜单（behind）在下，内容（above）在上；打开时内容右移，只留 behindOffset 宽
 */
public class SlidingMenu extends RelativeLayout {

	private FrameLayout behind;
	private FrameLayout above;
	/**
	 * Width in pixels of content left showing when open; it is also the menu's right margin.
	 */
	private int behindOffset;
	private int shadowWidth;
	private Drawable shadowDrawable;
	/**
	 * Strength of the dimming on the uncovered menu: the alpha is 255 * fadeDegree * (1 - fraction
	 * opened), so the menu is darkest just as it starts to show and clear once fully open.
	 */
	private float fadeDegree;
	/** 0 margin, 1 fullscreen, 2 none; stored only: the menu opens and closes through toggle(), not by swiping */
	private int touchModeAbove;
	private boolean open;
	private ValueAnimator animator;

	public SlidingMenu(Context context) {
		super(context);
		behind = new FrameLayout(context);
		// INVISIBLE rather than GONE keeps the menu laid out, so it is ready to show when opening.
		behind.setVisibility(View.INVISIBLE);
		// Added first, so it is drawn beneath the content.
		addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		above = new FrameLayout(context);
		// the content takes the touches it covers, so the closed menu below gets none
		above.setClickable(true);
		addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	void setContent(View view) {
		above.removeAllViews();
		above.addView(view, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	void setMenu(View view) {
		behind.removeAllViews();
		behind.addView(view, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	FrameLayout getContent() {
		return above;
	}

	FrameLayout getMenu() {
		return behind;
	}

	public void setBehindOffset(int px) {
		behindOffset = px;
		// the menu fills the width the opened content leaves free
		((LayoutParams) behind.getLayoutParams()).rightMargin = px;
		behind.requestLayout();
		// When already open, the content jumps to the new position without animating.
		if (open)
			above.setTranslationX(openX());
	}

	public void setShadowWidth(int px) {
		shadowWidth = px;
		invalidate();
	}

	public void setShadowDrawable(int resId) {
		shadowDrawable = getContext().getResources().getDrawable(resId);
		invalidate();
	}

	public void setFadeDegree(float degree) {
		fadeDegree = degree;
		invalidate();
	}

	public void setTouchModeAbove(int mode) {
		touchModeAbove = mode;
	}

	public void toggle() {
		if (open)
			showContent();
		else
			showMenu();
	}

	private void showMenu() {
		open = true;
		behind.setVisibility(View.VISIBLE);
		slideTo(openX());
	}

	private void showContent() {
		open = false;
		slideTo(0);
	}

	/**
	 * Before the first layout getWidth is 0, so the screen width is used instead. An offset wider
	 * than the view is clamped to 0.
	 */
	private float openX() {
		int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
		return Math.max(0, width - behindOffset);
	}

	private void slideTo(final float x) {
		// Cancelling first keeps two animations from fighting. The new one starts from the current
		// translation, so reversing mid-slide does not jump.
		if (animator != null)
			animator.cancel();
		animator = ValueAnimator.ofFloat(above.getTranslationX(), x);
		animator.setDuration(250);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				above.setTranslationX((Float) animation.getAnimatedValue());
				// open is read on every frame, so the menu is hidden only while closing and only
				// once the content is fully back at 0.
				if (!open && above.getTranslationX() == 0)
					behind.setVisibility(View.INVISIBLE);
				// Redraws this layout so drawChild repaints the dimming and the shadow at the new
				// edge on each frame.
				invalidate();
			}
		});
		animator.start();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// An open menu moves to the openX of the new size; a closed one stays at 0.
		if (open) {
			if (animator != null)
				animator.cancel();
			above.setTranslationX(openX());
		}
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		if (child == above) {
			// The left edge of the moved content; everything left of it shows the menu.
			int left = (int) above.getTranslationX();
			if (left > 0) {
				// the menu fades in as the content slides away
				float opened = Math.min(1f, left / Math.max(1f, openX()));
				int alpha = (int) (255 * fadeDegree * (1 - opened));
				if (alpha > 0) {
					canvas.save();
					// Only the uncovered menu strip is dimmed.
					canvas.clipRect(0, 0, left, getHeight());
					canvas.drawColor(Color.argb(alpha, 0, 0, 0));
					canvas.restore();
				}
				if (shadowDrawable != null && shadowWidth > 0) {
					// The shadow sits immediately left of the content edge, shadowWidth pixels
					// wide.
					shadowDrawable.setBounds(left - shadowWidth, 0, left, getHeight());
					shadowDrawable.draw(canvas);
				}
			}
		}
		// The content is drawn after the overlay, so the dimming and shadow show only where the
		// content does not reach.
		return super.drawChild(canvas, child, drawingTime);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// while open, a touch on the visible content belongs to the menu: a tap there closes it
		return open && ev.getX() >= above.getTranslationX();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Touches on the menu part get the default handling.
		if (!open || ev.getX() < above.getTranslationX())
			return super.onTouchEvent(ev);
		// DOWN and MOVE are consumed too, by returning true, so that this view receives the UP
		// that closes the menu.
		if (ev.getAction() == MotionEvent.ACTION_UP)
			showContent();
		return true;
	}
}
