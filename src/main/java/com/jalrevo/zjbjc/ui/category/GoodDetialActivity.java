/*
 * Shows one product, loaded by the id in the starting Intent, and lets the user view its pictures
 * and reviews, pick attributes, add it to the cart, buy it at once or toggle it as a favourite.
 * GetDetialTask fetches the data, and showDetial writes it into the views, the product field and
 * money; cart, buy and favourite do nothing until product is set. Every action that needs a user
 * goes through checkLogin, which opens the login screen with a request code, and onActivityResult
 * resumes that action after a successful login. The cart badge and the device's address are
 * fetched alongside the detail.
 */
package com.jalrevo.zjbjc.ui.category;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDLocation;
import com.jalrevo.core.activity.BaseCommonActivity;
import com.jalrevo.core.bean.CommonTaskInfo;
import com.jalrevo.core.exception.NetworkUnavailableException;
import com.jalrevo.core.exception.ReflectException;
import com.jalrevo.core.image.ImageDownLoader;
import com.jalrevo.core.listener.DealResultListener;
import com.jalrevo.core.task.BaseCommonAsyncTask;
import com.jalrevo.core.util.ActivityUtil;
import com.jalrevo.core.util.MoneyFormatterUtil;
import com.jalrevo.zjbjc.R;
import com.jalrevo.zjbjc.application.MileApplication;
import com.jalrevo.zjbjc.bean.MineShoppingProducte;
import com.jalrevo.zjbjc.bean.ProductAttr;
import com.jalrevo.zjbjc.bean.ProductAttrParam;
import com.jalrevo.zjbjc.bean.ProductModel;
import com.jalrevo.zjbjc.task.AddCartTask;
import com.jalrevo.zjbjc.task.AddFavTask;
import com.jalrevo.zjbjc.task.DelFavTask;
import com.jalrevo.zjbjc.task.GetCartNumberTask;
import com.jalrevo.zjbjc.task.GetMyLocationTask;
import com.jalrevo.zjbjc.ui.personal.LoginActivity;
import com.jalrevo.zjbjc.ui.shoppingcar.ShoppingCarActivity;
import com.jalrevo.zjbjc.util.ImageUtil;
import com.jalrevo.zjbjc.util.TextUtil;
import com.jalrevo.zjbjc.view.AttrView;
import com.jalrevo.zjbjc.view.SlideLayout;
import com.jalrevo.zjbjc.view.TopBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品详情
 */
public class GoodDetialActivity extends BaseCommonActivity implements View.OnClickListener {

	/**
	 * Intent extra key for the product id; if the extra is missing, id is null.
	 */
	public static final String GOOD_DETIAL_ID = "good_detial_id";

	/**
	 * What a login started from this screen goes on with once it succeeds.
	 */
	private final int REQUEST_CART = 101;
	private final int REQUEST_BUY = 102;
	private final int REQUEST_FAV = 103;
	/**
	 * REQUEST_CAR opens the cart screen after login, unlike REQUEST_CART, which adds this product
	 * to the cart.
	 */
	private final int REQUEST_CAR = 104;

	private MileApplication mApp;
	/**
	 * The product id from the Intent; every request here uses it rather than product.getId().
	 */
	private String id;
	private ProductModel product;
	/** Shown price: the sale price plus the price changes of the chosen attributes. */
	private float money;
	/**
	 * The favourite state as shown; changeFav reads it to choose between delete and add, and
	 * setFav keeps it and the top bar icon in step.
	 */
	private boolean is_collect;

	private TopBar topBar;
	private SlideLayout slideLayout;
	private TextView tv_img_num, tv_title, tv_money, tv_desc, tv_address, tv_content,
			tv_extimate_num, tv_extimate_per, tv_car_num;
	private LinearLayout llt_att;
	/**
	 * One AttrView per attribute of the shown product, rebuilt in showDetial; getAttrParams
	 * collects the choices from them in this order.
	 */
	private List<AttrView> attrViews = new ArrayList<AttrView>();
	/**
	 * Full image paths for the slider and the album screen; its size is also the n of the i/n
	 * picture counter.
	 */
	private ArrayList<String> pics = new ArrayList<String>();

