/*
 * Runs the batch-order screens end to end against the in-process ShopServer. Tests log in by
 * copying the shop's demo user into the application, seed orders and cart lines through the app's
 * own HttpNpi client, then drive BatchListActivity, BatchCenterActivity and BatchHistoryActivity
 * and check the outcome both on screen and by querying the shop again. The shop's state carries
 * over between tests, so counts are read before acting and compared as differences. Screens opened
 * for a result, such as login and the address picker, are started by hand from the captured
 * intent, and their result is handed back with callOnActivityResult.
 */
package com.jalrevo.zjbjc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jalrevo.core.adapter.TabFragmentPagerAdapter;
import com.jalrevo.core.view.ScrollViewPager;
import com.jalrevo.core.view.pullrefresh.PullToRefreshListView;
import com.jalrevo.zjbjc.bean.BatchBean;
import com.jalrevo.zjbjc.bean.BatchDetial;
import com.jalrevo.zjbjc.bean.BatchHisBean;
import com.jalrevo.zjbjc.bean.User;
import com.jalrevo.zjbjc.npi.HttpNpi;
import com.jalrevo.zjbjc.ui.category.AddressEditActicity;
import com.jalrevo.zjbjc.ui.category.AddressListActivtiy;
import com.jalrevo.zjbjc.ui.personal.BatchCenterActivity;
import com.jalrevo.zjbjc.ui.personal.BatchHisDetialActivity;
import com.jalrevo.zjbjc.ui.personal.BatchHistoryActivity;
import com.jalrevo.zjbjc.ui.personal.BatchListActivity;
import com.jalrevo.zjbjc.ui.personal.LoginActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.util.Arrays;
import java.util.List;

/** J25-J27: the batch-order ("报单") screens against the shop stand-in, as the demo user. */
public class BatchJobsTest extends AppTestBase {

	/**
	 * Calls through this client return their response directly on the test thread, so helpers can
	 * read server state without waiting on the looper.
	 */
	private static HttpNpi npi() {
		return app().getNpi();
	}

	private static void login() {
		// Serialises the shop's demo user record and parses it back as the app's User bean; with
		// it set on the application, the screens proceed as logged in.
		app().setUser(JSON.parseObject(shop.user("demo").toJSONString(), User.class));
	}

	/** The demo user needs an address to submit an order. */
	private static void ensureAddress() throws Exception {
		// Only the first page for account "1" is checked, so an address is added only when the
		// account has none; repeated calls leave at least one.
		if (npi().getAddressList("1", 1).getData().isEmpty()) {
			// AddressParam is an inner, non-static class, so it needs an enclosing
			// AddressEditActicity instance; that activity is only constructed here and never
			// started.
			AddressEditActicity.AddressParam p = new AddressEditActicity().new AddressParam();
			p.account_id = "1";
			p.recipients_name = "张三";
			p.telephone = "13800000001";
			p.address = "中山路1号";
			assertTrue(npi().addAddress(p).getStatus());
		}
	}

	private static ListView list(Activity a, int id) {
		return list(a.getWindow().getDecorView(), id);
	}

	/**
	 * The id names the pull-to-refresh wrapper; the rows and adapter belong to the ListView inside
	 * it.
	 */
	private static ListView list(View v, int id) {
		return ((PullToRefreshListView) v.findViewById(id)).getRefreshableView();
	}

