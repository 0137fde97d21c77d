/*
 * Robolectric tests for the address book, cart, ordering, payment, order list and favourites, run
 * as the demo account logged in by login(). Data is seeded by calling the npi() client directly,
 * and results are read back from `shop`, mostly for account "1". Rows are found by their text:
 * find scans the adapter, then row and tap scroll to a row and act on it. Screens started for a
 * result are replayed by hand. open stores the request code in `asked`, keyed by the child screen,
 * and back delivers the child's result to the parent with that code, so each child must go through
 * open before back.
 */
package com.jalrevo.zjbjc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alipay.android.app.sdk.AliPay;
import com.jalrevo.core.view.pullrefresh.PullToRefreshBase;
import com.jalrevo.zjbjc.bean.AddressModel;
import com.jalrevo.zjbjc.bean.MineFavouriteProducte;
import com.jalrevo.zjbjc.bean.MineShoppingProducte;
import com.jalrevo.zjbjc.bean.OrderDetial;
import com.jalrevo.zjbjc.npi.HttpNpi;
import com.jalrevo.zjbjc.ui.category.AddressEditActicity;
import com.jalrevo.zjbjc.ui.category.AddressListActivtiy;
import com.jalrevo.zjbjc.ui.category.ChoseWayActivity;
import com.jalrevo.zjbjc.ui.category.EditBillActivity;
import com.jalrevo.zjbjc.ui.category.EditOrderActivity;
import com.jalrevo.zjbjc.ui.category.EstimateActivity;
import com.jalrevo.zjbjc.ui.category.GoodDetialActivity;
import com.jalrevo.zjbjc.ui.category.OrderConfirmActivity;
import com.jalrevo.zjbjc.ui.category.OrderDetialActivity;
import com.jalrevo.zjbjc.ui.category.SelectAreaActivity;
import com.jalrevo.zjbjc.ui.category.SubmitCommentActivity;
import com.jalrevo.zjbjc.ui.personal.MineFavouriteActivity;
import com.jalrevo.zjbjc.ui.personal.MyOrderListActivity;
import com.jalrevo.zjbjc.ui.shoppingcar.ShoppingCarActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/** Shopping jobs J19-J24 against the shop stand-in, as the demo user. */
public class ShoppingJobsTest extends AppTestBase {

	private static HttpNpi npi() {
		return app().getNpi();
	}

	private static void login() throws Exception {
		// Logs in over the client with fixed credentials and stores the returned user on the app,
		// as the login screen would.
		app().setUser(npi().doLogin("demo", "demo123").getData());
	}

	private static <T extends AbsListView> T list(Activity a, int id) {
		return list(a.getWindow().getDecorView(), id);
	}

	@SuppressWarnings("unchecked")
	private static <T extends AbsListView> T list(View v, int id) {
		// The ids name pull-to-refresh wrappers; the inner list view is returned and cast to
		// whatever list type the caller expects.
		return (T) ((PullToRefreshBase<?>) v.findViewById(id)).getRefreshableView();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	private static void type(Dialog d, String s) {
		((EditText) d.findViewById(R.id.edit_num_et)).setText(s);
	}

	private static int find(AbsListView lv, String s) {
		// Builds each row fresh from the adapter instead of reading laid-out children, so rows
		// scrolled off screen are found too. A row's texts are joined with "|" and searched as a
		// substring; the first match wins, and -1 means none.
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			if (String.join("|", texts(lv.getAdapter().getView(i, null, lv))).contains(s)) {
				return i;
			}
		}
		return -1;
	}

	/** The laid-out row showing the text, scrolled into view. */
	private static View row(AbsListView lv, String s) {
		// The row may come from an async load, so its presence is polled before its position is
		// taken.
		waitFor("a row with " + s, () -> find(lv, s) >= 0);
		int p = find(lv, s);
		lv.setSelection(p);
		waitFor("row " + p + " laid out", () -> lv.getFirstVisiblePosition() <= p && p <= lv.getLastVisiblePosition());
		// Converts the adapter position to a child index: with p = 12 and the first visible row at
		// 10, the view is child 2.
		return lv.getChildAt(p - lv.getFirstVisiblePosition());
	}

	private static void tap(AbsListView lv, String s) {
		View v = row(lv, s);
		int p = lv.getPositionForView(v);
		// Passes the row's own position and item id, as a real tap would deliver them to the item
		// listener.
		lv.performItemClick(v, p, lv.getItemIdAtPosition(p));
	}

