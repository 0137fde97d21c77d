/*
 * Checks the behaviour that callers of the core library depend on, inside Robolectric activities
 * on top of AppTestBase. The HTTP test drives BaseHttpNpi.getWithObject through a small subclass.
 * It shows how the prototype object picks the shape of the parsed reply, and which exception an
 * unreadable reply and a missing network raise. Two paging tests run list tasks against a
 * PullToRefreshListView and one shared RefreshInfo, recording each page number asked for so the
 * order of requests can be asserted. The other tests cover selection in BaseChoseAdapter, the view
 * swap of LoadViewHelper, and ImageUtil loading from file, http and drawable addresses.
 */
package com.jalrevo.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrevo.core.adapter.BaseChoseAdapter;
import com.jalrevo.core.bean.Category;
import com.jalrevo.core.bean.CommonTaskInfo;
import com.jalrevo.core.bean.RefreshInfo;
import com.jalrevo.core.bean.VersionInfo;
import com.jalrevo.core.exception.NetworkUnavailableException;
import com.jalrevo.core.exception.ReflectException;
import com.jalrevo.core.image.ImageUtil;
import com.jalrevo.core.npi.BaseHttpNpi;
import com.jalrevo.core.task.BaseListCommonAsyncTask;
import com.jalrevo.core.task.BaseLoadListAsyncTask;
import com.jalrevo.core.view.loading.LoadViewHelper;
import com.jalrevo.core.view.pullrefresh.PullToRefreshBase;
import com.jalrevo.core.view.pullrefresh.PullToRefreshListView;
import com.jalrevo.zjbjc.AppTestBase;
import com.jalrevo.zjbjc.bean.User;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

/** The rules the core's callers rest on: HTTP parsing, list paging, selection, load views, images. */
public class CoreRulesTest extends AppTestBase {

	/**
	 * Base address for the parsing test; each call appends an endpoint path and its query to it.
	 */
	private static final String API = "http://www.store.example/api/";

	/** A caller of BaseHttpNpi, as HttpNpi is one. */
	static class Npi extends BaseHttpNpi {
		Npi(Context context) {
			super(context);
		}

		<T> CommonTaskInfo<T> get(String url, T data, Object item) throws NetworkUnavailableException, ReflectException {
			// The prototype passed as data decides the parsed shape. An ArrayList with a Category
			// item gives a list of categories, a User with a null item gives one bean, and a
			// String gives text. The fresh CommonTaskInfo carries the status and data back.
			return getWithObject(url, null, new CommonTaskInfo<T>(), data, item);
		}

		/**
		 * Fixed settings the base class reads: five-second connect and read limits, and UTF-8
		 * decoding.
		 */
		public int setConnectTimeOut() { return 5000; }
		public int setReadTimeOut() { return 5000; }
		public String setCharEncode() { return "UTF-8"; }
		public VersionInfo getAppNewVersion() { return null; }
	}

	@Test
	public void httpNpiParsesListsBeansAndStringsAndReportsFailures() throws Exception {
		Npi npi = new Npi(app());
		// An empty list plus one Category prototype turns the JSON array into Category beans;
		// index 1 is the second category.
		List<Category> cats = npi.get(API + "all_categories", new ArrayList<Category>(), new Category()).getData();
		assertEquals(3, cats.size());
		assertEquals("钢材", cats.get(1).getC_name());
		// A User prototype with no item parses the reply object into a single bean, and the status
		// flag shows success.
		CommonTaskInfo<User> login = npi.get(API + "login?username=demo&password=demo123", new User(), null);
		assertTrue(login.getStatus());
		assertEquals("demo", login.getData().getUsername());
		// a String prototype: a JSON string gives its value, an object its JSON text
		assertEquals("0", npi.get(API + "cart_products_nums", "", null).getData());
		// The same login reply read with a String prototype comes back as JSON text, which
		// fastjson can parse again to reach the username.
		String text = npi.get(API + "login?username=demo&password=demo123", "", null).getData();
		assertEquals("demo", com.alibaba.fastjson.JSON.parseObject(text).getString("username"));

		// The bytes of an image are not JSON, so parsing fails with ReflectException instead of
		// returning a result.
		try {
			npi.get("http://www.shop.example//upload/goods/p1.png", new User(), null);
			fail("an image is no reply");
		} catch (ReflectException expected) {
		}
		// Keep the real network info so the finally block can restore it, and later code in the
		// same application sees a network again.
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		// With no active network, the same call that worked above must raise
		// NetworkUnavailableException.
		shadowOf(cm).setActiveNetworkInfo(null);
		try {
			npi.get(API + "all_categories", new ArrayList<Category>(), new Category());
			fail("no network");
		} catch (NetworkUnavailableException expected) {
		} finally {
			shadowOf(cm).setActiveNetworkInfo(network);
		}
	}

	/**
	 * A minimal selectable adapter: each row is a TextView holding the item's text.
	 */
	static class Rows extends BaseChoseAdapter<String> {
		Rows(Context context) {
			super(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses the recycled row when one is given, and makes a new TextView otherwise.
			TextView t = convertView == null ? new TextView(context) : (TextView) convertView;
			t.setText(getItem(position));
			// Runs on every bind, so a reused view shows the chosen state of its new position
			// rather than its old one.
			setSelected(t, position);
			return t;
		}
	}

