/*
 * Covers browsing: splash to home, the home slider and product sections, the ad and charges-policy
 * web pages, the call button, search with its history, the category menu, and the goods list's
 * paging, sorting, filtering, empty and offline states. Each test starts its activities fresh,
 * waits on background loads with waitFor, and drives gestures by sending synthetic touch events.
 * Some helpers reach private state by reflection: the filter row's popup and the shop's product
 * map, which j2 rewrites and restores in a finally block so later tests see the original tags.
 */
package com.jalrevo.zjbjc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jalrevo.core.view.pullrefresh.PullToRefreshGridView;
import com.jalrevo.zjbjc.bean.MineShoppingProducte;
import com.jalrevo.zjbjc.bean.ProductModel;
import com.jalrevo.zjbjc.ui.HomeActivity;
import com.jalrevo.zjbjc.ui.SearchResultActivity;
import com.jalrevo.zjbjc.ui.SplashActivity;
import com.jalrevo.zjbjc.ui.category.CategoryActivity;
import com.jalrevo.zjbjc.ui.category.EditOrderActivity;
import com.jalrevo.zjbjc.ui.category.GoodDetialActivity;
import com.jalrevo.zjbjc.ui.category.GoodListActivity;
import com.jalrevo.zjbjc.ui.personal.CommonWebActivity;
import com.jalrevo.zjbjc.view.ExpandTabView;
import com.jalrevo.zjbjc.view.ToggleScreenView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import shop.ShopServer;

/** J1-J7: start, home, web page, call, search, categories, goods list. */
public class BrowseJobsTest extends AppTestBase {

	/**
	 * The preference key for the search history, stored as a JSON array of keywords; j5 seeds it
	 * and reads it back through history().
	 */
	private static final String HISTORY = "key_word_history";

