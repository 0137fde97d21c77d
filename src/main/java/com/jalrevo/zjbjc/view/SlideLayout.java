/*
 * Shows a horizontal pager of images loaded from string sources, with a row of dot views marking
 * the current page, and can advance the page on a timer. updateImages rebuilds the image views and
 * dots, rebinds them to the adapter and, if asked, starts a single-thread scheduled executor. Its
 * task moves currentItem forward and posts a message, and the Handler then moves the pager on its
 * own thread. onPageSelected swaps the dot backgrounds and reports the position to the CallBack.
 * currentItem and oldPosition are shared by the timer task, the page listener and the image click
 * listeners. updateImages must run before any page change, stopPlay or getListSize, since dots,
 * future and list are only set there.
 */
package com.jalrevo.zjbjc.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;

import com.jalrevo.core.image.ImageUtil;
import com.jalrevo.zjbjc.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * @des      图片轮播+小圆点
 */
public class SlideLayout extends LinearLayout {

	private ViewPager viewpager;
	private LinearLayout.LayoutParams layoutParams_dots;
	private LinearLayout linear_dots;
	private List<View> dots;
	private List<ImageView> listimage;
	private MyAdapter adapter;
	private List<String> list;
	private int currentItem = 0;
	private int oldPosition = 0;
	private ScheduledExecutorService scheduService;
	private boolean play_state = true;
	private Context context;
	private ScheduledFuture<?> future;
	/**
	 * These ids are read whenever a dot is built or a page is selected: default_dot_id for the
	 * other dots and select_dot_id for the current one.
	 */
	private int default_dot_id = R.drawable.ic_focus_ratio_selected, select_dot_id = R.drawable.ic_focus_ratio;
	private onItemClickListener oClickListener;