	/**
	 * Puts the pull-to-refresh wrapper on screen and returns its inner ListView, which takes the
	 * adapter and the scroll position.
	 */
	private static ListView listIn(Activity a, PullToRefreshListView list) {
		a.setContentView(list);
		return list.getRefreshableView();
	}

	/**
	 * Pages have 20 rows and page 3 is empty. Scrolling to the last row asks for the next page.
	 * After the empty page the footer shows no-more-data and scrolling stops asking, until a
	 * pull-down refresh brings rows again.
	 */
	@Test
	public void listTasksPageThroughListViewUtil() {
		final Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		final PullToRefreshListView list = new PullToRefreshListView(a);
		final ListView lv = listIn(a, list);
		final Rows adapter = new Rows(a);
		lv.setAdapter(adapter);
		// Turns on loading more at the end of the list, which the later setSelection steps rely
		// on.
		list.setScrollLoadEnabled(true);
		final RefreshInfo info = new RefreshInfo();
		// Each page number the task worked on, in order; the final assertions compare it with the
		// expected sequence.
		final List<Integer> asked = new ArrayList<Integer>();
		class Page extends BaseListCommonAsyncTask<String> {
			Page() {
				super(a, list, adapter, info);
			}

			@Override
			protected CommonTaskInfo<List<String>> onDoInBackgound() {
				// Records the page that RefreshInfo holds when the work runs, so the assertions
				// see which page the task chose.
				asked.add(info.getPage());
				List<String> rows = new ArrayList<String>();
				// Pages 1 and 2 give 20 rows and page 3 gives none. Each row is tagged with its
				// page so the adapter's order can be checked.
				for (int i = 0; i < (info.getPage() == 3 ? 0 : 20); i++) {
					rows.add("p" + info.getPage() + "-" + i);
				}
				CommonTaskInfo<List<String>> t = new CommonTaskInfo<List<String>>();
				t.setStatus(true);
				t.setData(rows);
				return t;
			}
		}
		list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			public void onPullDownToRefresh(PullToRefreshBase<ListView> v) {
				// Pull-down sets the refresh flag and pull-up clears it; the later assertions show
				// that a refresh asks for page 1 again and replaces the rows.
				info.setRefresh(true);
				new Page().execute();
			}

			public void onPullUpToRefresh(PullToRefreshBase<ListView> v) {
				info.setRefresh(false);
				new Page().execute();
			}
		});

		// Starts the first load the way a pull-down would.
		list.doPullRefreshing(true, 0);
		waitFor("page 1", () -> adapter.getCount() == 20);
		// Showing row 19, the last of 20, counts as scrolling to the end and asks for page 2,
		// bringing the count to 40.
		lv.setSelection(19);
		waitFor("page 2", () -> adapter.getCount() == 40);
		assertEquals("p1-0", adapter.getItem(0));
		assertEquals("p2-19", adapter.getItem(39));
		// Reaching the end again asks for page 3, which is empty. The rows stay at 40 and the
		// footer text becomes the no-more-data string.
		lv.setSelection(39);
		waitFor("empty page 3", () -> asked.size() == 3);
		idle(100);
		assertTrue(texts(list).contains(a.getString(R.string.pull_to_refresh_no_more_data)));
		// Scrolling away and back to the end must not ask again, so asked stays at pages 1, 2 and
		// 3.
		lv.setSelection(0);
		idle(100);
		lv.setSelection(39);
		idle(300);
		assertEquals(Arrays.asList(1, 2, 3), asked);
		assertEquals(40, adapter.getCount());