	@Test
	public void j1_splashShowsWelcomeImageClearsOldVersionAndOpensHome() {
		SharedPreferences sp = app().getSharedPreferencesUtil().getSharedPreferences();
		// An older stored version plus an extra key set up the upgrade path: the splash should
		// wipe all preferences and store the current version.
		sp.edit().putString(SplashActivity.COMMUNITY_CURRENT_PACKAGE_VERSION, "0.0.1").putString("left_over", "x").commit();
		SplashActivity splash = start(SplashActivity.class);
		assertNull("an older version's preferences are cleared", sp.getString("left_over", null));
		assertEquals(app().getDeviceInfo().getVersion(), sp.getString(SplashActivity.COMMUNITY_CURRENT_PACKAGE_VERSION, null));
		ImageView iv = (ImageView) splash.findViewById(R.id.splash_iv);
		assertEquals(R.drawable.bg_splash, shadowOf(iv.getDrawable()).getCreatedFromResId());
		// 1900 ms shows nothing started yet; the further 200 ms (2100 in all) passes the 2 s
		// delay.
		idle(1900);
		assertNull("home waits 2 s", shadowOf(splash).getNextStartedActivity());
		idle(200);
		assertEquals(HomeActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertTrue("back on home does not lead to the splash", splash.isFinishing());
		// The welcome image is downloaded in the background; its recorded name shows the download
		// finished.
		waitFor("the welcome image", () -> "w1.png".equals(app().getLocalImageName()));
		assertTrue(new File(app().IMAGE_PATH, "w1.png").isFile());

		// next launch: the downloaded file, and nothing cleared
		SplashActivity again = start(SplashActivity.class);
		ImageView iv2 = (ImageView) again.findViewById(R.id.splash_iv);
		assertNotEquals(R.drawable.bg_splash, shadowOf(iv2.getDrawable()).getCreatedFromResId());
		// 64 is the width of the downloaded image, so the file rather than the built-in drawable
		// is on screen.
		assertEquals(64, iv2.getDrawable().getIntrinsicWidth());
		assertEquals("w1.png", app().getLocalImageName());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // real text measures: the sections' heights depend on them
	public void j2_homeFillsSliderAndSectionsReloadsAndExitsOnDoubleBack() throws Exception {
		HomeActivity home = home();
		assertEquals(3, slider(home).getAdapter().getCount());
		for (int id : SECTIONS) {
			assertEquals(View.VISIBLE, home.findViewById(id).getVisibility());
		}
		assertEquals(6, ((GridView) home.findViewById(R.id.home_product_tuan_gv)).getAdapter().getCount());
		sectionsShowAllSix(home);
		// A new home under different qualifiers checks that the sections still fit at another
		// screen size.
		RuntimeEnvironment.setQualifiers("w480dp-h800dp-xhdpi");
		sectionsShowAllSix(home());

		// the shop drops the free section: a pull down hides it, the home tab shows it again
		List<String> freeTags = setFreeTags(null);
		// The current first slide is remembered: once it leaves the slider, the pull-down reload
		// has replaced the slides.
		View oldSlide = slider(home).getChildAt(0);
		try {
			// A drag from y 50 down to 650 on the refresh root triggers the reload.
			drag(home.findViewById(R.id.refresh_root), 50, 650);
			waitFor("the old slides to leave the slider", () -> oldSlide.getParent() == null);
			assertTrue(slider(home).getChildCount() <= 3);
			waitFor("the free section to hide", () -> home.findViewById(R.id.home_product_free_llt).getVisibility() == View.GONE);
			assertEquals(View.VISIBLE, home.findViewById(R.id.home_product_hot_llt).getVisibility());
		} finally {
			// Restoring in finally keeps the free products for the home-tab reload below and for
			// later tests.
			setFreeTags(freeTags);
		}
		home.findViewById(R.id.rb_home).performClick();
		waitFor("the free section to show", () -> home.findViewById(R.id.home_product_free_llt).getVisibility() == View.VISIBLE);

		// back once: the toast; after 2 s once more: the toast again; twice quickly: exit
		ShadowToast.reset();
		// The first back only toasts; after 2100 ms the window has passed, so the next back toasts
		// again instead of exiting.
		back(home);
		assertEquals("再按一次退出装家兵", lastToast());
		idle(2100);
		ShadowToast.reset();
		back(home);
		assertEquals("再按一次退出装家兵", lastToast());
		ShadowToast.reset();
		SecurityManager before = System.getSecurityManager();
		// The exit path calls the process exit, which would end the test run; a SecurityManager
		// that throws from checkExit turns it into a catchable exception and allows every other
		// permission so the runtime keeps working.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			back(home);
			fail("the app did not exit");
		} catch (SecurityException expected) {
		} finally {
			// Reinstalling the previous manager in finally leaves later tests with normal exit
			// behaviour.
			System.setSecurityManager(before);
		}
		// A quick second back exits without another toast.
		assertNull(lastToast());
		// Before exiting, the home screen sends the user to the launcher via a MAIN/HOME intent.
		Intent launcherHome = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_MAIN, launcherHome.getAction());
		assertTrue(launcherHome.hasCategory(Intent.CATEGORY_HOME));
	}

	@Test
	public void j3_adAndChargesPolicyOpenTheirPages() {
		HomeActivity home = home();
		slider(home).getChildAt(0).performClick();
		CommonWebActivity ad = next(home, CommonWebActivity.class);
		assertTrue(screenText(ad).contains("春季家装节"));
		assertEquals("http://www.shop.example/info/ad1", shadowOf((android.webkit.WebView) ad.findViewById(R.id.webView)).getLastLoadedUrl());

		// EditOrderActivity expects a list of order lines in INTENT_DATA; one line with count 1 is
		// enough to open it and reach the address tips link.
		MineShoppingProducte line = new MineShoppingProducte();
		line.setNum(1);
		Intent intent = new Intent(app(), EditOrderActivity.class);
		intent.putExtra(EditOrderActivity.INTENT_DATA, new ArrayList<MineShoppingProducte>(Arrays.asList(line)));
		EditOrderActivity order = start(EditOrderActivity.class, intent);
		order.findViewById(R.id.edit_order_address_tips).performClick();
		CommonWebActivity policy = next(order, CommonWebActivity.class);
		assertTrue(screenText(policy).contains("收费政策"));
		assertEquals("http://www.shop.example/info/policy", shadowOf((android.webkit.WebView) policy.findViewById(R.id.webView)).getLastLoadedUrl());
	}

