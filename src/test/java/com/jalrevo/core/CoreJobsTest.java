/*
 * Robolectric tests that drive the core library the way the app uses it. They show ShareUtil's
 * popup and its WeChat, SMS and Weibo branches; check that SecondActivity refreshes and loads
 * more; check that BaseTabTopActivity makes one tab per fragment; check DrawBorderAdapter's grid
 * lines by reading pixels; and take BaseLoadAsyncTask through loading, content, no-network and
 * retry. start, idle, waitFor, lastToast, texts and app are inherited from AppTestBase.
 */
package com.jalrevo.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.jalrevo.core.activity.BaseTabTopActivity;
import com.jalrevo.core.adapter.DrawBorderAdapter;
import com.jalrevo.core.adapter.TabFragmentPagerAdapter;
import com.jalrevo.core.bean.Category;
import com.jalrevo.core.bean.Share;
import com.jalrevo.core.exception.NetworkUnavailableException;
import com.jalrevo.core.exception.ReflectException;
import com.jalrevo.core.fragment.BaseFragment;
import com.jalrevo.core.task.BaseLoadAsyncTask;
import com.jalrevo.core.util.ShareUtil;
import com.jalrevo.core.view.BorderLinearLayout;
import com.jalrevo.core.view.ScrollViewPager;
import com.jalrevo.core.view.pullrefresh.PullToRefreshListView;
import com.jalrevo.zjbjc.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** J11 and J28: the core library as its callers use it. */
public class CoreJobsTest extends AppTestBase {

	/**
	 * A plain Activity taken through setup, used as a context and a host.
	 */
	private static Activity host() {
		return Robolectric.buildActivity(Activity.class).setup().get();
	}

	/**
	 * Returns a view from the most recent popup and asserts that the popup is showing, so show
	 * must have been called just before.
	 */
	private static View shareItem(int id) {
		PopupWindow w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(w.isShowing());
		return w.getContentView().findViewById(id);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // real text measures
	public void sharePopup() {
		Activity a = host();
		Share share = new Share();
		share.setSystemMsg("这个商品不错 http://www.shop.example/p/1");
		share.setWebpageUrl("http://www.shop.example/p/1");
		// ShareUtil is a singleton that holds this Share, so every branch below reads the same
		// text and link.
		ShareUtil.getInstance().setShare(share);
		View anchor = a.getWindow().getDecorView();

		// WeChat and the friends' circle: no WeChat app on this device
		ShareUtil.getInstance().show(a, anchor);
		// 取消, sized from the screen width, shows its label whole
		idle(100);
		TextView cancel = (TextView) shareItem(R.id.share_poplayout_cancel);
		// The laid-out label height must fit inside the view's height minus its vertical padding,
		// which means the text is not cut off.
		assertTrue(cancel.getLayout().getHeight() <= cancel.getHeight() - cancel.getPaddingTop() - cancel.getPaddingBottom());
		shareItem(R.id.weixin).performClick();
		// Tapping an item closes the popup before the action runs.
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
		waitFor("WeChat toast", () -> "你没有安装微信客户端".equals(lastToast()));
		// Clearing the toasts keeps the second wait from matching the toast already shown.
		ShadowToast.reset();
		ShareUtil.getInstance().show(a, anchor);
		shareItem(R.id.friend_circle).performClick();
		waitFor("friends' circle toast", () -> "你没有安装微信客户端".equals(lastToast()));
		// The friends'-circle choice sets its flag on the Share even though WeChat is absent.
		assertTrue(share.isFriendCircle());

		// SMS: the messaging screen with the text
		ShareUtil.getInstance().show(a, anchor);
		shareItem(R.id.system_msg).performClick();
		// The next Activity intent that the host started.
		Intent sms = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		// The SMS goes to an empty recipient, with the share text as its body.
		assertEquals("smsto:", sms.getDataString());
		assertEquals(share.getSystemMsg(), sms.getStringExtra("sms_body"));

		// a share app is installed, but not Weibo
		Intent send = new Intent(Intent.ACTION_SEND);
		send.addCategory(Intent.CATEGORY_DEFAULT);
		send.setType("image/*");
		ResolveInfo mail = new ResolveInfo();
		mail.activityInfo = new ActivityInfo();
		mail.activityInfo.packageName = "com.example.mail";
		mail.activityInfo.name = "com.example.mail.Send";
		shadowOf(a.getPackageManager()).addResolveInfoForIntent(send, mail);
		ShareUtil.getInstance().show(a, anchor);
		shareItem(R.id.sina_weibo).performClick();
		assertEquals("您还没有安装该应用哦，请先下载安装后再分享", lastToast());
	}

	@Test
	public void secondActivityRefreshesAndLoadsMore() {
		SecondActivity a = start(SecondActivity.class);
		// The content root's first child is the pull-to-refresh view, and its inner ListView is
		// the list under test.
		final ListView lv = ((PullToRefreshListView) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0))
				.getRefreshableView();
		// The first page has 26 entries.
		waitFor("26 names", () -> lv.getCount() == 26);
		assertEquals("Abbaye de Belloc", lv.getAdapter().getItem(0));
		// Selecting the last row triggers loading the next page, whose first name repeats at index
		// 26.
		lv.setSelection(25);
		waitFor("load more", () -> lv.getCount() == 52);
		assertEquals("Abbaye de Belloc", lv.getAdapter().getItem(26));
	}