	/** The row on screen at the position, after the list has laid out its latest data. */
	private static View row(ListView lv, int position) {
		// Idling first lets a pending data change lay the rows out. getChildAt counts from the
		// first visible row, so an off-screen position yields null and fails the assertion.
		idle(50);
		View v = lv.getChildAt(position - lv.getFirstVisiblePosition());
		assertNotNull("row " + position, v);
		return v;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static void click(View row, int id) {
		row.findViewById(id).performClick();
		// Lets the adapter redraw after the tap, so the next row() or text() read sees the new
		// count.
		idle(50);
	}

	private static IntentForResult nextForResult(Activity from, Class<?> expected) {
		// Each call takes the next queued for-result start, so two calls in a row check two
		// separate starts in order.
		IntentForResult r = shadowOf(from).getNextStartedActivityForResult();
		assertNotNull("nothing started from " + from.getClass().getSimpleName(), r);
		assertEquals(expected.getName(), r.intent.getComponent().getClassName());
		return r;
	}

	/** The address picker that from opened: taps the first address and hands the result back. */
	private static void pickAddress(Activity from) {
		// Takes the picker request the screen just queued; its request code is needed to route the
		// result back.
		IntentForResult req = nextForResult(from, AddressListActivtiy.class);
		AddressListActivtiy picker = start(AddressListActivtiy.class, req.intent);
		final ListView lv = list(picker, R.id.listview);
		// The picker loads its addresses in the background, so the list is empty until the looper
		// has run the response.
		waitFor("addresses", () -> lv.getCount() > 0);
		lv.performItemClick(row(lv, 0), 0, 0);
		assertTrue(picker.isFinishing());
		// Hands the picker's own result code and intent to the opener under the original request
		// code, as the system would after the picker finishes.
		shadowOf(from).callOnActivityResult(req.requestCode, shadowOf(picker).getResultCode(),
				shadowOf(picker).getResultIntent());
	}

	private static String newestBatchOrder() throws Exception {
		// Takes element 0 of the first history page for account "1" as the newest order; tests
		// compare it before and after submitting.
		return npi().getBatchHisLists("1", 0, 1).getData().get(0).getId();
	}

	private static List<BatchDetial> lines(String batchOrderId) throws Exception {
		return npi().getBatchHisDetial(batchOrderId).getData().getDetail();
	}

	/**
	 * Returns the count of the first cart line with the given report id, or 0 when there is none,
	 * which is also how a line reads once it has been submitted.
	 */
	private static int cartNums(String reportId) throws Exception {
		for (BatchDetial d : npi().getBatchCenterLists("1", 1).getData()) {
			if (reportId.equals(d.getReport_id())) {
				return d.getNums();
			}
		}
		return 0;
	}

	@Test
	public void batchMallFiltersStepsAddsToCartAndBuys() throws Exception {
		// Starting logged out makes both the buy and add-to-cart taps open LoginActivity first.
		app().setUser(null);
		BatchListActivity a = start(BatchListActivity.class);
		final ListView lv = list(a, R.id.listview);
		// Six is the full batch catalogue; choosing a category below narrows it to two.
		waitFor("all batch products", () -> lv.getCount() == 6);

		// the filter: "全部" first, then the shop's categories; picking one reloads the list
		View tabs = a.findViewById(R.id.expand_tab_view);
		((android.view.ViewGroup) tabs).getChildAt(0).performClick();
		// The category options sit in a popup window, so they are reached through the
		// application's latest popup rather than the activity's views.
		final ListView cats = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.listView);
		assertEquals(Arrays.asList("全部", "水泥砂浆", "钢材", "管材"), Arrays.asList(cats.getAdapter().getItem(0),
				cats.getAdapter().getItem(1), cats.getAdapter().getItem(2), cats.getAdapter().getItem(3)));
		// Position 2 is "钢材" in the order asserted above.
		cats.performItemClick(row(cats, 2), 2, 2);
		waitFor("steel only", () -> lv.getCount() == 2);
		assertEquals("螺纹钢", text(row(lv, 0), R.id.batch_list_title_tv));
		assertEquals("镀锌方管", text(row(lv, 1), R.id.batch_list_title_tv));

		// the stepper: not below 0
		click(row(lv, 0), R.id.batch_list_sub_iv);
		assertEquals("0", text(row(lv, 0), R.id.batch_list_num_ed));
		click(row(lv, 0), R.id.batch_list_add_iv);
		click(row(lv, 0), R.id.batch_list_add_iv);
		click(row(lv, 0), R.id.batch_list_add_iv);
		click(row(lv, 0), R.id.batch_list_sub_iv);
		assertEquals("2", text(row(lv, 0), R.id.batch_list_num_ed));
		assertEquals("0", text(row(lv, 1), R.id.batch_list_num_ed));

		// logged out, buy and add to cart ask for login first
		a.findViewById(R.id.batch_list_buy_bt).performClick();
		// This request is only checked, never answered; the cart tap's request below is the one
		// answered.
		nextForResult(a, LoginActivity.class);
		a.findViewById(R.id.batch_list_shopcar_bt).performClick();
		IntentForResult loginReq = nextForResult(a, LoginActivity.class);
		login();
		ensureAddress();
		// Read before adding, since the cart persists on the shop across tests; the row's count of
		// 2 should add exactly 2.
		int before = cartNums("3");
		// Delivering RESULT_OK for the cart request is what makes the screen carry on and add the
		// rows, so the user and address must be in place first.
		shadowOf(a).callOnActivityResult(loginReq.requestCode, Activity.RESULT_OK, null);
		waitFor("added toast", () -> "已加入我的报单".equals(lastToast()));
		assertEquals(before + 2, cartNums("3"));

		// buy: an address first, then the rows with a count become a batch order
		a.findViewById(R.id.batch_list_buy_bt).performClick();
		// Buying first asks for an address through the picker; the order is submitted once its
		// result arrives.
		pickAddress(a);
		waitFor("submitted", () -> "报单提交成功".equals(lastToast()));
		assertTrue(a.isFinishing());
		List<BatchDetial> lines = lines(newestBatchOrder());
		// Only rows with a non-zero count are submitted: the second steel row, at 0, is left out.
		assertEquals(1, lines.size());
		assertEquals("螺纹钢", lines.get(0).getName());
		assertEquals(2, lines.get(0).getNums());
	}