	@Test
	public void j4_callButtonCallsTheShop() {
		HomeActivity home = home();
		home.findViewById(R.id.home_call_iv).performClick();
		Intent call = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:000012345678", call.getDataString());
	}

	@Test
	public void j5_searchRefusesBlankKeepsHistoryOfEightAndOpensResult() {
		// Seeds a full history of eight, with "油烟机" at index 3.
		app().getSharedPreferencesUtil().putString(HISTORY, JSON.toJSONString(Arrays.asList("h1", "h2", "h3", "油烟机", "h5", "h6", "h7", "h8")));
		HomeActivity home = home();
		Dialog dialog = searchDialog(home);
		EditText ed = (EditText) dialog.findViewById(R.id.around_serach_view_keyword_ed);
		// Both the empty string and spaces are refused: a toast, and the dialog stays open.
		for (String blank : new String[]{"", "   "}) {
			ShadowToast.reset();
			ed.setText(blank);
			dialog.findViewById(R.id.home_more).performClick();
			assertEquals("请先输入关键字", lastToast());
			assertTrue(dialog.isShowing());
		}
		// The spaces are trimmed: "地板" goes to the front and the oldest entry "h8" drops off, so
		// the history stays at eight.
		ed.setText(" 地板 ");
		dialog.findViewById(R.id.home_more).performClick();
		assertFalse(dialog.isShowing());
		assertEquals(Arrays.asList("地板", "h1", "h2", "h3", "油烟机", "h5", "h6", "h7"), history());
		SearchResultActivity result = next(home, SearchResultActivity.class);
		GridView grid = ((PullToRefreshGridView) result.findViewById(R.id.list_info_list)).getRefreshableView();
		waitFor("the results", () -> grid.getAdapter().getCount() > 0);
		assertTrue(screenText(result).contains("搜索--地板"));
		assertEquals(4, grid.getAdapter().getCount());
		for (int i = 0; i < 4; i++) {
			assertTrue(((ProductModel) grid.getAdapter().getItem(i)).getName().contains("地板"));
		}

		// a history row searches again and comes to the front
		Dialog again = searchDialog(home);
		ListView rows = (ListView) again.findViewById(R.id.listview);
		assertEquals(8, rows.getAdapter().getCount());
		// After "地板" was put in front, "油烟机" sits at row 4; tapping it moves it to the front
		// without duplicating it.
		rows.performItemClick(null, 4, 4);
		assertEquals(Arrays.asList("油烟机", "地板", "h1", "h2", "h3", "h5", "h6", "h7"), history());
		SearchResultActivity result2 = next(home, SearchResultActivity.class);
		GridView grid2 = ((PullToRefreshGridView) result2.findViewById(R.id.list_info_list)).getRefreshableView();
		// Three of the shop's products match "油烟机".
		waitFor("the results", () -> grid2.getAdapter().getCount() == 3);

		ProductModel first = (ProductModel) grid2.getAdapter().getItem(0);
		grid2.performItemClick(null, 0, 0);
		GoodDetialActivity detail = next(result2, GoodDetialActivity.class);
		// The product id reaches the detail screen in the "good_detial_id" extra.
		assertEquals(first.getId(), detail.getIntent().getStringExtra("good_detial_id"));
	}

