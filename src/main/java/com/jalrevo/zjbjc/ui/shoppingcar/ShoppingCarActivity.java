/*
 * Shows the logged-in user's shopping cart in a pull-to-refresh list, where the user can pick
 * items or toggle select-all and send the picked items on to the order-editing screen. initWidget
 * wires the views, listeners and adapter, and initData then asks the list to start a pull-down
 * refresh. Each pull, down or up, builds a GetShoppingCartListTask that fetches one page of cart
 * items in the background through the application's network interface. The list view, adapter and
 * RefreshInfo go to the task's base class. One RefreshInfo object is shared by the listener, which
 * sets its refresh flag, and the task, which reads its page number.
 */
package com.jalrevo.zjbjc.ui.shoppingcar;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrevo.core.activity.BaseCommonActivity;
import com.jalrevo.core.adapter.BaseListAdapter;
import com.jalrevo.core.bean.CommonTaskInfo;
import com.jalrevo.core.bean.RefreshInfo;
import com.jalrevo.core.exception.NetworkUnavailableException;
import com.jalrevo.core.exception.ReflectException;
import com.jalrevo.core.task.BaseLoadListAsyncTask;
import com.jalrevo.core.util.ActivityUtil;
import com.jalrevo.core.util.MoneyFormatterUtil;
import com.jalrevo.core.view.pullrefresh.PullToRefreshBase;
import com.jalrevo.core.view.pullrefresh.PullToRefreshListView;
import com.jalrevo.zjbjc.R;
import com.jalrevo.zjbjc.adapter.ShoppingCarAdapter;
import com.jalrevo.zjbjc.application.MileApplication;
import com.jalrevo.zjbjc.bean.MineShoppingProducte;
import com.jalrevo.zjbjc.ui.category.EditOrderActivity;
import com.jalrevo.zjbjc.ui.category.GoodDetialActivity;
import com.jalrevo.zjbjc.view.TopBar;

import java.io.Serializable;
import java.util.List;

public class ShoppingCarActivity extends BaseCommonActivity {

	private ShoppingCarAdapter adapter;
	private TopBar topBar;
	private PullToRefreshListView listView;
	private Button bt_submit;
	private RefreshInfo refreshInfo;
	private TextView tv_price, tv_saleprice;
	private MileApplication mApp;
	private ImageView iv_chose_all;
	private LinearLayout llt_chose_all;
	/**
	 * Tracks the select-all toggle; it starts false and is flipped on each tap of the select-all
	 * row.
	 */
	private boolean chose_all = false;

	@Override
	protected void preparedCreate(Bundle savedInstanceState) {
		// 设置布局文件
		setContentView(R.layout.activity_shoppingcar);
		mApp = (MileApplication) mApplication;
	}

	@Override
	protected void initWidget() {
		// 初始化组件
		// 初始化TopBar
		topBar = (TopBar) findViewById(R.id.topbar);
		topBar.setTitle(R.string.text_shopping_car_title);

		listView = (PullToRefreshListView) findViewById(R.id.listview);

		// 初始化价格和折扣
		tv_price = (TextView) findViewById(R.id.shopping_price);
		tv_saleprice = (TextView) findViewById(R.id.shopping_saleprice);
		bt_submit = (Button) findViewById(R.id.shopping_submit);

		llt_chose_all = (LinearLayout) findViewById(R.id.shopping_chose_all);
		iv_chose_all = (ImageView) findViewById(R.id.shopping_chose_all_iv);
		llt_chose_all.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				chose_all = !chose_all;
				if (chose_all == true) {
					// The selection is changed before getTotalMoney is called, so the totals are
					// worked out from the new selection.
					adapter.choseAll();
					adapter.getTotalMoney();
					iv_chose_all.setImageResource(R.drawable.ic_chose);
				} else {
					adapter.clearAll();
					adapter.getTotalMoney();
					iv_chose_all.setImageResource(R.drawable.ic_chose_default);
				}
			}
		});

		// 初始化刷新信息
		refreshInfo = new RefreshInfo();

		// 提交勾选的商品
		bt_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				List<MineShoppingProducte> data = adapter.getChosedItems();
				// With nothing selected only a toast is shown and no screen is opened.
				if (data.size() == 0) {
					ActivityUtil.showToast(ShoppingCarActivity.this, "请先选择购买的商品");
				} else {
					Intent intent = new Intent(ShoppingCarActivity.this,
							EditOrderActivity.class);
					// The cast needs the list from getChosedItems to be a Serializable List
					// implementation, or it throws ClassCastException.
					intent.putExtra("intent_data", (Serializable) data);
					// The value 2 travels with the item list; EditOrderActivity decides what it
					// means.
					intent.putExtra("intent_data_type", 2);
					startActivity(intent);

				}
			}
		});

		// 初始化适配器
		adapter = new ShoppingCarAdapter(this);
		// The adapter is created after the click listeners above are registered; that works
		// because they only read the adapter field when tapped, and by then it is set.
		adapter.setCallback(new ShoppingCarAdapter.Callback() {

			@Override
			public void callback(float price, float saleprice) {
				// Only the saleprice argument is shown, formatted and prefixed with a yuan sign.
				tv_price.setText("￥" + MoneyFormatterUtil.format(saleprice));
			}
		});
		// The adapter goes on the inner ListView returned by getRefreshableView, not on the
		// pull-to-refresh wrapper.
		listView.getRefreshableView().setAdapter(adapter);

		// 设置刷新监听
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Both directions share one RefreshInfo, and the flag tells it whether this is a
				// pull-down or a pull-up load. getLoginUser() must return a user here, or the task
				// cannot be built.
				refreshInfo.setRefresh(true);
				new GetShoppingCartListTask(ShoppingCarActivity.this, listView, adapter,
						refreshInfo, mApp.getLoginUser().getId()).execute();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				refreshInfo.setRefresh(false);
				new GetShoppingCartListTask(ShoppingCarActivity.this, listView, adapter,
						refreshInfo, mApp.getLoginUser().getId()).execute();
			}
		});
		// 设置点击处理
		listView.getRefreshableView().setOnItemClickListener(
				new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// 跳转到对于的商品页面
						Intent intent = new Intent(
								ShoppingCarActivity.this,
								GoodDetialActivity.class);
						// The clicked item's product id is sent under the "good_detial_id" key for
						// the detail screen.
						intent.putExtra(
								"good_detial_id",
								adapter.getItem(position).getProduct_id());
						startActivity(intent);
					}
				});
	}

	@Override
	protected void initData() {
		// 初始化数据
		listView.doPullRefreshing(true, 100);
	}

	/**
	 * An inner, non-static class, so it can read the activity's refreshInfo field; that is the
	 * same object the listeners pass to the constructor.
	 */
	class GetShoppingCartListTask extends
			BaseLoadListAsyncTask<MineShoppingProducte> {

		/**
		 * The user id whose cart is fetched.
		 */
		String id;

		public GetShoppingCartListTask(Context context,
				PullToRefreshBase<?> listView,
				BaseListAdapter<MineShoppingProducte> adapter,
				RefreshInfo refreshInfo, String id) {
			super(context, listView, adapter, refreshInfo);
			this.id = id;
		}

		@Override
		protected CommonTaskInfo<List<MineShoppingProducte>> onDoInBackgound()
				throws NetworkUnavailableException, ReflectException {
			// Asks the network interface for one page of this user's cart; a
			// NetworkUnavailableException or ReflectException is passed on to the base task.
			return ((MileApplication) context
					.getApplicationContext()).getNpi().getShoppingCartList(id,
					ShoppingCarActivity.this.refreshInfo.getPage());
		}
	}
}