	@Test
	public void batchCartChangesAmountsAndSubmitsWithAnAddress() throws Exception {
		login();
		ensureAddress();
		// Puts one unit of item "5" in the cart through the client so the cart screen has a known
		// line; nums is read afterwards because earlier runs may have left more.
		BatchBean b = new BatchBean();
		b.setId("5");
		b.setNum(1);
		assertTrue(npi().addBatchCart("1", Arrays.asList(b)).getStatus());
		int nums = cartNums("5");
		String lastOrder = newestBatchOrder();

		BatchCenterActivity a = start(BatchCenterActivity.class);
		final ListView lv = list(a, R.id.listview);
		waitFor("batch cart lines", () -> lv.getCount() > 0);
		// Scans every line for report id "5"; if several match, the last one wins.
		int pos = -1;
		for (int i = 0; i < lv.getCount(); i++) {
			if ("5".equals(((BatchDetial) lv.getAdapter().getItem(i)).getReport_id())) {
				pos = i;
			}
		}
		assertTrue(pos >= 0);
		assertEquals("PPR冷热水管", text(row(lv, pos), R.id.batch_list_title_tv));
		assertEquals(String.valueOf(nums), text(row(lv, pos), R.id.batch_list_num_ed));

		// nothing chosen: refused, no address asked
		a.findViewById(R.id.batch_center_buy_bt).performClick();
		// With no line chosen the screen only toasts; the null check confirms no address picker
		// was queued.
		assertEquals("请先选择要报单的商品", lastToast());
		assertNull(shadowOf(a).getNextStartedActivityForResult());

		// The on-screen stepper raises the count to nums + 1, which is what the submitted order
		// must carry.
		click(row(lv, pos), R.id.batch_list_add_iv);
		assertEquals(String.valueOf(nums + 1), text(row(lv, pos), R.id.batch_list_num_ed));
		click(row(lv, pos), R.id.shopping_car_chose_iv);
		a.findViewById(R.id.batch_center_buy_bt).performClick();
		pickAddress(a);
		waitFor("submitted", () -> "报单提交成功".equals(lastToast()));
		assertTrue(a.isFinishing());
		String order = newestBatchOrder();
		// A different newest order proves this submission created one.
		assertTrue(!order.equals(lastOrder));
		List<BatchDetial> lines = lines(order);
		assertEquals(1, lines.size());
		assertEquals("PPR冷热水管", lines.get(0).getName());
		assertEquals(nums + 1, lines.get(0).getNums());
		// Submitted lines leave the cart, so the lookup falls back to 0.
		assertEquals(0, cartNums("5"));
	}

