/*
 * Shows the personal-center screen, whose header (name, avatar, logout button) is rebuilt from the
 * application's login state on start and again on each login-success or logout broadcast. Tapping
 * a row opens its screen. Rows that need an account first start LoginActivity for a result with
 * their own request code, and onActivityResult uses that code to open the screen the user tapped
 * once login returns RESULT_OK. The two broadcast receivers are created and registered in
 * initWidget and unregistered in onDestroy, and mApp must be set in preparedCreate before any
 * header update or login check runs.
 */
package com.jalrevo.zjbjc.ui.personal;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrevo.core.activity.BaseCommonActivity;
import com.jalrevo.core.image.ImageUtil;
import com.jalrevo.zjbjc.R;
import com.jalrevo.zjbjc.application.MileApplication;
import com.jalrevo.zjbjc.bean.User;
import com.jalrevo.zjbjc.receiver.LoginOutReceiver;
import com.jalrevo.zjbjc.receiver.LoginSuccessReceiver;
import com.jalrevo.zjbjc.ui.category.AddressListActivtiy;
import com.jalrevo.zjbjc.view.TopBar;

/**
 * 我的主页面
 * 
 */
public class MineCenterActivity extends BaseCommonActivity implements View.OnClickListener {
	/**
	 * Each login-gated row has its own request code so the return from LoginActivity can go on to
	 * the right screen; for example, tapping orders while logged out sends 102, and a RESULT_OK
	 * for 102 opens MyOrderListActivity.
	 */
	private static final int REQUEST_BATCH_HIS = 106;
	private static final int REQUEST_BATCH_CART = 105;
	private static final int REQUEST_MODIFY = 104;
	private static final int REQUEST_ADDRESS = 103; // 地址
	private static final int REQUEST_ORDERS = 102;// 我的订单
	private static final int REQUEST_FAVOURITE = 101;// 我的收藏
	/**
	 * The base class's application object, cast once here; every login check and user lookup in
	 * this screen goes through it.
	 */
	private MileApplication mApp;
	private RelativeLayout llt_personal;
	private TextView tv_username, tv_score;
	/**
	 * Menu rows; each is given this activity as click listener in initWidget and is told apart by
	 * view id in onClick.
	 */
	private LinearLayout llt_batch, llt_batch_list, llt_fav, llt_order, llt_address, llt_rule, llt_setting, llt_help, llt_batch_mine;
	private Button bt_logout;
	/**
	 * Held in fields so onDestroy can unregister the same instances that initRecriver registered.
	 */
	private LoginOutReceiver loginoutRecerver;
	private LoginSuccessReceiver loginSuccessReceiver;
	private ImageView iv_head;
	public static final String USER_ID = "17";
	@Override
	protected void preparedCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_mine_center);
		mApp = (MileApplication) mApplication;

	}

	@Override
	protected void initWidget() {
		((TopBar) findViewById(R.id.topbar)).setTitle("个人中心");

		llt_batch_list = (LinearLayout) findViewById(R.id.mine_batch_list_llt);
		llt_batch = (LinearLayout) findViewById(R.id.mine_batch_llt);
		llt_batch_mine = (LinearLayout) findViewById(R.id.mine_batch_mine_llt);
		llt_fav = (LinearLayout) findViewById(R.id.mine_fav_llt);
		llt_order = (LinearLayout) findViewById(R.id.mine_order_llt);
		llt_address = (LinearLayout) findViewById(R.id.mine_address_llt);
		llt_rule = (LinearLayout) findViewById(R.id.mine_exchange_records_llt);
		llt_setting = (LinearLayout) findViewById(R.id.mine_setting_llt);
		llt_help = (LinearLayout) findViewById(R.id.mine_help_llt);
		llt_personal = (RelativeLayout) findViewById(R.id.mine_login_relayout);

		tv_username = (TextView) findViewById(R.id.personal_mine_name_tv);
		tv_score = (TextView) findViewById(R.id.personal_score_tv);

		bt_logout = (Button) findViewById(R.id.loginout);

		iv_head = (ImageView) findViewById(R.id.personal_mine_head_iv);

		llt_batch_list.setOnClickListener(this);
		llt_batch.setOnClickListener(this);
		llt_batch_mine.setOnClickListener(this);
		llt_fav.setOnClickListener(this);
		llt_order.setOnClickListener(this);
		llt_address.setOnClickListener(this);
		llt_rule.setOnClickListener(this);
		llt_setting.setOnClickListener(this);
		llt_help.setOnClickListener(this);
		llt_personal.setOnClickListener(this);
		bt_logout.setOnClickListener(this);

		// Registered only after all views are looked up, because both receiver callbacks write to
		// tv_username, iv_head and bt_logout.
		initRecriver();

	}

	@Override
	protected void initData() {
		initUserInformation();
	}

	/**
	 * Both anonymous receivers ignore the intent's contents and just call initUserInformation, so
	 * the header always reflects mApp's current state after either broadcast.
	 */
	private void initRecriver() {
		loginSuccessReceiver = new LoginSuccessReceiver() {
			@Override
			public void initAgain(Intent intent) {
				initUserInformation();
			}
		};
		loginoutRecerver = new LoginOutReceiver() {
			@Override
			public void reInitData(Intent intent) {
				initUserInformation();
			}
		};
		// Registered on this activity's context, which is why both must be unregistered in
		// onDestroy.
		this.registerReceiver(loginSuccessReceiver, new IntentFilter("com.jalrevo.df360.login.success"));
		this.registerReceiver(loginoutRecerver, new IntentFilter("com.jalrevo.df360.login.out"));
	}

	/**
	 * Logged out, this hides the logout button, shows the default head image and the "未登录" label.
	 * Logged in, it shows the user's name and the logout button, and loads an avatar only when
	 * person_pic is non-null; otherwise iv_head keeps whatever image it already had.
	 */
	private void initUserInformation() {
		if (!mApp.isLogined()) {
			bt_logout.setVisibility(View.GONE);
			iv_head.setImageResource(R.drawable.personal_head);
			tv_username.setText("未登录");
		} else {
			User user = mApp.getLoginUser();
			bt_logout.setVisibility(View.VISIBLE);
			tv_username.setText(user.getName());
			if (user.getPerson_pic() != null) {
				ImageUtil.getInstance(this).setDefaultImageResource(R.drawable.default_img);
				// The stored picture value is turned into a loadable path by the app's own
				// util.ImageUtil, not the core ImageUtil used for display.
				ImageUtil.getInstance(this).displayImage(com.jalrevo.zjbjc.util.ImageUtil.getImagepath(user.getPerson_pic()), iv_head, null);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The header area opens profile editing when logged in, and otherwise goes through login
		// with REQUEST_MODIFY.
		case R.id.mine_login_relayout:
			if (mApp.isLogined()) {
				startActivity(new Intent(this, ModifyInfoActivity.class));
			} else {
				startActivityForResult(new Intent(this, LoginActivity.class), REQUEST_MODIFY);
			}
			break;
		case R.id.mine_batch_list_llt:
			// The batch list, settings and both web pages open without any login check.
			startActivity(new Intent(this, BatchListActivity.class));
			break;
		case R.id.mine_batch_llt:
			if (mApp.isLogined()) {
				startActivity(new Intent(this, BatchCenterActivity.class));
			} else {
				startActivityForResult(new Intent(this, LoginActivity.class), REQUEST_BATCH_CART);
			}
			break;
		case R.id.mine_batch_mine_llt:
			if (mApp.isLogined()) {
				startActivity(new Intent(this, BatchHistoryActivity.class));
			} else {
				startActivityForResult(new Intent(this, LoginActivity.class), REQUEST_BATCH_HIS);
			}
			break;
		case R.id.mine_fav_llt:
			if (mApp.isLogined()) {
				startActivity(new Intent(this, MineFavouriteActivity.class));
			} else {
				startActivityForResult(new Intent(this, LoginActivity.class), REQUEST_FAVOURITE);
			}
			break;
		case R.id.mine_order_llt:
			if (mApp.isLogined()) {
				startActivity(new Intent(this, MyOrderListActivity.class));
			} else {
				startActivityForResult(new Intent(this, LoginActivity.class), REQUEST_ORDERS);
			}
			break;
		case R.id.mine_address_llt:
			if (mApp.isLogined()) {
				startActivity(new Intent(this, AddressListActivtiy.class));
			} else {
				startActivityForResult(new Intent(this, LoginActivity.class), REQUEST_ADDRESS);
			}
			break;
		case R.id.mine_setting_llt:
			startActivity(new Intent(this, SettingActivity.class));
			break;
		case R.id.mine_exchange_records_llt:
			// Score rules and help both reuse CommonWebActivity, passing the page address and a
			// title string resource as extras.
			Intent rule = new Intent(this, CommonWebActivity.class);
			rule.putExtra(CommonWebActivity.WEB_URL, "http://www.shop.example/info/score_rule");
			rule.putExtra(CommonWebActivity.WEB_TITLE, getString(R.string.text_mine_center_score_rule));
			startActivity(rule);
			break;
		case R.id.mine_help_llt:
			Intent help = new Intent(this, CommonWebActivity.class);
			help.putExtra(CommonWebActivity.WEB_URL, "http://www.shop.example/info/help");
			help.putExtra(CommonWebActivity.WEB_TITLE, getString(R.string.text_setting_help));
			startActivity(help);
			break;
		case R.id.loginout:
			// Only clears the user on the application; the header is refreshed here only if a
			// logout broadcast reaches loginoutRecerver.
			mApp.setUser(null);
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The null checks keep unregisterReceiver from being called with receivers that were never
		// created.
		if (loginSuccessReceiver != null) {
			unregisterReceiver(loginSuccessReceiver);
		}
		if (loginoutRecerver != null) {
			unregisterReceiver(loginoutRecerver);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful login continues to the tapped screen; any other result leaves the user
		// here, and request codes without a branch do nothing.
		if (resultCode == RESULT_OK) {
			if (requestCode == REQUEST_FAVOURITE) {
				startActivity(new Intent(this, MineFavouriteActivity.class));
			} else if (requestCode == REQUEST_ORDERS) {
				startActivity(new Intent(this, MyOrderListActivity.class));
			} else if (requestCode == REQUEST_ADDRESS) {
				startActivity(new Intent(this, AddressListActivtiy.class));
			}else if (requestCode == REQUEST_MODIFY) {
				startActivity(new Intent(this, ModifyInfoActivity.class));
			}else if (requestCode == REQUEST_BATCH_CART) {
				startActivity(new Intent(this, BatchCenterActivity.class));
			}else if (requestCode == REQUEST_BATCH_HIS) {
				startActivity(new Intent(this, BatchHistoryActivity.class));
			}
		}
	}
}
