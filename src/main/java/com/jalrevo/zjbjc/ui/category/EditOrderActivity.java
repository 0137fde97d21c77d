/*
 * Order confirmation screen. It receives the goods list, attribute params and an order type
 * through its Intent, then shows the goods and their total. Address, pay/delivery way and invoice
 * header come from three child screens opened with startActivityForResult, and onActivityResult
 * stores each answer in fields. Submit needs an address, then runs PostOrder with the current
 * field values. On success it opens the order detail screen for cash on delivery and the confirm
 * screen otherwise.
 */
package com.jalrevo.zjbjc.ui.category;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrevo.core.activity.BaseCommonActivity;
import com.jalrevo.core.bean.CommonTaskInfo;
import com.jalrevo.core.exception.NetworkUnavailableException;
import com.jalrevo.core.exception.ReflectException;
import com.jalrevo.core.task.BaseCommonAsyncTask;
import com.jalrevo.core.util.ActivityUtil;
import com.jalrevo.core.util.MoneyFormatterUtil;
import com.jalrevo.zjbjc.R;
import com.jalrevo.zjbjc.adapter.OrderGoodsAdapter;
import com.jalrevo.zjbjc.application.MileApplication;
import com.jalrevo.zjbjc.bean.AddressModel;
import com.jalrevo.zjbjc.bean.MineShoppingProducte;
import com.jalrevo.zjbjc.bean.OrderDetial;
import com.jalrevo.zjbjc.bean.ProductAttrParam;
import com.jalrevo.zjbjc.bean.ProductModel;
import com.jalrevo.zjbjc.ui.personal.CommonWebActivity;
import com.jalrevo.zjbjc.view.TopBar;

import java.util.List;

/**
 * 订单确认页面
 */