	@Test
	public void j6_categoriesMenuChildrenAdsAndChildList() {
		CategoryActivity cat = start(CategoryActivity.class);
		ListView menu = (ListView) cat.findViewById(R.id.category_main);
		ListView children = (ListView) cat.findViewById(R.id.category_child_lv);
		TextView title = (TextView) cat.findViewById(R.id.home_title_tv);
		// Waits for the menu, the first category's children and its two ads, which load
		// separately.
		waitFor("the first category", () -> menu.getAdapter() != null && children.getAdapter() != null
				&& slider(cat).getAdapter().getCount() == 2);
		assertEquals(3, menu.getAdapter().getCount());
		assertEquals("家居建材", title.getText().toString());
		assertEquals(2, children.getAdapter().getCount());
		// Child 1 of the sliding menu is the layer above the menu; a positive translationX means
		// the menu is open.
		View above = cat.getSlidingMenu().getChildAt(1);
		// 400 ms lets the slide animation finish before the offset is read.
		idle(400);
		for (int i = 0; i < 2; i++) {
			boolean open = above.getTranslationX() > 0;
			title.performClick();
			idle(400);
			assertEquals("the title toggles the menu", !open, above.getTranslationX() > 0);
		}
		// Makes sure the menu is open, so choosing an entry can be seen to close it.
		if (above.getTranslationX() == 0) {
			title.performClick();
			idle(400);
		}
		menu.performItemClick(null, 1, 1);
		idle(400);
		assertEquals("choosing closes the menu", 0f, above.getTranslationX(), 0f);
		assertEquals("厨卫电器", title.getText().toString());
		waitFor("the children of 厨卫电器", () -> screenText(cat).contains("油烟机"));

		// Each child row holds a grid of subcategories; row 1, cell 1 is "马桶", with id "222".
		GridView grand = (GridView) children.getChildAt(1).findViewById(R.id.cate_child_gv);
		grand.performItemClick(grand.getChildAt(1), 1, 1);
		GoodListActivity list = next(cat, GoodListActivity.class);
		assertEquals("马桶", list.getIntent().getStringExtra(GoodListActivity.GOOD_LIST_TITLE));
		assertEquals("222", list.getIntent().getStringExtra(GoodListActivity.GOOD_LIST_CATE_ID));
		GridView goods = ((PullToRefreshGridView) list.findViewById(R.id.listview)).getRefreshableView();
		waitFor("the goods of 马桶", () -> goods.getAdapter().getCount() == 2);
	}

	@Test
	public void j7_goodsListPagesAndFilters() {
		GoodListActivity list = start(GoodListActivity.class, category1());
		PullToRefreshGridView ptr = (PullToRefreshGridView) list.findViewById(R.id.listview);
		GridView grid = ptr.getRefreshableView();
		// Category "1" has 12 goods at 10 per page: page 2 adds 2, and page 3 comes back empty.
		waitFor("page 1", () -> grid.getAdapter().getCount() == 10);
		loadMore(ptr);
		waitFor("page 2", () -> grid.getAdapter().getCount() == 12);
		loadMore(ptr);
		// With no rows to wait for, the end of loading is seen by the loading hint disappearing.
		waitFor("page 3", () -> !screenText(list).contains(list.getString(R.string.pull_to_refresh_header_hint_loading)));
		assertEquals("an empty page 3 keeps the rows", 12, grid.getAdapter().getCount());
		// Back at the top, a pull-down reloads only page 1: 12 rows drop back to 10.
		grid.setSelection(0);
		idle(100);
		drag(ptr, 50, 650);
		waitFor("the refresh", () -> grid.getAdapter().getCount() == 10);

		ExpandTabView tabs = (ExpandTabView) list.findViewById(R.id.expand_tab_view);
		assertEquals("11", id(grid, 0)); // newest first
		choose(tabs, 2, 1); // 旧货: create_time asc
		waitFor("oldest first", () -> "30".equals(id(grid, 0)) && grid.getAdapter().getCount() == 10);
		assertEquals("旧货", tabs.getTitle(2));
		choose(tabs, 0, 1); // 销量靠前: sale_num asc, the best sellers first
		waitFor("sales order", () -> "4".equals(id(grid, 1)));
		assertEquals(Arrays.asList("30", "4", "7"), Arrays.asList(id(grid, 0), id(grid, 1), id(grid, 2)));
		assertEquals("销量靠前", tabs.getTitle(0));
		choose(tabs, 1, 2); // 100-200
		waitFor("price band", () -> grid.getAdapter().getCount() == 2);
		assertEquals("100-200", tabs.getTitle(1));
		assertEquals(Arrays.asList("3", "11"), Arrays.asList(id(grid, 0), id(grid, 1)));
		assertFalse(tabs.isPopShowing());
		// switching tabs with the filter open, then closing it by a tap outside: no tab stays chosen
		tabs.getChildAt(0).performClick();
		tabs.getChildAt(2).performClick();
		assertTrue(tabs.isPopShowing());
		// Dismissing the popup directly stands in for a tap outside; the open tab must then be
		// unchosen.
		popup(tabs).dismiss();
		assertFalse(((ToggleScreenView) tabs.getChildAt(2)).getChosed());

		// a home section: 天天特价 (Intent_type 5), newest first
		Intent section = new Intent(app(), GoodListActivity.class);
		section.putExtra(GoodListActivity.GOOD_LIST_TITLE, "天天特价");
		section.putExtra(GoodListActivity.INTENT_TYPE, 5);
		GoodListActivity free = start(GoodListActivity.class, section);
		GridView freeGrid = ((PullToRefreshGridView) free.findViewById(R.id.listview)).getRefreshableView();
		// The "天天特价" section (INTENT_TYPE 5) lists nine products, newest first with id "18".
		waitFor("the free section", () -> freeGrid.getAdapter().getCount() == 9);
		assertEquals("18", id(freeGrid, 0));
	}