	public SlideLayout(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public SlideLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	/**
	 * 初始化
	 */
	private void init() {
		LayoutInflater.from(context).inflate(R.layout.view_slide, this);
		viewpager = (ViewPager) findViewById(R.id.viewpager);
		linear_dots = (LinearLayout) findViewById(R.id.dot_lin);

		// Sizes are raw pixels, not dp: each dot is 15x15 px with 6 px on each side, and every dot
		// shares this one params object.
		layoutParams_dots = new LayoutParams(15, 15);
		layoutParams_dots.setMargins(6, 0, 6, 0);
		linear_dots.setGravity(Gravity.CENTER);
		listimage = new ArrayList<ImageView>();
		adapter = new MyAdapter(listimage);
		viewpager.setAdapter(adapter);
		viewpager.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int position) {
				// Example: going from page 0 to page 2 sets dot 2 to select_dot_id, puts dot 0
				// back to default_dot_id, then remembers 2 as oldPosition.
				currentItem = position;
				dots.get(position).setBackgroundResource(select_dot_id);
				dots.get(oldPosition).setBackgroundResource(default_dot_id);
				oldPosition = position;
				if (callBack != null)
					callBack.callBack(currentItem);
			}
		});
	}

	/**
	 * 刷新改变图片
	 * 
	 * @param list
	 */
	public void updateImages(List<String> list) {
		// Auto-scroll is on unless the two-argument form is used.
		updateImages(list, true);
	}

	/**
	 * 刷新改变图片
	 * 
	 * @param list
	 * @param need_auto_scroll 是否自动轮播
	 */
	public void updateImages(List<String> list, boolean need_auto_scroll) {
		// Runs before the new list is stored, so old image views and dots are dropped and any
		// earlier executor is shut down, keeping only one timer alive.
		resetView();
		this.list = list;
		ImageView imageview = null;
		// list must not be null; an empty list gives no pages, no dots and a timer whose ticks do
		// nothing.
		for (int i = 0; i < this.list.size(); i++) {
			imageview = new ImageView(context);
			ImageUtil.getInstance(context).displayImage(list.get(i), imageview, null);
			imageview.setScaleType(ScaleType.FIT_XY);
			imageview.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Reports currentItem rather than the loop index, which is the page last set
					// by selection or by the timer.
					if (oClickListener != null)
						oClickListener.onClick(currentItem);
				}
			});
			listimage.add(imageview);
		}

		dots = new ArrayList<View>();
		View dot_view;
		for (int i = 0; i < this.list.size(); i++) {
			dot_view = new View(context);
			// Only dot 0 starts selected, matching the oldPosition of 0 set by resetView.
			dot_view.setBackgroundResource(i == 0 ? select_dot_id : default_dot_id);
			dot_view.setLayoutParams(layoutParams_dots);
			linear_dots.addView(dot_view);
			dots.add(dot_view);
		}
		if (this.list.size() == 1) {
			// A single image keeps its dot's space but hides it, because INVISIBLE, unlike GONE,
			// still takes up room.
			dots.get(0).setVisibility(View.INVISIBLE);
		}
		// addAll only rebinds the same listimage reference. notifyDataSetChanged, together with
		// getItemPosition returning POSITION_NONE, makes the pager drop and re-create every page.
		adapter.addAll(listimage);
		adapter.notifyDataSetChanged();
		// Playing follows this call's choice, so stopPlay and reStartPlay act on this timer only.
		play_state = need_auto_scroll;
		if(need_auto_scroll)
		{
			scheduService = Executors.newSingleThreadScheduledExecutor();
			// The first advance comes after 4 s, then 4 s after each run ends. The future is kept
			// so that stopPlay can cancel just this task.
			future = scheduService.scheduleWithFixedDelay(runnable_play, 4, 4, TimeUnit.SECONDS);
		}
	}

	/**
	 * 刷新时,重置一些参数
	 */
	private void resetView() {
		// Reset to 0 so that the next timer tick goes to page 1.
		currentItem = 0;
		oldPosition = 0;
		if (listimage != null) {
			listimage.clear();
		}
		if (dots != null) {
			dots.clear();
		}
		if (linear_dots != null) {
			linear_dots.removeAllViews();
		}
		if (scheduService != null && !scheduService.isShutdown()) {
			// shutdown stops further runs of the periodic task under the executor's default
			// policy.
			scheduService.shutdown();
			scheduService = null;
		}
	}
	
	/**
	 * 重置小圆点背景
	 * @param default_Id
	 * @param selectId
	 */
	public void setDotImage(int default_Id, int selectId)
	{
		// Dots that already exist only take the new ids when onPageSelected restyles them.
		default_dot_id = default_Id;
		select_dot_id = selectId;
	}

	/**
	 * 内部类适配器
	 *
	 */
	private class MyAdapter extends PagerAdapter {
		/**
		 * This is the same list instance as the outer listimage, which updateImages clears and
		 * refills in place.
		 */
		List<ImageView> listimage;

		public MyAdapter(List<ImageView> listimage) {
			this.listimage = listimage;
		}

		public void addAll(List<ImageView> listimage) {
			this.listimage = listimage;
		}

		@Override
		public int getCount() {
			return listimage.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Pages are keyed by the ImageView itself, which instantiateItem returns.
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The view is added to the pager container and returned as its own key.
			container.addView(listimage.get(position));
			return listimage.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The page itself: after updateImages the list holds the new pages, not the old ones.
			container.removeView((View) object);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// The timer's thread would otherwise outlive the screen and keep this view.
		if (scheduService != null) {
			scheduService.shutdown();
			scheduService = null;
		}
	}

	public boolean isPlay_state() {
		// Tracks whether the advance task is scheduled, as set by updateImages, stopPlay and
		// reStartPlay.
		return play_state;
	}

	/**
	 * Needs the executor from updateImages(list, true), else does nothing; restarts with a 2 s
	 * delay and interval, not the initial 4 s.
	 */
	public void reStartPlay() {
		if (!play_state && scheduService != null) {
			future = scheduService.scheduleWithFixedDelay(runnable_play, 2, 2, TimeUnit.SECONDS);
			// play_state was false here, so this always sets it to true.
			play_state = !play_state;
		}
	}

	public void stopPlay() {
		if (play_state) {
			// Expects future to have been set by updateImages(list, true). cancel(true) may
			// interrupt a tick that is running.
			future.cancel(true);
			play_state = play_state? false : true;  
		}
	}
	
	Runnable runnable_play = new Runnable() {

		@Override
		public void run() {
			// An empty list would make the modulo below divide by zero, so the tick is skipped.
			if (list == null || list.size() == 0) {
				return;
			}
			// Example: with 3 images and currentItem 2, (2 + 1) % 3 = 0 wraps to the first page.
			// This runs on the executor thread, so it only posts a message and never touches the
			// pager.
			currentItem = (currentItem + 1) % list.size();
			handler.obtainMessage().sendToTarget();
		}
	};

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Moving the pager fires onPageSelected, which updates the dots and calls callBack.
			viewpager.setCurrentItem(currentItem);
			super.handleMessage(msg);
		}
	};

	CallBack callBack;

	/**
	 * Setter method for property <tt>callBack</tt>.
	 * 
	 * @param callBack
	 *            the callBack to set
	 */
	public void setCallBack(CallBack callBack) {
		this.callBack = callBack;
		// Once a callback is set, the whole dot row is removed from layout and the position is
		// shown only through callBack.
		if (linear_dots != null) {
			linear_dots.setVisibility(View.GONE);
		}
	}

	/**
	 * @des 图片点击事件接口
	 */
	public interface onItemClickListener {
		/**
		 * i is currentItem at the moment of the click.
		 */
		void onClick(int i);
	}

	public void setonClickListener(onItemClickListener oClickListener) {
		this.oClickListener = oClickListener;
	}

	/**
	 * @des 用于返回位置
	 */
	public interface CallBack {
		/**
		 * i is the page index just selected.
		 */
		public void callBack(int i);
	}

	/**
	 * 返回集合的大小
	 * @return
	 */
	public int getListSize(){return list.size();}
	
}