	/**
	 * A minimal fragment holding one TextView, with empty data hooks.
	 */
	public static class Page extends BaseFragment {
		@Override
		protected View onCreateView(LayoutInflater inflater) {
			TextView t = new TextView(getActivity());
			t.setText("page");
			return t;
		}

		@Override
		public void reStoreData() {
		}

		@Override
		public void resetData() {
		}

		@Override
		public void clearData() {
		}
	}

	/**
	 * Two pages. onClick uses the tapped view's id as the page index, which works because the tab
	 * buttons are numbered by position, as asserted below.
	 */
	public static class Tabs extends BaseTabTopActivity {
		@Override
		protected void initWidget() {
			addFragment(new Page());
			addFragment(new Page());
		}

		@Override
		protected void initData() {
		}

		@Override
		public void onClick(View v) {
			((ScrollViewPager) findViewById(R.id.vp_home)).setCurrentItem(v.getId());
		}
	}

	@Test
	public void tabTopActivityGetsOneTabPerFragment() {
		Tabs a = start(Tabs.class);
		RadioGroup group = (RadioGroup) a.findViewById(R.id.rg_bottom);
		assertEquals(2, group.getChildCount());
		assertEquals(1, group.getChildAt(1).getId());
		ScrollViewPager pager = (ScrollViewPager) a.findViewById(R.id.vp_home);
		assertEquals(2, pager.getAdapter().getCount());
		// Lets the pager attach the fragments' views before they are read.
		idle(100);
		View first = ((TabFragmentPagerAdapter) pager.getAdapter()).getItem(0).getView();
		assertNotNull(first);
		assertSame(pager, first.getParent());
		// each button an equal share of the row, 48dp high, with the tab look; a tap shows its page
		View second = group.getChildAt(1);
		// Two buttons share the group's width equally.
		assertEquals(group.getWidth() / 2, second.getWidth());
		assertEquals(48, second.getHeight());
		assertEquals(R.drawable.selector_home_radio_bg, shadowOf(second.getBackground()).getCreatedFromResId());
		assertTrue(second.performClick());
		assertEquals(1, pager.getCurrentItem());
	}

	static class Cells extends DrawBorderAdapter<String> {
		Cells(Context context) {
			// Red is the colour that the pixel checks in borders compare against.
			super(context, 2, 4, Color.RED);
		}