	@Override
	protected void preparedCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_good_detial);
		// mApplication comes from the base activity; the cast requires the app to run as
		// MileApplication.
		mApp = (MileApplication) mApplication;
		id = getIntent().getStringExtra(GOOD_DETIAL_ID);
	}

	@Override
	protected void initWidget() {
		topBar = (TopBar) findViewById(R.id.topbar);
		topBar.setTitle("商品详情");
		topBar.setMoreImage(R.drawable.ic_fav_com, favListener);

		slideLayout = (SlideLayout) findViewById(R.id.home_ad);
		tv_img_num = (TextView) findViewById(R.id.good_detial_img_num_tv);
		tv_title = (TextView) findViewById(R.id.good_detial_title_tv);
		tv_money = (TextView) findViewById(R.id.good_detial_money_tv);
		tv_desc = (TextView) findViewById(R.id.good_detial_desc_tv);
		llt_att = (LinearLayout) findViewById(R.id.good_detial_att_list);
		tv_address = (TextView) findViewById(R.id.good_detial_address_tv);
		tv_extimate_num = (TextView) findViewById(R.id.good_detial_extimate_num_tv);
		tv_extimate_per = (TextView) findViewById(R.id.good_detial_extimate_per_tv);
		tv_content = (TextView) findViewById(R.id.good_detial_content_head_tv);
		tv_car_num = (TextView) findViewById(R.id.good_detial_car_num);

		// The number text takes the place of the dots (setCallBack hides them).
		slideLayout.setCallBack(new SlideLayout.CallBack() {
			@Override
			public void callBack(int i) {
				// i is zero-based, so the first of three pictures shows 1/3.
				tv_img_num.setText((i + 1) + "/" + pics.size());
			}
		});
		slideLayout.setonClickListener(new SlideLayout.onItemClickListener() {
			@Override
			public void onClick(int i) {
				Intent intent = new Intent(GoodDetialActivity.this, GoodAlbumActivity.class);
				intent.putExtra("intent_data", pics);
				startActivity(intent);
			}
		});

		findViewById(R.id.good_detial_extimate_llt).setOnClickListener(this);
		findViewById(R.id.good_detial_shopcar_bt).setOnClickListener(this);
		findViewById(R.id.good_detial_shopcar_num_flt).setOnClickListener(this);
		findViewById(R.id.good_detial_buy_bt).setOnClickListener(this);
	}

	@Override
	protected void initData() {
		// The detail, the cart count and the location load independently and may finish in any
		// order.
		new GetDetialTask(this).execute();
		getCartNumber();
		new GetMyLocationTask(this) {
			@Override
			public void getMyLocation(BDLocation location) {
				if (location == null || TextUtils.isEmpty(location.getAddrStr())) {
					tv_address.setText("定位失败");
				} else {
					tv_address.setText(location.getAddrStr());
				}
			}
		}.startLocation(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.good_detial_extimate_llt:
			Intent intent = new Intent(this, EstimateActivity.class);
			intent.putExtra(EstimateActivity.INTENT_DATA, id);
			startActivity(intent);
			break;
		case R.id.good_detial_shopcar_bt:
			// When no user is logged in, the add runs later through REQUEST_CART in
			// onActivityResult.
			if (checkLogin(REQUEST_CART)) {
				addCart();
			}
			break;
		case R.id.good_detial_shopcar_num_flt:
			// The cart screen needs a user, as from the home tab.
			if (checkLogin(REQUEST_CAR)) {
				startActivity(new Intent(this, ShoppingCarActivity.class));
			}
			break;
		case R.id.good_detial_buy_bt:
			if (checkLogin(REQUEST_BUY)) {
				buyNow();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Logged in: true. Otherwise opens the login screen for the given request and returns false.
	 */
	private boolean checkLogin(int requestCode) {
		// isLogined reads the cached or stored user, so a login finished on another screen is seen
		// here.
		if (mApp.isLogined()) {
			return true;
		}
		// Callers skip the action when this returns false; onActivityResult runs it instead once
		// login returns RESULT_OK.
		startActivityForResult(new Intent(this, LoginActivity.class), requestCode);
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result code other than RESULT_OK, such as a cancelled login, drops the pending
		// action.
		if (resultCode == RESULT_OK) {
			// The badge is refreshed first, because the user has only just become known.
			getCartNumber();
			switch (requestCode) {
			case REQUEST_CART:
				addCart();
				break;
			case REQUEST_BUY:
				buyNow();
				break;
			case REQUEST_FAV:
				changeFav();
				break;
			case REQUEST_CAR:
				startActivity(new Intent(this, ShoppingCarActivity.class));
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Each AttrView adds its chosen values to the shared list, so the list follows the attribute
	 * order.
	 */
	private List<ProductAttrParam> getAttrParams() {
		ArrayList<ProductAttrParam> params = new ArrayList<ProductAttrParam>();
		for (AttrView attrView : attrViews) {
			attrView.getValue(params);
		}
		return params;
	}

	private void addCart() {
		// Before the detail arrives there is nothing to add.
		if (product == null) {
			return;
		}
		// Adds one piece with the attributes chosen at that moment; when the task reports back,
		// the badge is fetched again.
		new AddCartTask(this, mApp.getLoginUser().getId(), id, 1, new DealResultListener<String>() {
			@Override
			public void dealResult(String t) {
				getCartNumber();
			}
		}, getAttrParams()).execute();
	}

	private void getCartNumber() {
		// With no user, no request is made and the badge stays as it is.
		if (!mApp.isLogined()) {
			return;
		}
		new GetCartNumberTask(this, mApp.getLoginUser().getId(), new DealResultListener<String>() {
			@Override
			public void dealResult(String t) {
				tv_car_num.setText(t);
				// Hidden for empty text or "0"; "3" shows the badge with 3.
				tv_car_num.setVisibility(TextUtils.isEmpty(t) || "0".equals(t) ? View.GONE : View.VISIBLE);
			}
		}).execute();
	}

	private void buyNow() {
		if (product == null) {
			return;
		}
		MineShoppingProducte line = new MineShoppingProducte();
		line.setProduct_id(id);
		// The line carries the shown price (with the chosen attributes); the shown product stays.
		ProductModel detail = JSON.parseObject(JSON.toJSONString(product), ProductModel.class);
		detail.setSaleprice(money);
		line.setDetail(detail);
		// setNum and setQuantity write the same field, so the line holds 1.
		line.setNum(1);
		line.setQuantity(1);
		ArrayList<MineShoppingProducte> list = new ArrayList<MineShoppingProducte>();
		list.add(line);
		Intent intent = new Intent(this, EditOrderActivity.class);
		intent.putExtra(EditOrderActivity.INTENT_DATA, list);
		// The attribute choices travel as their own extra beside the one-line list.
		intent.putExtra(EditOrderActivity.INTENT_DATA_ATTR, (ArrayList<ProductAttrParam>) getAttrParams());
		intent.putExtra(EditOrderActivity.INTENT_DATA_TYPE, 1);
		startActivity(intent);
	}

	private void changeFav() {
		if (product == null) {
			return;
		}
		// The request is chosen from the shown state; the state flips only after the task reports
		// back.
		if (is_collect) {
			new DelFavTask(this, mApp.getLoginUser().getId(), id, new DealResultListener<String>() {
				@Override
				public void dealResult(String t) {
					setFav(false);
				}
			}).execute();
		} else {
			new AddFavTask(this, mApp.getLoginUser().getId(), id, new DealResultListener<String>() {
				@Override
				public void dealResult(String t) {
					setFav(true);
				}
			}).execute();
		}
	}

	private void setFav(boolean collect) {
		is_collect = collect;
		// favListener is passed again with each image change, so clicks keep going to the same
		// listener.
		topBar.setMoreImage(collect ? R.drawable.ic_fav_press : R.drawable.ic_fav_com, favListener);
	}

	/** The TopBar's more image: favourite on/off. */
	private View.OnClickListener favListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// With no user, the toggle runs later through REQUEST_FAV after login.
			if (checkLogin(REQUEST_FAV)) {
				changeFav();
			}
		}
	};

	private void showMoney() {
		// Called after every change to money, so the text always shows the current sum.
		tv_money.setText("￥" + MoneyFormatterUtil.format(money));
	}

	private void showDetial(final ProductModel p) {
		product = p;
		// Cleared before the refill so that a second load does not append the pictures twice.
		pics.clear();
		if (p.getPics() != null) {
			for (String pic : p.getPics()) {
				pics.add(ImageUtil.getImagepath(pic));
			}
		}
		slideLayout.updateImages(pics, false);
		// With no pictures the counter shows 0/0; otherwise it starts at 1/n.
		tv_img_num.setText((pics.isEmpty() ? 0 : 1) + "/" + pics.size());

		tv_title.setText(p.getName());
		// Resets the shown price to the sale price; attribute changes are added on top of it.
		money = p.getSaleprice();
		showMoney();
		// A null description shows empty text; otherwise the HTML is rendered.
		tv_desc.setText(p.getDescription() == null ? "" : Html.fromHtml(p.getDescription()));
		if (p.getContent() != null) {
			showContent(p.getContent());
		}
		tv_extimate_num.setText("评价(" + p.getComment_num() + ")");
		tv_extimate_per.setText("好评率 " + p.getGood_rate() + "%");

		// Old attribute views are dropped so that only this product's attributes take part in the
		// price and the params.
		llt_att.removeAllViews();
		attrViews.clear();
		if (p.getAttrs() != null) {
			for (ProductAttr attr : p.getAttrs()) {
				AttrView attrView = new AttrView(this);
				attrView.setData(attr);
				// Each view gets the callback and the value that money has at the moment the view
				// is built.
				attrView.setCallBack(new AttrView.CallBack() {
					@Override
					public void callBack(float change) {
						// money is a running sum that every attribute view adds to, e.g. 100 and a
						// change of 20 give 120.
						money += change;
						showMoney();
					}
				}, money);
				llt_att.addView(attrView);
				attrViews.add(attrView);
			}
		}
		// Only 1 marks the product as favourited; this call also sets the top bar icon.
		setFav(p.getIs_collect() == 1);
	}

	/**
	 * Pictures of the content that are not loaded yet show as the default image; each one that
	 * arrives later draws the content again.
	 */
	private void showContent(final String html) {
		TextUtil.setHtmlText(this, tv_content, html, new ImageDownLoader.onImageLoaderListener() {
			@Override
			public void onImageLoader(Bitmap bitmap, String url) {
				// Failed loads and a closing screen are ignored; the redraw passes a null
				// listener, so it registers no further callbacks from here.
				if (bitmap != null && !isFinishing()) {
					// post runs the redraw on the view's UI thread.
					tv_content.post(new Runnable() {
						@Override
						public void run() {
							TextUtil.setHtmlText(GoodDetialActivity.this, tv_content, html, null);
						}
					});
				}
			}
		});
	}

	/**
	 * 获取商品详情
	 */
	class GetDetialTask extends BaseCommonAsyncTask<CommonTaskInfo<ProductModel>> {

		public GetDetialTask(Context context) {
			super(context);
		}

		@Override
		protected CommonTaskInfo<ProductModel> onDoInBackgound() throws NetworkUnavailableException, ReflectException {
			// When no user is logged in the account id is null; otherwise the logged-in user's id
			// is sent.
			String account_id = mApp.isLogined() ? mApp.getLoginUser().getId() : null;
			return mApp.getNpi().getGoodsDetial(account_id, id);
		}

		@Override
		protected void onAfterRefresh(CommonTaskInfo<ProductModel> t) {
			// A null result shows a fixed message, and a false status or missing data shows the
			// returned message; only a full success reaches showDetial.
			if (t == null) {
				ActivityUtil.showToast(context, "获取商品详情失败");
			} else if (!t.getStatus() || t.getData() == null) {
				ActivityUtil.showToast(context, t.getMsg());
			} else {
				showDetial(t.getData());
			}
		}
	}
}