public class EditOrderActivity extends BaseCommonActivity implements
		View.OnClickListener {
	private TopBar topBar;
	/**
	 * Request codes that tell results apart in onActivityResult.
	 */
	private final int REQUEST_ADDRESS = 101;
	private final int REQUEST_CHOSE_WAY = 102;
	private final int REQUEST_CHOSE_BILL = 103;
	private LinearLayout llt_address_edit;// 未设置地址提示
	private LinearLayout llt_address; // 地址显示

	private TextView tv_address_name, tv_address_phone, tv_address,
			tv_address_detial;
	private LinearLayout llt_address_tips;

	private ListView lv;
	private OrderGoodsAdapter adapter;
	private LinearLayout llt_way, llt_bill;
	private TextView tv_way, tv_bill, tv_price, tv_payfor;
	private EditText ed_more;
	private Button bt_submit;

	private AddressModel addressModel;
	private List<MineShoppingProducte> data;
	public static final String INTENT_DATA = "intent_data";

	/**
	 * Default invoice header, sent as is unless EditBillActivity returns non-empty text.
	 */
	private String bill_head = "个人发票";
	/**
	 * Starts at 0/0, as ChoseWayActivity does, so an order can be submitted without visiting that
	 * screen.
	 */
	private int way_pay = 0;
	private int way_send = 0;
	private MileApplication mApp;

	public static final String INTENT_DATA_TYPE = "intent_data_type";
	public static final String INTENT_DATA_ATTR = "intent_data_attr";

	/**
	 * Order type, 1 when the Intent has no such extra. It is sent to the server as order_style.
	 */
	private int intent_data_type;
	private List<ProductAttrParam> params;

	@Override
	protected void preparedCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_edit_order);
		mApp = (MileApplication) mApplication;

		// Unchecked casts: elements of another type would fail only when they are read.
		data = (List<MineShoppingProducte>) getIntent().getSerializableExtra(
				INTENT_DATA);
		params = (List<ProductAttrParam>) getIntent().getSerializableExtra(
				INTENT_DATA_ATTR);
		intent_data_type = getIntent().getIntExtra(INTENT_DATA_TYPE, 1);
	}

	@Override
	protected void initWidget() {
		topBar = (TopBar) findViewById(R.id.topbar);
		topBar.setTitle("商品订单");

		llt_address_edit = (LinearLayout) findViewById(R.id.order_confirm_address_llt);
		llt_address = (LinearLayout) findViewById(R.id.order_confirm_address_detial_llt);
		tv_address_name = (TextView) findViewById(R.id.edit_order_name);
		tv_address_phone = (TextView) findViewById(R.id.edit_order_phone);
		tv_address = (TextView) findViewById(R.id.edit_order_address);
		tv_address_detial = (TextView) findViewById(R.id.edit_order_address_detial);
		llt_address_tips = (LinearLayout) findViewById(R.id.edit_order_address_tips);

		lv = (ListView) findViewById(R.id.edit_order_goods_lv);
		llt_way = (LinearLayout) findViewById(R.id.edit_order_way_llt);
		tv_way = (TextView) findViewById(R.id.edit_order_way_tv);
		llt_bill = (LinearLayout) findViewById(R.id.edit_order_bill_llt);
		tv_bill = (TextView) findViewById(R.id.edit_order_bill_tv);
		ed_more = (EditText) findViewById(R.id.edit_order_more_ed);
		tv_price = (TextView) findViewById(R.id.edit_order_total_tv);

		tv_payfor = (TextView) findViewById(R.id.edit_order_money_pay_tv);
		bt_submit = (Button) findViewById(R.id.edit_order_submit_bt);

		llt_address_edit.setOnClickListener(this);
		llt_address.setOnClickListener(this);
		llt_way.setOnClickListener(this);
		llt_bill.setOnClickListener(this);
		bt_submit.setOnClickListener(this);
		llt_address_tips.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		// The adapter must be filled before getTotalMoney, which sums adapter.getList() and not
		// the data field.
		adapter = new OrderGoodsAdapter(this);
		adapter.addAll(data);
		lv.setAdapter(adapter);
		float totalPrice = getTotalMoney();
		tv_price.setText("￥" + MoneyFormatterUtil.format(totalPrice));
		tv_payfor.setText("￥" + MoneyFormatterUtil.format(totalPrice));
	}

	/**
	 * Sums quantity times unit sale price. For example, 2 items at 12.5 plus 1 at 3 gives 28.0. An
	 * item with no detail adds 0, and float addition may round long sums.
	 */
	private float getTotalMoney() {
		float money = 0;
		for (MineShoppingProducte mf : adapter.getList()) {
			if (mf.getDetail() != null) {
				money += mf.getNum() * mf.getDetail().getSaleprice();
			} else {
				money += mf.getNum() * 0;
			}
		}
		return money;
	}

	/**
	 * Parses a price string. Null or empty gives 0, "12.50" gives 12.5, and unparsable text such
	 * as "abc" is caught and gives 0.
	 */
	private float formatMoney(String money) {
		float money_num = 0;
		if (!TextUtils.isEmpty(money)) {
			try {
				money_num = Float.parseFloat(money);
			} catch (Exception e) {
				money_num = 0;
			}
		}
		return money_num;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both address views open the same list with Intent_type 1, so either tap ends in the
		// REQUEST_ADDRESS branch of onActivityResult.
		case R.id.order_confirm_address_llt:
			Intent intent = new Intent(this, AddressListActivtiy.class);
			intent.putExtra("Intent_type", 1);
			startActivityForResult(intent, REQUEST_ADDRESS);
			break;
		case R.id.order_confirm_address_detial_llt:
			Intent intent1 = new Intent(this, AddressListActivtiy.class);
			intent1.putExtra("Intent_type", 1);
			startActivityForResult(intent1, REQUEST_ADDRESS);
			break;
		case R.id.edit_order_way_llt:
			startActivityForResult(new Intent(this, ChoseWayActivity.class), REQUEST_CHOSE_WAY);
			break;
		case R.id.edit_order_bill_llt:
			startActivityForResult(new Intent(this, EditBillActivity.class), REQUEST_CHOSE_BILL);
			break;
		case R.id.edit_order_address_tips:
			Intent intent_4 = new Intent(this, CommonWebActivity.class);
			intent_4.putExtra(CommonWebActivity.WEB_TITLE, "收费政策");
			intent_4.putExtra(CommonWebActivity.WEB_URL, "http://www.shop.example/info/policy");
			startActivity(intent_4);
			break;
		case R.id.edit_order_submit_bt:
			doSubmit();
			break;
		default:
			break;
		}
	}

	/**
	 * An address must be chosen before anything is sent. The current field values are passed to
	 * PostOrder's constructor, so the task keeps its own references.
	 */
	private void doSubmit() {
		String more = ed_more.getText().toString();
		if (addressModel == null) {
			ActivityUtil.showToast(this, "请先选择你的收货地址");
			return;
		}
		String u_id = (((MileApplication) mApplication)
				.getLoginUser()).getId();
		new PostOrder(this, data, u_id, addressModel.getId(), more, bill_head,
				way_pay, way_send, params, intent_data_type).execute();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK, such as leaving a child screen with back, change nothing.
		// Inside this method, data is the result Intent, not the goods list field.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == REQUEST_ADDRESS) {// 地址回传数据
				addressModel = (AddressModel) data
						.getSerializableExtra("intent_address");
				llt_address_edit.setVisibility(View.GONE);
				llt_address.setVisibility(View.VISIBLE);
				tv_address_name.setText(addressModel.getRecipients_name());
				tv_address_phone.setText(addressModel.getTelephone());
				// Missing province, city or district become empty strings so the text never reads
				// "null".
				String province = addressModel.getProvince() == null ? ""
						: addressModel.getProvince();
				String city = addressModel.getCity() == null ? ""
						: addressModel.getCity();
				String district = addressModel.getDistrict() == null ? ""
						: addressModel.getDistrict();
				tv_address.setText(province + "  " + city + "  " + district);
				tv_address_detial.setText(addressModel.getAddress());
			} else if (requestCode == REQUEST_CHOSE_WAY) {// 获取支付及配送方式
				way_pay = data.getIntExtra(
						ChoseWayActivity.INTENT_DATA_WAY_PAY, 0);
				way_send = data.getIntExtra(
						ChoseWayActivity.INTENT_DATA_WAY_SEND, 0);
				// Only the four 0/1 combinations set text. Any other value leaves the previous
				// text unchanged.
				if (way_pay == 0 && way_send == 0) {
					tv_way.setText("网上支付    装家兵配送");
				} else if (way_pay == 0 && way_send == 1) {
					tv_way.setText("网上支付    到店自取");
				} else if (way_pay == 1 && way_send == 0) {
					tv_way.setText("货到付款    装家兵配送");
				} else if (way_pay == 1 && way_send == 1) {
					tv_way.setText("货到付款    到店自取");
				}
			} else if (requestCode == REQUEST_CHOSE_BILL) {// 发票信息
				// A missing or empty header falls back to the default.
				bill_head = data.getStringExtra(EditBillActivity.INTENT_DATA);
				if (TextUtils.isEmpty(bill_head)) {
					bill_head = "个人发票";
				}
				tv_bill.setText(bill_head);

			}

		}
	}

	/**
	 * Background task that holds copies of the order fields, sends them in one postOrder call and
	 * routes the user by the result.
	 */
	class PostOrder extends BaseCommonAsyncTask<CommonTaskInfo<OrderDetial>> {
		List<MineShoppingProducte> list;
		String account_id;
		String address_id;
		String more;
		String bill_head;
		int way_pay = 0;// 支付方式 1 到付，0 在线支付
		int way_send = 0;// 配送方式 0 普通配送 1 自取
		List<ProductAttrParam> params;
		int order_style;

		public PostOrder(Context context, List<MineShoppingProducte> list,
				String account_id, String address_id, String more,
				String bill_head, int way_pay, int way_send,
				List<ProductAttrParam> params, int order_style) {
			super(context);
			this.list = list;
			this.account_id = account_id;
			this.address_id = address_id;
			this.more = more;
			this.bill_head = bill_head;
			this.way_pay = way_pay;
			this.way_send = way_send;
			this.params = params;
			this.order_style = order_style;
		}

		@Override
		protected CommonTaskInfo<OrderDetial> onDoInBackgound()
				throws NetworkUnavailableException, ReflectException {
			// The order goes through the application's Npi. The declared exceptions are left to
			// the base task to handle.
			return mApp.getNpi().postOrder(list, account_id, address_id, more, bill_head, way_pay, way_send,params,order_style);
		}

		@Override
		protected void onAfterRefresh(CommonTaskInfo<OrderDetial> t) {
			// A null result counts as a failed submit. A result with a false status shows the
			// server's message and stays on this screen.
			if (t == null) {
				ActivityUtil.showToast(context, "提交订单失败了。");
				return;
			}
			if ((t != null && !t.getStatus())) {
				ActivityUtil.showToast(context, t.getMsg());
				return;
			}
			// Checks the task's own way_pay copy, taken at submit time.
			if (way_pay == 1) {// 到付
				Intent intent_resopnse = new Intent(context,
						OrderDetialActivity.class);
				// Only the order id is passed, under "intent_data". The other branch passes the
				// whole order under "Intent_data", and each receiving screen needs its exact key.
				intent_resopnse.putExtra("intent_data", t
						.getData().getId());
				startActivity(intent_resopnse);
				// Only this branch finishes this screen. After online payment, going back returns
				// here.
				finish();
			} else {
				Intent intent_resopnse = new Intent(context,
						OrderConfirmActivity.class);
				intent_resopnse.putExtra("Intent_data", t.getData());
				// The price sent is the first item's unit sale price, which the confirm screen
				// shows on its first line, not getTotalMoney(). A first item without detail sends
				// 0, as getTotalMoney counts it.
				ProductModel first = adapter.getList().get(0).getDetail();
				intent_resopnse.putExtra("Intent_data_price", first == null ? 0 : first.getSaleprice());
				startActivity(intent_resopnse);
				// The server message is toasted after the confirm screen starts.
				ActivityUtil.showToast(context, t.getMsg());
			}

		}

	}
}