	@Test
	public void batchHistoryTabsAndDetail() throws Exception {
		login();
		ensureAddress();
		BatchBean b = new BatchBean();
		b.setId("1");
		b.setNum(1);
		// Submits an order directly with the first address id, bypassing the cart and the screens.
		assertTrue(npi().postBatchLists("1", Arrays.asList(b), 1, npi().getAddressList("1", 1).getData().get(0).getId()).getStatus());
		String confirmed = newestBatchOrder();
		// Marking the first order confirmed on the shop splits the two orders across the confirmed
		// and unconfirmed tabs.
		shop.confirmBatch(confirmed);
		b.setId("6");
		b.setNum(4);
		assertTrue(npi().postBatchLists("1", Arrays.asList(b), 1, npi().getAddressList("1", 1).getData().get(0).getId()).getStatus());
		final List<BatchHisBean> all = npi().getBatchHisLists("1", 0, 1).getData();
		// The order just posted for item "6" × 4 is the newest and is still unconfirmed.
		final String unconfirmed = all.get(0).getId();

		BatchHistoryActivity a = start(BatchHistoryActivity.class);
		ScrollViewPager pager = (ScrollViewPager) a.findViewById(R.id.vp_home);
		TabFragmentPagerAdapter tabs = (TabFragmentPagerAdapter) pager.getAdapter();
		final ListView[] lists = new ListView[3];
		for (int i = 0; i < 3; i++) {
			// Each tab's fragment view is read up front; the pager adapter's getItem returns the
			// fragment for that tab.
			lists[i] = list(tabs.getItem(i).getView(), R.id.common_list);
		}
		// At least two, since orders from other tests may also be listed.
		waitFor("all batch orders", () -> lists[0].getCount() >= 2);
		View newest = row(lists[0], 0);
		assertEquals("订单编号:" + all.get(0).getNumber(), text(newest, R.id.batch_his_no));
		assertTrue(text(newest, R.id.batch_his_date).matches("订单生成时间:.*\\d.*"));
		assertEquals("当前状态:未确认", text(newest, R.id.batch_his_status));
		// Row 1 is the order posted first and then confirmed.
		assertEquals("当前状态:已确认", text(row(lists[0], 1), R.id.batch_his_status));

		// second tab: unconfirmed only; third: confirmed only
		a.findViewById(R.id.tab_second).performClick();
		assertEquals(1, pager.getCurrentItem());
		waitFor("unconfirmed", () -> lists[1].getCount() > 0);
		assertEquals(unconfirmed, ((BatchHisBean) lists[1].getAdapter().getItem(0)).getId());
		a.findViewById(R.id.tab_third).performClick();
		waitFor("confirmed", () -> lists[2].getCount() > 0);
		assertEquals(confirmed, ((BatchHisBean) lists[2].getAdapter().getItem(0)).getId());
		for (int t = 1; t < 3; t++) {
			for (int i = 0; i < lists[t].getCount(); i++) {
				// getEnable must read 1 on every row of the confirmed tab (index 2) and 0 on every
				// row of the unconfirmed tab (index 1).
				assertEquals(t == 2 ? 1 : 0, ((BatchHisBean) lists[t].getAdapter().getItem(i)).getEnable());
			}
		}

		// a row opens its detail: lines and amounts
		a.findViewById(R.id.tab_first).performClick();
		// Row 0 is the unconfirmed order for item "6" × 4, so its detail shows one line with 4.
		lists[0].performItemClick(row(lists[0], 0), 0, 0);
		BatchHisDetialActivity detail = next(a, BatchHisDetialActivity.class);
		final ListView dl = list(detail, R.id.list);
		waitFor("detail lines", () -> dl.getCount() == 1);
		assertEquals("PVC排水管", text(row(dl, 0), R.id.batch_list_title_tv));
		assertEquals("4", text(row(dl, 0), R.id.batch_detial_num_tv));
	}
}