	/**
	 * Static and shared across tests; back removes each entry, so a finished child does not stay
	 * in the map.
	 */
	private static final Map<Activity, Integer> asked = new HashMap<Activity, Integer>();

	/** Opens the screen `from` started for a result, remembering the request code. */
	private static <T extends Activity> T open(Activity from, Class<T> cls) {
		// Takes the request code from the most recent start-for-result by `from` before the child
		// is opened.
		int code = shadowOf(from).getNextStartedActivityForResult().requestCode;
		T child = next(from, cls);
		asked.put(child, code);
		return child;
	}

	/** The child finished: its result goes back to the screen that asked for it. */
	private static void back(Activity to, Activity child) {
		waitFor(child.getClass().getSimpleName() + " finishing", child::isFinishing);
		// A child that did not go through open has no entry, so unboxing the null request code
		// throws.
		shadowOf(to).callOnActivityResult(asked.remove(child), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	private static void waitToast(String s) {
		waitFor("toast " + s, () -> s.equals(lastToast()));
	}

	public static class Contacts extends ContentProvider {
		/**
		 * Any URI whose path begins with /contacts yields one contact, id 7, marked as having a
		 * phone. Any other URI yields one phone-number row, which is what the address editor reads
		 * after a contact is picked.
		 */
		@Override
		public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
			MatrixCursor c;
			if (uri.getPath().startsWith("/contacts")) {
				c = new MatrixCursor(new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.HAS_PHONE_NUMBER});
				c.addRow(new Object[]{7, 1});
			} else {
				c = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER});
				c.addRow(new Object[]{"13912345678"});
			}
			return c;
		}

		@Override public boolean onCreate() { return true; }
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues v) { return null; }
		@Override public int delete(Uri uri, String s, String[] a) { return 0; }
		@Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	/** Province, city and district picked through the three SelectAreaActivity levels. */
	private static void pickArea(AddressEditActicity edit) {
		// Each level opens the next for a result. Results are handed back innermost first
		// (district to city, city to province, province to editor), since each parent only gets
		// its answer once its child has finished.
		edit.findViewById(R.id.address_list_address_llt).performClick();
		SelectAreaActivity province = open(edit, SelectAreaActivity.class);
		tap(list(province, R.id.listview), "浙江省");
		SelectAreaActivity city = open(province, SelectAreaActivity.class);
		tap(list(city, R.id.listview), "杭州市");
		SelectAreaActivity district = open(city, SelectAreaActivity.class);
		tap(list(district, R.id.listview), "西湖区");
		back(city, district);
		back(province, city);
		back(edit, province);
		// The editor joins the area with single spaces, while the list row at the save below shows
		// double spaces.
		assertEquals("浙江省 杭州市 西湖区", text(edit, R.id.address_list_address_ed));
	}

	private static void save(AddressListActivtiy list, AddressEditActicity edit) {
		edit.findViewById(R.id.address_list_submit_bt).performClick();
		back(list, edit);
	}

	private static int tick(View row) {
		// Index 0 is the left compound drawable; its resource id tells which tick icon the row
		// shows.
		return shadowOf(((TextView) row.findViewById(R.id.address_default_tv)).getCompoundDrawables()[0]).getCreatedFromResId();
	}

	@Test
	public void j19AddressBook() throws Exception {
		login();
		// Registered under the contacts authority so the editor's contact pick is answered by the
		// Contacts provider above.
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		AddressListActivtiy list = start(AddressListActivtiy.class);
		AbsListView lv = list(list, R.id.listview);
		// A suffix from nanoTime mod 10000 keeps these names apart from addresses left by earlier
		// runs, since rows are matched by substring.
		String a = "张三" + System.nanoTime() % 10000, b = "李四" + System.nanoTime() % 10000;

		list.findViewById(R.id.home_more).performClick();
		AddressEditActicity edit = open(list, AddressEditActicity.class);
		// The checks run in a fixed order: empty name first, then missing area, then phone format.
		// "1380000" has only 7 digits, so only the format check is left to fail.
		edit.findViewById(R.id.address_list_submit_bt).performClick();
		assertEquals("请输入联系人", lastToast());
		type(edit, R.id.address_list_name, a);
		type(edit, R.id.address_edit_phone_tv, "1380000");
		type(edit, R.id.address_list_address_detial_ed, "文三路1号");
		edit.findViewById(R.id.address_list_submit_bt).performClick();
		assertEquals("请输入联系地址", lastToast());
		pickArea(edit);
		edit.findViewById(R.id.address_list_submit_bt).performClick();
		assertEquals("请输入正确格式的联系号码", lastToast());
		// The phone field starts a contact pick; the result URI ends in contact 7, so the provider
		// answers with its number.
		edit.findViewById(R.id.address_edit_phone_llt).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(edit).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		shadowOf(edit).callOnActivityResult(pick.requestCode, Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
		assertEquals("13912345678", text(edit, R.id.address_edit_phone_tv));
		save(list, edit);
		assertEquals("添加地址成功", lastToast());
		assertEquals("[" + a + ", 13912345678, 浙江省  杭州市  西湖区, 文三路1号, 默认地址, 编辑, 删除]", texts(row(lv, a)).toString());

		addAddress(b);
		// b was added behind the screen's back, so the list is reloaded before its row is looked
		// for.
		list.doRefresh();

		// edit b: the form comes filled, the area is kept
		row(lv, b).findViewById(R.id.address_edit_tv).performClick();
		edit = open(list, AddressEditActicity.class);
		assertEquals("13600000000", text(edit, R.id.address_edit_phone_tv));
		// The new name still contains the old one, so later substring lookups by b keep finding
		// this row.
		b = b + "改";
		type(edit, R.id.address_list_name, b);
		save(list, edit);
		assertEquals("修改地址成功", lastToast());
		assertTrue(texts(row(lv, b)).contains("浙江省  杭州市  西湖区"));

		// set b default: the tick moves from a to b
		row(lv, b).findViewById(R.id.address_default_tv).performClick();
		waitToast("已设为默认地址");
		// The lambda needs an effectively final copy of the reassigned b.
		final String bb = b;
		waitFor("tick on " + b, () -> tick(row(lv, bb)) == R.drawable.ic_chose);
		assertEquals(R.drawable.ic_chose_default, tick(row(lv, a)));

		// delete both, the second before the first is done
		int count = lv.getAdapter().getCount();
		View delA = row(lv, a).findViewById(R.id.address_del_tv), delB = row(lv, b).findViewById(R.id.address_del_tv);
		delA.performClick();
		delB.performClick();
		waitFor("both rows removed", () -> lv.getAdapter().getCount() == count - 2);
		assertEquals(-1, find(lv, a));
		assertEquals(-1, find(lv, b));
		assertEquals(count - 2, npi().getAddressList("1", 1).getData().size());
	}

	private static void emptyCart() throws Exception {
		// Deletes every current cart line of account 1 one by one, so a test starts from an empty
		// cart.
		for (JSONObject c : shop.cart("1")) {
			npi().delCart("1", c.getString("id"));
		}
	}

	private static AddressModel anAddress() throws Exception {
		// Adds an address only when the account has none, then returns the first on page 1.
		if (npi().getAddressList("1", 1).getData().isEmpty()) {
			addAddress("王五");
		}
		return npi().getAddressList("1", 1).getData().get(0);
	}

	/** An address in 浙江省 杭州市 西湖区, added as the address editor adds it. */
	private static void addAddress(String name) throws Exception {
		// AddressParam is an inner class, so it needs an editor instance; buildActivity(...).get()
		// creates one without running its lifecycle.
		AddressEditActicity.AddressParam p = Robolectric.buildActivity(AddressEditActicity.class).get().new AddressParam();
		p.account_id = "1";
		p.recipients_name = name;
		p.telephone = "13600000000";
		p.address = "学院路3号";
		p.provinceid = "33";
		p.cityid = "3301";
		p.districtid = "330106";
		assertTrue(npi().addAddress(p).getStatus());
	}

	private static ArrayList<MineShoppingProducte> lines(String... products) throws Exception {
		// Keeps the cart lines whose product id is among the given ones, in cart order, from page
		// 1 only.
		ArrayList<MineShoppingProducte> l = new ArrayList<MineShoppingProducte>();
		for (MineShoppingProducte m : npi().getShoppingCartList("1", 1).getData()) {
			if (Arrays.asList(products).contains(m.getProduct_id())) {
				l.add(m);
			}
		}
		return l;
	}

	/** A new online-payment order of one product, placed as the order screen places it. */
	private static OrderDetial unpaidOrder(String product) throws Exception {
		npi().addCart("1", product, 1, null);
		// An order just placed must be at order_type 1, the state in which detail screens offer
		// 立即支付.
		OrderDetial o = npi().postOrder(lines(product), "1", anAddress().getId(), "", "个人发票", 0, 0, null, 2).getData();
		assertEquals(1, state(o.getId()));
		return o;
	}

	private static int state(String orderId) {
		// Returns the order_type of the matching order, or 0 when the id is not among the
		// account's orders.
		for (JSONObject o : shop.orders("1")) {
			if (o.getString("id").equals(orderId)) {
				return o.getIntValue("order_type");
			}
		}
		return 0;
	}

	private static Intent detail(String orderId) {
		return new Intent(app(), OrderDetialActivity.class).putExtra(OrderDetialActivity.INTENT_DATA, orderId);
	}

	@Test
	public void j20Cart() throws Exception {
		login();
		emptyCart();
		npi().addCart("1", "4", 1, null);
		npi().addCart("1", "5", 2, null);
		ShoppingCarActivity cart = start(ShoppingCarActivity.class);
		AbsListView lv = list(cart, R.id.listview);
		assertEquals("[抛光砖800x800, ￥69.0, 数量：, 1, 删除]", texts(row(lv, "抛光砖")).toString());
		assertEquals("[仿古砖600x600, ￥55.0, 数量：, 2, 删除]", texts(row(lv, "仿古砖")).toString());

		row(lv, "抛光砖").findViewById(R.id.shopping_car_chose_iv).performClick();
		// Only 抛光砖 is checked: 69 × 1 = 69. Choosing all adds 仿古砖 at 55 × 2 = 110, giving 179; a
		// second tap unchecks all, giving 0.
		assertEquals("￥69.00", text(cart, R.id.shopping_price));
		cart.findViewById(R.id.shopping_chose_all).performClick();
		assertEquals("￥179.00", text(cart, R.id.shopping_price));
		cart.findViewById(R.id.shopping_chose_all).performClick();
		assertEquals("￥0.00", text(cart, R.id.shopping_price));
		cart.findViewById(R.id.shopping_submit).performClick();
		assertEquals("请先选择购买的商品", lastToast());
		assertNull(shadowOf(cart).getNextStartedActivity());

		// quantity 1 -> 3 through the dialog, which opens with the row's price and quantity
		row(lv, "抛光砖").findViewById(R.id.shopping_car_chose_iv).performClick();
		row(lv, "抛光砖").findViewById(R.id.shopping_car_ed_iv).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		assertEquals("￥ 69.0 *1", ((TextView) d.findViewById(R.id.edit_num_money_tv)).getText().toString());
		d.findViewById(R.id.edit_num_add).performClick();
		d.findViewById(R.id.edit_num_add).performClick();
		d.findViewById(R.id.edit_num_sure).performClick();
		assertFalse(d.isShowing());
		// With 抛光砖 checked again at quantity 3, the total is 69 × 3 = 207.
		assertTrue(texts(row(lv, "抛光砖")).contains("3"));
		assertEquals("￥207.00", text(cart, R.id.shopping_price));
		// a typed quantity counts: 5, then 2 again
		row(lv, "仿古砖").findViewById(R.id.shopping_car_ed_iv).performClick();
		// The same dialog instance is reused for each row, so d still refers to it after opening
		// it from another row.
		type(d, "5");
		d.findViewById(R.id.edit_num_sure).performClick();
		assertTrue(texts(row(lv, "仿古砖")).contains("5"));
		row(lv, "仿古砖").findViewById(R.id.shopping_car_ed_iv).performClick();
		assertEquals("￥ 55.0 *5", ((TextView) d.findViewById(R.id.edit_num_money_tv)).getText().toString());
		type(d, "2");
		d.findViewById(R.id.edit_num_sure).performClick();
		row(lv, "仿古砖").findViewById(R.id.shopping_car_ed_iv).performClick();
		assertEquals("￥ 55.0 *2", ((TextView) d.findViewById(R.id.edit_num_money_tv)).getText().toString());
		d.findViewById(R.id.edit_num_cancle).performClick();

		// deleting the row above a chosen one: its mark moves up with it and the total follows
		row(lv, "仿古砖").findViewById(R.id.shopping_car_chose_iv).performClick();
		// Both rows checked: 207 + 55 × 2 = 317. Deleting the upper row must leave the mark on
		// 仿古砖, so the total falls to 110.
		assertEquals("￥317.00", text(cart, R.id.shopping_price));
		row(lv, "抛光砖").findViewById(R.id.shopping_car_del_llt).performClick();
		waitFor("line removed", () -> find(lv, "抛光砖") < 0);
		assertEquals(1, shop.cart("1").size());
		assertEquals("￥110.00", text(cart, R.id.shopping_price));

		cart.findViewById(R.id.shopping_submit).performClick();
		EditOrderActivity order = next(cart, EditOrderActivity.class);
		// Orders from the cart carry type 2, unlike buy-now from the detail screen.
		assertEquals(2, order.getIntent().getIntExtra(EditOrderActivity.INTENT_DATA_TYPE, 0));
		// The order screen prints prices with two decimals, while cart rows show one.
		assertEquals("[仿古砖600x600, ￥ 55.00, 数量  2]", texts(((AbsListView) order.findViewById(R.id.edit_order_goods_lv)).getChildAt(0)).toString());
		assertEquals("￥110.00", text(order, R.id.edit_order_total_tv));
	}

	@Test
	public void j21PlaceOrder() throws Exception {
		login();
		AddressModel address = anAddress();
		emptyCart();
		npi().addCart("1", "6", 1, null);
		npi().addCart("1", "7", 1, null);
		ArrayList<MineShoppingProducte> chosen = lines("6", "7");
		// Product 6 at quantity 2 plus product 7 gives 525; the detail check below shows 木纹砖 at 98
		// × 2 = 196, leaving 329 for the other line.
		chosen.get(0).setQuantity(2); // as the cart's quantity dialog leaves it
		EditOrderActivity order = start(EditOrderActivity.class, new Intent(app(), EditOrderActivity.class)
				.putExtra(EditOrderActivity.INTENT_DATA, chosen).putExtra(EditOrderActivity.INTENT_DATA_TYPE, 2));
		assertEquals("￥525.00", text(order, R.id.edit_order_total_tv));
		order.findViewById(R.id.edit_order_submit_bt).performClick();
		// With no address chosen, submitting is refused before anything is sent.
		assertEquals("请先选择你的收货地址", lastToast());

		pickAddress(order, address);
		int[] pay = {R.id.chose_way_online_bt, R.id.chose_way_outline_bt}, send = {R.id.chose_way_send_common_bt, R.id.chose_way_send_self_bt};
		String[] shown = {"网上支付    装家兵配送", "网上支付    到店自取", "货到付款    装家兵配送", "货到付款    到店自取"};
		// i / 2 picks the payment (0, 0, 1, 1) and i % 2 the delivery (0, 1, 0, 1), giving the
		// four combinations in the order of `shown`. The last one, cash on delivery with pickup,
		// stays for the order.
		for (int i = 0; i < 4; i++) {
			order.findViewById(R.id.edit_order_way_llt).performClick();
			ChoseWayActivity way = open(order, ChoseWayActivity.class);
			way.findViewById(pay[i / 2]).performClick();
			way.findViewById(send[i % 2]).performClick();
			way.findViewById(R.id.chose_way_submit_bt).performClick();
			back(order, way);
			assertEquals(shown[i], text(order, R.id.edit_order_way_tv));
		}
		// An empty title falls back to 个人发票; the company title, chosen last, is the one sent.
		for (String title : new String[]{"", "杭州某装饰公司"}) {
			order.findViewById(R.id.edit_order_bill_llt).performClick();
			EditBillActivity bill = open(order, EditBillActivity.class);
			type(bill, R.id.edit_bill_ed, title);
			bill.findViewById(R.id.edit_bill_submit_bt).performClick();
			back(order, bill);
			assertEquals(title.isEmpty() ? "个人发票" : title, text(order, R.id.edit_order_bill_tv));
		}
		type(order, R.id.edit_order_more_ed, "周末送货");
		order.findViewById(R.id.edit_order_submit_bt).performClick();
		// With cash on delivery, the screen finishes and opens the order detail instead of a
		// payment confirmation.
		waitFor("order placed", order::isFinishing);
		// The newest order is taken to be the last one the account lists.
		JSONObject placed = shop.orders("1").get(shop.orders("1").size() - 1);
		assertEquals("2|2|2|杭州某装饰公司|周末送货|" + address.getRecipients_name(), String.join("|", placed.getString("payment"),
				placed.getString("shipment"), placed.getString("order_style"), placed.getString("fp_name"), placed.getString("more"),
				placed.getString("ship_company")));
		assertEquals("525.0", placed.getString("total"));
		// Placing the order clears the ordered lines from the cart.
		assertTrue(shop.cart("1").isEmpty());
		OrderDetialActivity detail = next(order, OrderDetialActivity.class);
		assertEquals(placed.getString("id"), detail.getIntent().getStringExtra(OrderDetialActivity.INTENT_DATA));
		waitFor("order detail", () -> screenText(detail).contains("净味内墙乳胶漆5L"));
		assertTrue(screenText(detail), screenText(detail).contains("木纹砖 | ￥ 98.00 | 数量  2"));

		// online payment opens the confirmation
		npi().addCart("1", "8", 1, null);
		order = start(EditOrderActivity.class, new Intent(app(), EditOrderActivity.class)
				.putExtra(EditOrderActivity.INTENT_DATA, lines("8")).putExtra(EditOrderActivity.INTENT_DATA_TYPE, 2));
		pickAddress(order, address);
		// Online payment, the editor's starting choice here, ends in a payment toast and the
		// confirmation screen.
		order.findViewById(R.id.edit_order_submit_bt).performClick();
		waitToast("下单成功，请尽快支付");
		OrderConfirmActivity confirm = next(order, OrderConfirmActivity.class);
		String screen = screenText(confirm);
		assertTrue(screen, screen.contains(address.getRecipients_name()) && screen.contains("儿童房乳胶漆5L | ￥ 389.00 | 数量  1")
				&& screen.contains("389.00元"));
	}

	private static void pickAddress(EditOrderActivity order, AddressModel address) {
		order.findViewById(R.id.order_confirm_address_llt).performClick();
		AddressListActivtiy pick = open(order, AddressListActivtiy.class);
		assertEquals(1, pick.getIntent().getIntExtra(AddressListActivtiy.INTENT_TYPE, 0));
		tap(list(pick, R.id.listview), address.getAddress());
		back(order, pick);
		assertEquals(address.getRecipients_name(), text(order, R.id.edit_order_name));
	}

	@Test
	public void j22Pay() throws Exception {
		login();
		OrderDetial o = unpaidOrder("9");
		Activity confirm = start(OrderConfirmActivity.class, new Intent(app(), OrderConfirmActivity.class)
				.putExtra(OrderConfirmActivity.INTENT_DATA, o)
				.putExtra(OrderConfirmActivity.INTENT_DATA_PRICCE, o.getContents().get(0).getSaleprice()));
		Activity detail = start(OrderDetialActivity.class, detail(o.getId()));
		waitFor("pay button", () -> "立即支付".equals(text(detail, R.id.order_detial_submit_bt)));
		try {
			// Each screen is checked twice: a payment that does not complete must leave it open at
			// state 1; with the paid answer switched on, it must finish with RESULT_OK.
			for (Activity a : new Activity[]{confirm, detail}) {
				View pay = a.findViewById(a == confirm ? R.id.order_submit_pay_bt : R.id.order_detial_submit_bt);
				// Resets toasts so the second screen's wait cannot be satisfied by the toast left
				// from the first pass.
				ShadowToast.reset();
				pay.performClick();
				waitToast("支付未完成");
				assertFalse(a.isFinishing());
				assertEquals(1, state(o.getId()));
				AliPay.setAnswerPaidForTest(true);
				pay.performClick();
				waitFor("paid", a::isFinishing);
				assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
				// Switched off before the next screen so its first tap fails again; the finally
				// block also switches it off if a check throws.
				AliPay.setAnswerPaidForTest(false);
			}
		} finally {
			AliPay.setAnswerPaidForTest(false);
		}
	}

	@Test
	public void j23MyOrders() throws Exception {
		login();
		// Three orders end at different states: product 3 stays at 1, product 2 moves once to 2,
		// and product 10 moves twice to 3.
		unpaidOrder("3");
		shop.advanceOrder(unpaidOrder("2").getId());
		OrderDetial o = unpaidOrder("10");
		shop.advanceOrder(o.getId());
		shop.advanceOrder(o.getId());
		MyOrderListActivity orders = start(MyOrderListActivity.class);
		int[] tabs = {R.id.one_rb, R.id.two_rb, R.id.third_rb, R.id.four_rb, R.id.five_rb};
		AbsListView shipped = null;
		for (int t = 1; t <= 5; t++) {
			orders.findViewById(tabs[t - 1]).performClick();
			// FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>", so tab
			// t is page t - 1.
			AbsListView lv = list(orders.getSupportFragmentManager()
					.findFragmentByTag("android:switcher:" + R.id.vp_home + ":" + (t - 1)).getView(), R.id.common_list);
			final int type = t;
			List<JSONObject> want = shop.orders("1").stream().filter(x -> x.getIntValue("order_type") == type).collect(Collectors.toList());
			// A tab lists orders of type t and shows at most 10; the check expects the last 10 of
			// that type, found by order number.
			waitFor("tab " + t, () -> lv.getAdapter().getCount() == Math.min(10, want.size())
					&& want.stream().skip(Math.max(0, want.size() - 10)).allMatch(x -> find(lv, "订单编号： " + x.getString("order_number")) >= 0));
			if (t == 3) {
				shipped = lv;
			}
		}
		orders.findViewById(R.id.third_rb).performClick();
		tap(shipped, o.getOrder_number());
		OrderDetialActivity detail = next(orders, OrderDetialActivity.class);
		waitFor("confirm button", () -> "确认收货".equals(text(detail, R.id.order_detial_submit_bt)));
		assertEquals("订单详情 | 木器清漆 | ￥ 99.00 | 数量  1 | " + o.getShip_company() + " | " + o.getShip_phone()
				+ " | " + o.getShip_province() + "  " + o.getShip_city() + "  " + o.getShip_district() + " | " + o.getShip_address()
				+ " | 确认收货", screenText(detail));
		// Confirming receipt moves the order from 3 to 4; the comment below moves it to 5.
		detail.findViewById(R.id.order_detial_submit_bt).performClick();
		waitFor("received", detail::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
		assertEquals(4, state(o.getId()));

		OrderDetialActivity toComment = start(OrderDetialActivity.class, detail(o.getId()));
		waitFor("comment button", () -> "待评价".equals(text(toComment, R.id.order_detial_submit_bt)));
		toComment.findViewById(R.id.order_detial_submit_bt).performClick();
		SubmitCommentActivity comment = next(toComment, SubmitCommentActivity.class);
		comment.findViewById(R.id.home_more).performClick();
		assertEquals("请先填写评价内容", lastToast());
		String said = "清漆气味小，刷得很平" + System.nanoTime() % 10000;
		((RatingBar) comment.findViewById(R.id.comment_score_rat)).setRating(4);
		type(comment, R.id.comment_content, said);
		comment.findViewById(R.id.home_more).performClick();
		waitFor("comment sent", comment::isFinishing);
		assertEquals("提交评价成功", lastToast());
		assertEquals(5, state(o.getId()));
		EstimateActivity comments = start(EstimateActivity.class,
				new Intent(app(), EstimateActivity.class).putExtra(EstimateActivity.INTENT_DATA, "10"));
		waitFor("the comment shown", () -> screenText(comments).contains(said));

		// leaving the orders screen while its list still loads: the load ends quietly
		List<Runnable> queued = new ArrayList<Runnable>();
		// Queues the list load instead of running it, so the load can run after the screen is
		// gone.
		ShadowPausedAsyncTask.overrideExecutor(queued::add);
		ActivityController<MyOrderListActivity> left = Robolectric.buildActivity(MyOrderListActivity.class).setup();
		idle(200);
		left.get().finish();
		left.pause().stop().destroy();
		// Exactly one load was queued; running it after destroy and idling must not throw.
		assertEquals(1, queued.size());
		queued.get(0).run();
		idle(100);
	}

	@Test
	public void j24Favourites() throws Exception {
		login();
		// Builds a comma-joined id list with a trailing comma to clear all current favourites in
		// one call.
		String ids = "";
		for (MineFavouriteProducte f : npi().getMineFavourites("1", 1).getData()) {
			ids += f.getId() + ",";
		}
		npi().delMineFavourite("1", ids);
		for (String id : new String[]{"11", "12", "13"}) {
			npi().addFav("1", id);
		}
		MineFavouriteActivity fav = start(MineFavouriteActivity.class);
		AbsListView grid = list(fav, R.id.list_info_list);
		assertEquals("[侧吸式油烟机, ￥1999.0, ￥1950.0]", texts(row(grid, "侧吸式")).toString());
		tap(grid, "侧吸式");
		Intent open = shadowOf(fav).getNextStartedActivity();
		assertEquals(GoodDetialActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("12", open.getStringExtra("good_detial_id"));

		View bottom = fav.findViewById(R.id.favourite_linear_boom);
		// The bottom bar is hidden until edit mode is switched on with the top button; in edit
		// mode a tap selects a row instead of opening it.
		assertEquals(View.GONE, bottom.getVisibility());
		fav.findViewById(R.id.home_more).performClick();
		assertEquals(View.VISIBLE, bottom.getVisibility());
		tap(grid, "侧吸式");
		assertNull(shadowOf(fav).getNextStartedActivity());
		fav.findViewById(R.id.my_fav_delete).performClick();
		waitToast("已删除1件收藏");
		// One row goes, and the screen leaves edit mode on its own, hiding the bar again.
		waitFor("deleted one", () -> find(grid, "侧吸式") < 0 && grid.getAdapter().getCount() == 2);
		assertEquals(View.GONE, bottom.getVisibility());

		fav.findViewById(R.id.home_more).performClick();
		fav.findViewById(R.id.my_fav_select_all).performClick();
		fav.findViewById(R.id.my_fav_delete).performClick();
		waitToast("已删除2件收藏");
		waitFor("deleted all", () -> grid.getAdapter().getCount() == 0);
		assertTrue(npi().getMineFavourites("1", 1).getData().isEmpty());
	}

	/** Refusals on the way of an order: unknown order, expired payment, a cart line gone, a comment out of turn. */
	@Test
	public void orderRefusals() throws Exception {
		login();
		OrderDetialActivity unknown = start(OrderDetialActivity.class, detail("999999"));
		// An unknown order id leaves the screen without an action button.
		waitToast("订单不存在");
		assertEquals(View.GONE, unknown.findViewById(R.id.order_detial_submit_bt).getVisibility());

		OrderDetial paid = unpaidOrder("14");
		// Advanced once, the order is no longer payable, so paying from the confirmation is
		// refused and the screen stays.
		shop.advanceOrder(paid.getId());
		Activity confirm = start(OrderConfirmActivity.class, new Intent(app(), OrderConfirmActivity.class)
				.putExtra(OrderConfirmActivity.INTENT_DATA, paid));
		confirm.findViewById(R.id.order_submit_pay_bt).performClick();
		waitToast("你的订单已经失效了，请重新下订单");
		assertFalse(confirm.isFinishing());

		npi().addCart("1", "15", 1, null);
		ArrayList<MineShoppingProducte> gone = lines("15");
		// The cart line is deleted before ordering, so the server refuses the order and none is
		// added.
		npi().delCart("1", gone.get(0).getId());
		int placed = shop.orders("1").size();
		EditOrderActivity order = start(EditOrderActivity.class, new Intent(app(), EditOrderActivity.class)
				.putExtra(EditOrderActivity.INTENT_DATA, gone).putExtra(EditOrderActivity.INTENT_DATA_TYPE, 2));
		// Hands the editor an address as a result under code 101 without opening the address list.
		shadowOf(order).callOnActivityResult(101, Activity.RESULT_OK, new Intent().putExtra("intent_address", anAddress()));
		order.findViewById(R.id.edit_order_submit_bt).performClick();
		waitToast("购物车中没有该商品");
		assertFalse(order.isFinishing());
		assertEquals(placed, shop.orders("1").size());

		SubmitCommentActivity comment = start(SubmitCommentActivity.class, new Intent(app(), SubmitCommentActivity.class)
				.putExtra(SubmitCommentActivity.INTENT_DATA, unpaidOrder("16")));
		type(comment, R.id.comment_content, "还没付款就评价");
		comment.findViewById(R.id.home_more).performClick();
		waitToast("提交评价失败了");
		assertFalse(comment.isFinishing());
	}

	/** The quantity dialog's rules, and the server refusing an address the screen lets through. */
	@Test
	public void editRefusals() throws Exception {
		login();
		emptyCart();
		npi().addCart("1", "17", 1, null);
		ShoppingCarActivity cart = start(ShoppingCarActivity.class);
		row(list(cart, R.id.listview), "恒温花洒").findViewById(R.id.shopping_car_ed_iv).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		EditText num = (EditText) d.findViewById(R.id.edit_num_et);
		// From 1, two taps on minus reach 0, so the field itself allows 0.
		d.findViewById(R.id.edit_num_sub).performClick();
		d.findViewById(R.id.edit_num_sub).performClick();
		assertEquals("0", num.getText().toString());
		num.setText("");
		// An empty quantity is refused: a toast appears, the field is reset to 1, and the dialog
		// stays open.
		d.findViewById(R.id.edit_num_sure).performClick();
		assertEquals("默认数量为1", lastToast());
		assertTrue(d.isShowing());
		assertEquals("1", num.getText().toString());
		d.findViewById(R.id.edit_num_add).performClick();
		d.findViewById(R.id.edit_num_sub).performClick();
		// Plus then minus returns to 1, which is accepted and closes the dialog.
		d.findViewById(R.id.edit_num_sure).performClick();
		assertFalse(d.isShowing());

		AddressEditActicity edit = start(AddressEditActicity.class, new Intent(app(), AddressEditActicity.class)
				.putExtra(AddressEditActicity.INTENT_ADDRESS, anAddress()));
		// The screen lets this dashed number through, so the server's refusal arrives as a toast
		// and the editor stays open.
		type(edit, R.id.address_edit_phone_tv, "138-1234-56");
		edit.findViewById(R.id.address_list_submit_bt).performClick();
		waitToast("请填写正确的手机号码");
		assertFalse(edit.isFinishing());
	}
}
