/*
 * Shows a pull-to-refresh list of batch items, filtered by a category chosen from a one-tab
 * dropdown, and lets the user submit the selected items or add them to a cart. initData loads the
 * categories first, and that task's completion builds the dropdown and starts the first list load.
 * The pull listeners and getValue share the type, categories_id and refreshInfo fields, which each
 * GetBatchListTask captures when it is built. Actions that need login or an address go out through
 * startActivityForResult with a request code, and onActivityResult re-enters doPost or opens the
 * cart center once the user comes back with RESULT_OK.
 */
package com.jalrevo.zjbjc.ui.personal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.jalrevo.core.activity.BaseCommonActivity;
import com.jalrevo.core.adapter.BaseListAdapter;
import com.jalrevo.core.bean.Category;
import com.jalrevo.core.bean.CommonTaskInfo;
import com.jalrevo.core.bean.RefreshInfo;
import com.jalrevo.core.exception.NetworkUnavailableException;
import com.jalrevo.core.exception.ReflectException;
import com.jalrevo.core.task.BaseCommonAsyncTask;
import com.jalrevo.core.task.BaseLoadListAsyncTask;
import com.jalrevo.core.util.ActivityUtil;
import com.jalrevo.core.view.pullrefresh.PullToRefreshBase;
import com.jalrevo.core.view.pullrefresh.PullToRefreshListView;
import com.jalrevo.zjbjc.R;
import com.jalrevo.zjbjc.adapter.BatchListAdapter;
import com.jalrevo.zjbjc.application.MileApplication;
import com.jalrevo.zjbjc.bean.AddressModel;
import com.jalrevo.zjbjc.bean.BatchBean;
import com.jalrevo.zjbjc.bean.BatchDetial;
import com.jalrevo.zjbjc.ui.category.AddressListActivtiy;
import com.jalrevo.zjbjc.view.ExpandTabView;
import com.jalrevo.zjbjc.view.OneChildPop;
import com.jalrevo.zjbjc.view.TopBar;

import java.util.ArrayList;
import java.util.List;

public class BatchListActivity extends BaseCommonActivity  implements View.OnClickListener,OneChildPop.OnSelectListener{

	private FrameLayout flt_cart;
	private PullToRefreshListView listView;;
	private BatchListAdapter adapter;
	private ExpandTabView expandTabView;
	/**
	 * Category name sent with each list request; it is null until a category is picked in
	 * getValue.
	 */
	private String type;
	/**
	 * Each request code tells onActivityResult which action to resume after the launched screen
	 * returns.
	 */
	private static final int REQUEST_LOGIN=101;
	private static final int REQUEST_CENTER=102;
	private static final int REQUEST_ADD_CART=103;
	private static final int REQUEST_ADDRESS = 104;
	/**
	 * Shared by both pull listeners, getValue and every GetBatchListTask; the flag is true for a
	 * pull-down or a category change and false for a pull-up, and the task reads its page number
	 * from here.
	 */
	private RefreshInfo refreshInfo;
	String categories_id;
	private MileApplication mApp;
	
	/**
	 * Delivery address id from the address picker; while it is null, empty or "0", a submit opens
	 * the picker instead of posting, and once set it is reused for later submits from this screen.
	 */
	String addressId;
	