	@Test
	public void listsShowEmptyAndOfflineStates() {
		// 1000以上 (no upper bound) finds nothing in 家居建材: the empty view
		GoodListActivity list = start(GoodListActivity.class, category1());
		GridView grid = ((PullToRefreshGridView) list.findViewById(R.id.listview)).getRefreshableView();
		waitFor("page 1", () -> grid.getAdapter().getCount() == 10);
		ExpandTabView tabs = (ExpandTabView) list.findViewById(R.id.expand_tab_view);
		// Option 6 of the price tab is "1000以上".
		choose(tabs, 1, 6);
		waitFor("the empty view", () -> screenText(list).contains("暂无数据"));
		assertEquals("1000以上", tabs.getTitle(1));

		// no network: the categories say so in a toast, the goods list in its no-network view
		shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		ShadowToast.reset();
		start(CategoryActivity.class);
		waitFor("the categories toast", () -> "未能加载到分类信息".equals(lastToast()));
		GoodListActivity offline = start(GoodListActivity.class, category1());
		waitFor("the no-network view", () -> screenText(offline).contains("网络不可用，请检查网络连接"));
		// The goods list's toast is the latest one, shown after the categories' toast.
		assertEquals("请检查网络连接", lastToast());
	}

	// ---- helpers ----

	private static Intent category1() {
		Intent intent = new Intent(app(), GoodListActivity.class);
		intent.putExtra(GoodListActivity.GOOD_LIST_TITLE, "家居建材");
		intent.putExtra(GoodListActivity.GOOD_LIST_CATE_ID, "1");
		return intent;
	}

	/**
	 * Each of the five home sections has its grid at child 1, which sectionsShowAllSix relies on.
	 */
	private static final int[] SECTIONS = {R.id.home_product_tuan_llt, R.id.home_product_specials_llt,
			R.id.home_product_recommend_llt, R.id.home_product_hot_llt, R.id.home_product_free_llt};

	/** Every section's grid lays out all six products, with nothing left behind an inner scroll. */
	private static void sectionsShowAllSix(HomeActivity home) {
		for (int id : SECTIONS) {
			GridView gv = (GridView) ((ViewGroup) home.findViewById(id)).getChildAt(1);
			assertEquals(6, gv.getChildCount());
			// Six laid-out children and no room to scroll further down mean the grid's height fits
			// every row.
			assertFalse(gv.canScrollVertically(1));
		}
	}

	private static HomeActivity home() {
		HomeActivity home = start(HomeActivity.class);
		// Both the slides and the free section load in the background, so the page is ready only
		// when both have arrived.
		waitFor("the home page", () -> slider(home).getAdapter().getCount() > 0
				&& home.findViewById(R.id.home_product_free_llt).getVisibility() == View.VISIBLE);
		idle(100);
		return home;
	}