		// a refresh that brings rows turns scrolling to the end back into loading more
		lv.setSelection(0);
		idle(100);
		// The refresh starts over at page 1, and the adapter holds 20 rows, not 60.
		list.doPullRefreshing(true, 0);
		waitFor("page 1 again", () -> asked.size() == 4 && adapter.getCount() == 20);
		lv.setSelection(19);
		waitFor("page 2 by scrolling", () -> adapter.getCount() == 40);
		assertEquals(Arrays.asList(1, 2, 3, 1, 2), asked);
	}

	/**
	 * Driven by hand: after a page comes back empty, the next load asks for the same page number
	 * again instead of moving past it.
	 */
	@Test
	public void loadListTaskAsksAgainForAPageThatBroughtNothing() {
		final Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		final PullToRefreshListView list = new PullToRefreshListView(a);
		final Rows adapter = new Rows(a);
		listIn(a, list).setAdapter(adapter);
		final RefreshInfo info = new RefreshInfo();
		final List<Integer> asked = new ArrayList<Integer>();
		class Page extends BaseLoadListAsyncTask<String> {
			Page(boolean refresh) {
				super(a, list, adapter, info);
				// The flag is set while the task is built, so each task already knows whether to
				// ask for page 1 or the next page.
				info.setRefresh(refresh);
			}

			@Override
			protected CommonTaskInfo<List<String>> onDoInBackgound() {
				asked.add(info.getPage());
				List<String> rows = new ArrayList<String>();
				// page 2 is still empty the first time it is asked for
				for (int i = 0; i < (asked.size() == 2 ? 0 : 20); i++) {
					rows.add("p" + info.getPage() + "-" + i);
				}
				CommonTaskInfo<List<String>> t = new CommonTaskInfo<List<String>>();
				t.setStatus(true);
				t.setData(rows);
				return t;
			}
		}
		new Page(true).execute();
		waitFor("page 1", () -> adapter.getCount() == 20);
		new Page(false).execute();
		waitFor("an empty page 2", () -> asked.size() == 2);
		idle(100);
		// The retry asks for page 2 again. Its 20 rows follow page 1's, so index 20 is the first
		// row of page 2.
		new Page(false).execute();
		waitFor("page 2", () -> adapter.getCount() == 40);
		assertEquals(Arrays.asList(1, 2, 2), asked);
		assertEquals("p2-0", adapter.getItem(20));
	}

	/**
	 * Each click toggles one position. Clicking 1 and 3 gives b and d; clicking 1 again leaves
	 * only d.
	 */
	@Test
	public void choseAdapterSelectsAllAndRemovesChosenRows() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		Rows rows = new Rows(a);
		rows.addAll(Arrays.asList("a", "b", "c", "d"));
		// A real row view is clicked so its background colour can be checked; the null-view clicks
		// show that a view is not required.
		View row1 = rows.getView(1, null, null);
		rows.onItemClick(row1, 1);
		rows.onItemClick(null, 3);
		assertEquals(Arrays.asList("b", "d"), rows.getChosedItemList());
		assertEquals(a.getResources().getColor(R.color.select_color),
				((android.graphics.drawable.ColorDrawable) row1.getBackground()).getColor());
		rows.onItemClick(row1, 1);
		assertEquals(Collections.singletonList("d"), rows.getChosedItemList());
		// choseAllView marks all four rows. clearAllView unchooses every one, so the next two
		// clicks start from nothing.
		rows.choseAllView();
		assertEquals(4, rows.getChosedNumber());
		rows.clearAllView();
		rows.onItemClick(null, 0);
		rows.onItemClick(null, 2);
		// Removes the chosen rows 0 and 2 (a and c) from the data and empties the selection, which
		// leaves b and d.
		rows.clearChosedView();
		assertEquals(Arrays.asList("b", "d"), rows.getList());
		assertEquals(0, rows.getChosedNumber());
	}

	/**
	 * The helper replaces the content view inside its parent with a no-data view, and restore puts
	 * the content back.
	 */
	@Test
	public void loadViewHelperSwapsEmptyViewWithRetryAndRestores() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		FrameLayout root = new FrameLayout(a);
		TextView content = new TextView(a);
		root.addView(content);
		final int[] retried = { 0 };
		// The content already sits in a parent, because the swap takes place in that parent.
		LoadViewHelper helper = new LoadViewHelper(content);
		helper.showEmpty(new View.OnClickListener() {
			public void onClick(View v) {
				retried[0]++;
			}
		});
		// While the empty view shows, the content is detached and the root holds only the no-data
		// title and tip texts.
		assertNull(content.getParent());
		assertEquals(Arrays.asList(a.getString(R.string.load_view_load_no_data),
				a.getString(R.string.load_view_load_no_data_tips)), texts(root));
		// Clicking the view that was swapped in calls the retry listener exactly once.
		root.getChildAt(0).performClick();
		assertEquals(1, retried[0]);
		// restore leaves the content as the root's only child, so the empty view is removed rather
		// than kept beside it.
		helper.restore();
		assertSame(root, content.getParent());
		assertEquals(1, root.getChildCount());
	}

	/**
	 * Shows the address through the ImageUtil singleton, then waits until a bitmap drawable is
	 * set, because the view gets its drawable only after a wait.
	 */
	private static Bitmap shown(final ImageView view, String uri) {
		ImageUtil.getInstance(app()).displayImage(uri, view, null);
		waitFor(uri, () -> view.getDrawable() instanceof BitmapDrawable);
		return ((BitmapDrawable) view.getDrawable()).getBitmap();
	}

	@Test
	public void imageLoaderReadsHttpFileAndDrawableAddresses() throws Exception {
		File file = new File(app().getCacheDir(), "picture.png");
		// A 30×20 PNG is written to the cache folder; the file address must give back a bitmap 30
		// pixels wide.
		ImageIO.write(new BufferedImage(30, 20, BufferedImage.TYPE_INT_RGB), "png", file);
		assertEquals(30, shown(new ImageView(app()), "file://" + file.getAbsolutePath()).getWidth());
		// For an http address, only the arrival of a bitmap is checked.
		assertNotNull(shown(new ImageView(app()), "http://www.shop.example//upload/goods/p1.png"));
		// publish_add_image_normal, as EditUploadPhoto loads it
		assertEquals(BitmapFactory.decodeResource(app().getResources(), 2130837615).getWidth(),
				shown(new ImageView(app()), "drawable://2130837615").getWidth());
	}
}