	private TopBar topBar;
	private Button bt_submit;
	private Button bt_center;
	@Override
	protected void preparedCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_batch_list);
		mApp=(MileApplication) mApplication;
	}

	@Override
	protected void initWidget() {
		topBar=(TopBar) findViewById(R.id.topbar);
		topBar.setTitle("报单商城");
		expandTabView=(ExpandTabView) findViewById(R.id.expand_tab_view);
		bt_submit=(Button) findViewById(R.id.batch_list_buy_bt);
		bt_center=(Button) findViewById(R.id.batch_list_shopcar_bt);
		listView=(PullToRefreshListView) findViewById(R.id.listview);
		flt_cart=(FrameLayout) findViewById(R.id.batch_list_shopcar_flt);
		
		adapter=new BatchListAdapter(this);
		listView.getRefreshableView().setAdapter(adapter);
		listView.getRefreshableView().setDividerHeight(10);
		refreshInfo=new RefreshInfo();
		// Both directions build a new task from the current type and categories_id, so a filter
		// change only affects loads started after it.
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				refreshInfo.setRefresh(true);
				new GetBatchListTask(BatchListActivity.this, listView, adapter, refreshInfo, type, categories_id).execute();
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				refreshInfo.setRefresh(false);
				new GetBatchListTask(BatchListActivity.this, listView, adapter, refreshInfo, type, categories_id).execute();
			}
		});
		bt_submit.setOnClickListener(this);
		bt_center.setOnClickListener(this);
		flt_cart.setOnClickListener(this);
		
	
	}
	
	@Override
	protected void initData() {
		// Categories must be known before the dropdown exists; GetBatchCate starts the first list
		// load itself when it finishes.
		new GetBatchCate(this).execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.batch_list_buy_bt:
			doPost(1);
			break;
		case R.id.batch_list_shopcar_bt:
			doPost(2);
			break;
		case R.id.batch_list_shopcar_flt:
			// A logged-out user logs in first, and REQUEST_CENTER makes onActivityResult open the
			// cart center afterwards.
			if(!mApp.isLogined()){
				startActivityForResult(new Intent(this,LoginActivity.class), REQUEST_CENTER);
			}else{
				startActivity(new Intent(this,BatchCenterActivity.class));
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * type 1 submits the selection and type 2 adds it to the cart; when logged out, the request
	 * code encodes the type, so a successful login calls doPost again with the same type, e.g.
	 * cart tap, then REQUEST_ADD_CART, then login OK, then doPost(2).
	 */
	private void doPost(int type){
		if(!mApp.isLogined()){
			startActivityForResult(new Intent(this,LoginActivity.class), type==2 ? REQUEST_ADD_CART : REQUEST_LOGIN);
		}else {
			List<BatchBean>  list=adapter.getChoseList();;
			// Neither action runs on an empty selection.
			if(list==null||list.size()==0){
				ActivityUtil.showToast(this, "当前未选择报单");
			}else if(type==1){
				
				// A submit without a usable address opens the picker; REQUEST_ADDRESS brings the
				// chosen id back and retries doPost(1).
				if(TextUtils.isEmpty(addressId)||"0".equals(addressId)){
					Intent intent=new Intent(this,AddressListActivtiy.class);
					intent.putExtra("Intent_type", 1);
					startActivityForResult(intent, REQUEST_ADDRESS);
				}else{
					new PostBatchListsTask(this, mApp.getLoginUser().getId(), list, addressId).execute();
				}
			}else if (type==2){
				new AddBatchCartTask(this, mApp.getLoginUser().getId(), list).execute();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only RESULT_OK resumes anything; backing out of login or the picker leaves the screen
		// unchanged.
		if(resultCode ==RESULT_OK){
		if (REQUEST_LOGIN==requestCode){
			doPost(1);
		}else if (REQUEST_CENTER==requestCode){
			startActivity(new Intent(this,BatchCenterActivity.class));
		}else if(REQUEST_ADD_CART==requestCode){
			doPost(2);
		}else if (REQUEST_ADDRESS==requestCode){
			// If the returned address has an empty id, addressId is left as it was and nothing is
			// submitted.
			AddressModel address = (AddressModel) data.getSerializableExtra("intent_address");
			if(!TextUtils.isEmpty(address.getId())){
				addressId=address.getId();
				doPost(1);
			} 
		}
		}
	}
	
	/**
	 * 获取报单列表
	 */
	class GetBatchListTask extends BaseLoadListAsyncTask<BatchDetial> {
		
		String type;
		String categories_id;

		public GetBatchListTask(Context context, PullToRefreshBase<?> listView, BaseListAdapter<BatchDetial> adapter,
				RefreshInfo refreshInfo,String type,String categories_id) {
			super(context, listView, adapter, refreshInfo);
			this.type=type;
			this.categories_id=categories_id;
		}

		@Override
		protected CommonTaskInfo<List<BatchDetial>> onDoInBackgound() throws NetworkUnavailableException, ReflectException {
			// The filter values are the ones captured in the constructor, while the page comes
			// from the shared refreshInfo at the moment the background work runs.
			return mApp.getNpi().getBatchList(type, refreshInfo.getPage(), categories_id);
		}
	}

	
	/**
	 * 提交报单
	 */
	class PostBatchListsTask extends BaseCommonAsyncTask<CommonTaskInfo<String>> {
		String id;
		List<BatchBean> list;
		
		String address_id;

		public PostBatchListsTask(Context context,String id,List<BatchBean> list,String address_id) {
			super(context);
			this.id=id;
			this.list=list;
			this.address_id=address_id;
		}

		@Override
		protected CommonTaskInfo<String> onDoInBackgound() throws NetworkUnavailableException, ReflectException {
			return mApp.getNpi().postBatchLists(id,list,1,address_id);
		}

		@Override
		protected void onAfterRefresh(CommonTaskInfo<String> t) {
			if(t==null){
				ActivityUtil.showToast(context, "提交失败");
			}else if(t.getStatus()){
				ActivityUtil.showToast(context, t.getMsg());
				// A successful submit closes the screen, whereas a successful cart add keeps it
				// open.
				finish();
			}else{
				ActivityUtil.showToast(context, t.getMsg());
			}
		}
	}
	
	/**
	 * 加入购物车
	 */
	class AddBatchCartTask extends BaseCommonAsyncTask<CommonTaskInfo<String>> {
		String id;
		List<BatchBean> list;
		public AddBatchCartTask(Context context,String id,List<BatchBean> list) {
			super(context);
			this.id=id;
			this.list=list;
		}

		@Override
		protected CommonTaskInfo<String> onDoInBackgound() throws NetworkUnavailableException, ReflectException {
			return mApp.getNpi().addBatchCart(id,list);
		}

		@Override
		protected void onAfterRefresh(CommonTaskInfo<String> t) {
			// A null result gets a fixed failure message; otherwise the server's message is shown
			// whether or not the status succeeded.
			if(t==null){
				ActivityUtil.showToast(context, "提交失败");
			}else if(t.getStatus()){
				ActivityUtil.showToast(context, t.getMsg());
			}else{
				ActivityUtil.showToast(context, t.getMsg());
			}
		}
	}
	
	
	@Override
	public void getValue(View view, Category category) {
		expandTabView.onPressBack();
		type=category.getC_name();
		expandTabView.setTitle(type, (Integer)view.getTag());
		refreshInfo.setRefresh(true);
		categories_id=category.getC_id();
		listView.doPullRefreshing(true, 100);
	}

	/**
	 * 获取分类
	 */
	class GetBatchCate extends BaseCommonAsyncTask<List<Category>> {
		public GetBatchCate(Context context) {
			super(context);
		}
		@Override
		protected List<Category> onDoInBackgound() throws NetworkUnavailableException, ReflectException {
			return mApp.getNpi().getBatchCate().getData();
		}
		@Override
		protected void onAfterRefresh(List<Category> t) {
			// With no categories the dropdown is not built, but the list load below still runs
			// with a null type and categories_id.
			if (t!=null){
				initCate(t);
			}
			listView.doPullRefreshing(true, 100);
		}
	}
	
	/**
	 * Mutates the passed list by putting an entry with an empty id at index 0, so choosing it
	 * sends an empty categories_id; the single popup gets tag 0, which getValue uses as the tab
	 * index.
	 */
	private void initCate(List<Category> cates) {
		//设置全部
		Category category=new Category();
		category.setC_id("");
		category.setC_name("全部");
		cates.add(0,category);
		// 添加筛选项
		OneChildPop oneChildPop_first = new OneChildPop(this,cates);
		oneChildPop_first.setOnSelectListener(this);
		List<String> list_title = new ArrayList<String>();
		list_title.add("默认");
		oneChildPop_first.setTag(0);
		List<View> list_view = new ArrayList<View>();
		list_view.add(oneChildPop_first);
		expandTabView.setValue(list_title, list_view);
	}
}