	private static ViewPager slider(Activity activity) {
		// The slider's ViewPager sits inside the home_ad layout, so it is found in two steps.
		return (ViewPager) activity.findViewById(R.id.home_ad).findViewById(R.id.viewpager);
	}

	private static Dialog searchDialog(HomeActivity home) {
		home.findViewById(R.id.home_serach_view_iv).performClick();
		// The latest dialog is the search dialog the tap just opened.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		return dialog;
	}

	private static List<String> history() {
		return app().getSharedPreferencesUtil().getList(HISTORY).toJavaList(String.class);
	}

	private static String id(GridView grid, int position) {
		// Returns null past the loaded rows, so waitFor conditions can poll before the data arrive
		// without throwing.
		return grid.getAdapter().getCount() > position ? ((ProductModel) grid.getAdapter().getItem(position)).getId() : null;
	}

	/** Opens tab 'tab' of the filter row and picks option 'option'. */
	private static void choose(ExpandTabView tabs, int tab, int option) {
		tabs.getChildAt(tab * 2).performClick();
		idle(100);
		assertTrue(tabs.isPopShowing());
		ListView options = findOptions(tabs);
		// A fresh row view from the adapter is handed to the click, since the popup's own rows may
		// not be laid out yet.
		View row = options.getAdapter().getView(option, null, options);
		options.performItemClick(row, option, option);
		idle(300);
	}

	private static ListView findOptions(ExpandTabView tabs) {
		return (ListView) popup(tabs).getContentView().findViewById(R.id.listView);
	}

	private static android.widget.PopupWindow popup(ExpandTabView tabs) {
		try {
			// Reads ExpandTabView's private "popupWindow" field; a renamed field fails the test
			// with an AssertionError.
			Field f = ExpandTabView.class.getDeclaredField("popupWindow");
			f.setAccessible(true);
			return (android.widget.PopupWindow) f.get(tabs);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Scrolls the grid to its end and pulls up. */
	private static void loadMore(PullToRefreshGridView ptr) {
		GridView grid = ptr.getRefreshableView();
		// Selecting the last row puts the grid at its end, so the upward drag from 600 to 0 pulls
		// up for the next page.
		grid.setSelection(grid.getAdapter().getCount() - 1);
		idle(100);
		drag(ptr, 600, 0);
	}

	/** A finger drag over the view from y0 to y1. */
	private static void drag(View view, float y0, float y1) {
		// Ten ACTION_MOVE events 16 ms apart step linearly from y0 to y1, e.g. 50 to 650 moves 60
		// px per step, with the UP at 200 ms; x stays at 100.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y0, 0));
		for (int i = 1; i <= 10; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, 100, y0 + (y1 - y0) * i / 10, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, y1, 0));
		idle(50);
	}

	private static void back(Activity activity) {
		// Calls onKeyDown directly rather than dispatching through the window, so the screen's own
		// back handling runs.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	/** Sets the tags of the shop's products tagged "free" (null: drops "free"); returns the old ones. */
	@SuppressWarnings("unchecked")
	private static List<String> setFreeTags(List<String> tags) throws Exception {
		// Reads the shop's private product map by reflection and edits its JSON objects in place.
		Field f = ShopServer.class.getDeclaredField("products");
		f.setAccessible(true);
		Map<String, JSONObject> products = (Map<String, JSONObject>) f.get(shop);
		List<String> old = new ArrayList<String>();
		// The rewrite runs while holding the shop's monitor.
		synchronized (shop) {
			int i = 0;
			for (JSONObject g : products.values()) {
				old.add(g.getString("tags"));
				// Restoring pairs saved tags with products by position, so it relies on values()
				// iterating in the same order both times; with null, "free" is replaced in each
				// tag string, e.g. "hot,free" becomes "hot,x".
				g.put("tags", tags == null ? g.getString("tags").replace("free", "x") : tags.get(i++));
			}
		}
		return old;
	}
}