		/**
		 * Each cell is a bare BorderLinearLayout whose edges setBorder chooses from the position.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			BorderLinearLayout cell = new BorderLinearLayout(context, null);
			setBorder(cell, position);
			return cell;
		}
	}

	/** Border pixels of a cell: {right edge, bottom edge}. */
	private static boolean[] borders(View cell) {
		// Lays the cell out at exactly 40 by 40, draws it into a bitmap and samples the middle of
		// its right edge (39,20) and its bottom edge (20,39).
		cell.measure(View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY));
		cell.layout(0, 0, 40, 40);
		Bitmap b = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		cell.draw(new Canvas(b));
		return new boolean[] { b.getPixel(39, 20) == Color.RED, b.getPixel(20, 39) == Color.RED };
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void drawBorderAdapterDrawsGridLines() {
		Cells cells = new Cells(host());
		cells.addAll(Arrays.asList("a", "b", "c"));
		// two columns, three cells: inner lines only
		assertTrue(Arrays.equals(new boolean[] { true, true }, borders(cells.getView(0, null, null))));
		assertTrue(Arrays.equals(new boolean[] { false, true }, borders(cells.getView(1, null, null))));
		assertTrue(Arrays.equals(new boolean[] { true, false }, borders(cells.getView(2, null, null))));
		// four cells fill the last row: it has no inner bottom line either
		cells.addAll(Arrays.asList("d"));
		// Adding a fourth cell fills the second row, and cell 2 still has a right line and no
		// bottom line.
		assertTrue(Arrays.equals(new boolean[] { true, false }, borders(cells.getView(2, null, null))));
	}

	/**
	 * A load task that fetches categories in the background and shows their count in the content
	 * view; the base class swaps loading, error and content views around it.
	 */
	static class LoadCategories extends BaseLoadAsyncTask<List<Category>> {
		final TextView content;

		LoadCategories(Activity a, TextView content, ReLoadData retry) {
			super(a, content, retry);
			this.content = content;
		}

		@Override
		protected List<Category> onDoInBackgound() throws NetworkUnavailableException, ReflectException {
			return app().getNpi().getBatchCate().getData();
		}

		@Override
		protected void onAfterRefresh(List<Category> t) {
			content.setText(t.size() + " 类");
		}
	}

	@Test
	public void loadTaskShowsLoadingContentAndNoNetworkWithRetry() {
		final Activity a = host();
		final FrameLayout root = new FrameLayout(a);
		final TextView content = new TextView(a);
		root.addView(content);
		a.setContentView(root);
		// Each retry starts a new task with this same callback, so a failed retry can be retried
		// again.
		final BaseLoadAsyncTask.ReLoadData retry = new BaseLoadAsyncTask.ReLoadData() {
			@Override
			public void doLoad() {
				new LoadCategories(a, content, this).execute();
			}
		};

		new LoadCategories(a, content, retry).execute();
		// Right after execute, the root holds only the loading text, so the content view has been
		// taken out.
		assertEquals(Arrays.asList(a.getString(R.string.text_loading)), texts(root));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// The content view being back in the root marks the end of the load.
		waitFor("content", () -> content.getParent() == root);
		assertEquals("3 类", content.getText().toString());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		// Clearing the active network sends the next load down the no-network path; the old
		// network is kept so it can be restored.
		shadowOf(cm).setActiveNetworkInfo(null);
		// Cleared so that "3 类" appearing again proves that the retry loaded.
		content.setText("");
		new LoadCategories(a, content, retry).execute();
		waitFor("no network view", () -> texts(root).contains(a.getString(R.string.load_view_load_no_wifi)));
		assertEquals("请检查网络连接", lastToast());

		shadowOf(cm).setActiveNetworkInfo(network);
		// The no-network view is now the root's first child, and tapping it runs the retry.
		root.getChildAt(0).performClick();
		waitFor("content after retry", () -> content.getParent() == root);
		assertEquals("3 类", content.getText().toString());
		// After the retry only the content view remains, with no leftover loading or error view.
		assertEquals(1, root.getChildCount());
	}
}
