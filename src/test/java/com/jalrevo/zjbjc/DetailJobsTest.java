/*
 * Robolectric tests that drive the product detail screen, its comment list and its picture album
 * through real views, then check screen text, started intents and the records kept by `shop`. Each
 * test opens GoodDetialActivity with a product id through openDetail, which waits until the title
 * is filled, so later checks do not race the load. Taps that need an account are answered with
 * loginFor from AccountJobsTest. Before each such tap the user is cleared with
 * app().setUser(null), so the login step happens again. The helpers choice, favIcon and find reach
 * into attribute rows, the favourite icon and nested views.
 */
package com.jalrevo.zjbjc;

import static com.jalrevo.zjbjc.AccountJobsTest.click;
import static com.jalrevo.zjbjc.AccountJobsTest.loginFor;
import static com.jalrevo.zjbjc.AccountJobsTest.newUser;
import static com.jalrevo.zjbjc.AccountJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ViewFlipper;

import com.alibaba.fastjson.JSONObject;
import com.jalrevo.zjbjc.bean.MineFavouriteProducte;
import com.jalrevo.zjbjc.bean.MineShoppingProducte;
import com.jalrevo.zjbjc.bean.ProductAttrParam;
import com.jalrevo.zjbjc.ui.category.EditOrderActivity;
import com.jalrevo.zjbjc.ui.category.EstimateActivity;
import com.jalrevo.zjbjc.ui.category.GoodAlbumActivity;
import com.jalrevo.zjbjc.ui.category.GoodDetialActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** J8 product detail, J9 its comments, J10 its album. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DetailJobsTest extends AppTestBase {

	/**
	 * Returns only after the title text is non-empty, which shows the product has arrived, so
	 * callers can read prices and counts at once.
	 */
	private static GoodDetialActivity openDetail(String id) {
		Intent intent = new Intent(app(), GoodDetialActivity.class).putExtra(GoodDetialActivity.GOOD_DETIAL_ID, id);
		GoodDetialActivity detail = start(GoodDetialActivity.class, intent);
		waitFor("the product", () -> text(detail, R.id.good_detial_title_tv).length() > 0);
		return detail;
	}

	/** The choice button `index` of the attribute row `row`. */
	private static CompoundButton choice(GoodDetialActivity d, int row, int index) {
		// `row` is the child position in the attribute list, and `index` is the position inside
		// that row's button group; both casts assume that layout and throw otherwise.
		ViewGroup attr = (ViewGroup) ((ViewGroup) d.findViewById(R.id.good_detial_att_list)).getChildAt(row);
		return (CompoundButton) ((ViewGroup) attr.findViewById(R.id.production_attr_rg)).getChildAt(index);
	}

	private static int favIcon(GoodDetialActivity d) {
		// Compares the resource id the drawable was created from rather than its pixels, so tests
		// can tell which of the two favourite icons is showing.
		return shadowOf(((ImageView) d.findViewById(R.id.home_more_iv)).getDrawable()).getCreatedFromResId();
	}

	/**
	 * Reads only page 1 of the account's favourites from the server and keeps just the product
	 * ids, in server order.
	 */
	private static List<String> favourites(String accountId) throws Exception {
		List<String> ids = new ArrayList<String>();
		for (MineFavouriteProducte f : app().getNpi().getMineFavourites(accountId, 1).getData()) {
			ids.add(f.getProduct_id());
		}
		return ids;
	}

	@Test
	public void j8_productDetail() throws Exception {
		String[] u = newUser();
		String uid = shop.user(u[0]).getString("id");
		// The properties are set before the screen opens so its location lookup reads them; the
		// finally block clears them so no other test sees them, even if opening fails.
		System.setProperty("baidu.location.lat", "30.27");
		System.setProperty("baidu.location.lng", "120.15");
		System.setProperty("baidu.location.addr", "浙江省杭州市西湖区");
		GoodDetialActivity d;
		try {
			d = openDetail("1");
			// The idle runs inside the try, so work queued by the screen can read the location
			// properties before they are cleared.
			idle(100);
		} finally {
			System.clearProperty("baidu.location.lat");
			System.clearProperty("baidu.location.lng");
			System.clearProperty("baidu.location.addr");
		}
		assertEquals("橡木实木地板", text(d, R.id.good_detial_title_tv));
		assertEquals("北美橡木，纹理自然，每平方米价格", text(d, R.id.good_detial_desc_tv));
		assertTrue(text(d, R.id.good_detial_content_head_tv).contains("北美橡木"));
		assertEquals("￥259.00", text(d, R.id.good_detial_money_tv));
		assertEquals("1/3", text(d, R.id.good_detial_img_num_tv));
		assertEquals("评价(3)", text(d, R.id.good_detial_extimate_num_tv));
		assertEquals("好评率 66%", text(d, R.id.good_detial_extimate_per_tv));
		assertEquals("浙江省杭州市西湖区", text(d, R.id.good_detial_address_tv));
		assertEquals(View.GONE, d.findViewById(R.id.good_detial_car_num).getVisibility());
		assertEquals(R.drawable.ic_fav_com, favIcon(d));

		// 颜色 (one choice): 原木色 +20, then 胡桃色 +30; 服务 (several): 上门安装 +80 on and off, 延保一年 +30.
		choice(d, 0, 1).performClick();
		assertEquals("￥279.00", text(d, R.id.good_detial_money_tv));
		// Row 0 allows one choice, so picking 胡桃色 replaces the +20 of 原木色: 259 + 30 = 289, not
		// 309.
		choice(d, 0, 2).performClick();
		assertEquals("￥289.00", text(d, R.id.good_detial_money_tv));
		choice(d, 2, 0).performClick();
		assertEquals("￥369.00", text(d, R.id.good_detial_money_tv));
		// A second tap on the same box unchecks it, taking the price from 369 back to 289; adding
		// 延保一年 then gives 289 + 30 = 319.
		choice(d, 2, 0).performClick();
		choice(d, 2, 1).performClick();
		assertEquals("￥319.00", text(d, R.id.good_detial_money_tv));

		// Logged out, favourite asks for login first and goes on after it; a second tap takes it back.
		click(d, R.id.home_more_iv);
		loginFor(d, u[0], u[1]);
		// The favourite request completes asynchronously after the login, so the icon is polled
		// rather than read at once.
		waitFor("favourite on", () -> favIcon(d) == R.drawable.ic_fav_press);
		assertEquals(List.of("1"), favourites(uid));
		click(d, R.id.home_more_iv);
		waitFor("favourite off", () -> favIcon(d) == R.drawable.ic_fav_com);
		assertEquals(List.of(), favourites(uid));

		// Add to cart, after a login: the line has the chosen attributes and the badge counts it.
		app().setUser(null);
		// The user was cleared just before, so this tap goes through the login step again instead
		// of adding straight away.
		click(d, R.id.good_detial_shopcar_bt);
		loginFor(d, u[0], u[1]);
		waitFor("cart badge", () -> d.findViewById(R.id.good_detial_car_num).getVisibility() == View.VISIBLE
				&& "1".equals(text(d, R.id.good_detial_car_num)));
		List<JSONObject> cart = shop.cart(uid);
		assertEquals(1, cart.size());
		assertEquals("1", cart.get(0).getString("product_id"));
		// The cart line should hold only the options still checked, in row order, so the unchecked
		// 上门安装 must be absent.
		List<String> chosen = new ArrayList<String>();
		for (Object a : cart.get(0).getJSONArray("attr")) {
			chosen.add(((JSONObject) a).getString("id"));
		}
		assertEquals(List.of("13", "32"), chosen);

		// Buy now, after a login: the order screen gets the product, one of it, and the chosen attributes.
		app().setUser(null);
		click(d, R.id.good_detial_buy_bt);
		loginFor(d, u[0], u[1]);
		// peek leaves the started intent in place, so next(d, ...) below can still open the same
		// screen.
		Intent order = shadowOf(d).peekNextStartedActivity();
		assertEquals(EditOrderActivity.class.getName(), order.getComponent().getClassName());
		@SuppressWarnings("unchecked")
		List<MineShoppingProducte> lines = (List<MineShoppingProducte>) order.getSerializableExtra(EditOrderActivity.INTENT_DATA);
		assertEquals(1, lines.size());
		assertEquals("1", lines.get(0).getProduct_id());
		assertEquals(1, lines.get(0).getNum());
		@SuppressWarnings("unchecked")
		List<ProductAttrParam> attrs = (List<ProductAttrParam>) order.getSerializableExtra(EditOrderActivity.INTENT_DATA_ATTR);
		assertEquals(2, attrs.size());
		assertEquals("胡桃色", attrs.get(0).getVal());
		assertEquals("延保一年", attrs.get(1).getVal());
		// The buy-now path marks the order with type 1, while the cart checkout in
		// ShoppingJobsTest expects 2.
		assertEquals(1, order.getIntExtra(EditOrderActivity.INTENT_DATA_TYPE, 0));
		EditOrderActivity edit = next(d, EditOrderActivity.class);
		assertTrue(screenText(edit).contains("橡木实木地板"));
		// The order is priced as the detail screen shows it, and the detail screen keeps its price.
		assertEquals("￥319.00", text(edit, R.id.edit_order_total_tv));
		assertEquals("￥319.00", text(d, R.id.good_detial_money_tv));
	}

	@Test
	public void j9_comments() {
		GoodDetialActivity d = openDetail("1");
		click(d, R.id.good_detial_extimate_llt);
		EstimateActivity e = next(d, EstimateActivity.class);
		// The list id may sit on a wrapper, so the first ListView found under it is the one whose
		// adapter is polled.
		ListView lv = find(e.findViewById(R.id.common_list), ListView.class);
		waitFor("comments", () -> lv.getAdapter() != null && lv.getAdapter().getCount() >= 3);
		// The test waits for at least three rows, lets more work run, then requires exactly three,
		// so a load that adds rows twice would fail.
		idle(500);
		assertEquals(3, lv.getAdapter().getCount());
		String shown = screenText(e);
		assertTrue(shown, shown.contains("张先生") && shown.contains("颜色和图片一致，物流快。") && shown.contains("有几块有划痕。"));
	}

	@Test
	public void j10_album() {
		GoodDetialActivity d = openDetail("2");
		// Tapping the first page of the picture pager opens the album.
		find(d.findViewById(R.id.home_ad), ViewPager.class).getChildAt(0).performClick();
		GoodAlbumActivity album = next(d, GoodAlbumActivity.class);
		ViewFlipper flipper = (ViewFlipper) album.findViewById(R.id.viewflow);
		assertEquals("1/3", text(album, R.id.good_album_num_tv));
		long t = SystemClock.uptimeMillis();
		// A down and an up at the same point, 50 ms apart, form a tap rather than a swipe; the
		// counter must still move from 1/3 to 2/3.
		flipper.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		flipper.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 100, 0));
		assertEquals("2/3", text(album, R.id.good_album_num_tv));
		// Download is tapped only once the shown picture holds a bitmap, so the save has image
		// data to write.
		waitFor("the picture", () -> ((ImageView) flipper.getCurrentView()).getDrawable() instanceof BitmapDrawable);
		click(album, R.id.good_album_download_iv);
		assertEquals("图片已保存", lastToast());
		// The file for the second picture of product 2 is expected in the app's external pictures
		// folder and must not be empty.
		File saved = new File(album.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "p2_2.png");
		assertTrue(saved.length() > 0);
	}

	/** A product that is gone says so; a login given up leaves the cart alone. */
	@Test
	public void detailRefusals() throws Exception {
		// No product has id 999, so the screen must report that it is gone.
		Intent intent = new Intent(app(), GoodDetialActivity.class).putExtra(GoodDetialActivity.GOOD_DETIAL_ID, "999");
		start(GoodDetialActivity.class, intent);
		waitFor("the answer", () -> "商品不存在或已下架".equals(lastToast()));

		String[] u = newUser();
		GoodDetialActivity d = openDetail("3");
		click(d, R.id.good_detial_shopcar_bt);
		// The login screen was started for a result; handing back RESULT_CANCELED acts as the user
		// leaving it without logging in.
		Intent login = shadowOf(d).peekNextStartedActivityForResult().intent;
		shadowOf(d).receiveResult(login, android.app.Activity.RESULT_CANCELED, null);
		idle(500);
		// The new user's cart starts empty and must stay so, and the badge stays hidden.
		assertEquals(List.of(), shop.cart(shop.user(u[0]).getString("id")));
		assertEquals(View.GONE, d.findViewById(R.id.good_detial_car_num).getVisibility());
	}

	/** The first view of the given class under v. */
	private static <T extends View> T find(View v, Class<T> cls) {
		if (cls.isInstance(v)) {
			return cls.cast(v);
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			T found = find(((ViewGroup) v).getChildAt(i), cls);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
