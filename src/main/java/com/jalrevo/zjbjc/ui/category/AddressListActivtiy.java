/*
 * Lists the logged-in user's delivery addresses in a pull-to-refresh list. With INTENT_TYPE 1 it
 * works as a picker: tapping a row returns that AddressModel under INTENT_ADDRESS with RESULT_OK
 * and closes the screen, while any other value just shows the list. Each pull starts a
 * GetAddressListTask that asks for one page by user id and the page held in the shared
 * RefreshInfo. The top-bar button opens AddressEditActicity in add mode, and a RESULT_OK back from
 * it starts a fresh pull-down, so the new address appears.
 */
package com.jalrevo.zjbjc.ui.category;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jalrevo.core.activity.BaseCommonActivity;
import com.jalrevo.core.adapter.BaseListAdapter;
import com.jalrevo.core.bean.CommonTaskInfo;
import com.jalrevo.core.bean.RefreshInfo;
import com.jalrevo.core.exception.NetworkUnavailableException;
import com.jalrevo.core.exception.ReflectException;
import com.jalrevo.core.task.BaseListCommonAsyncTask;
import com.jalrevo.core.view.pullrefresh.PullToRefreshBase;
import com.jalrevo.core.view.pullrefresh.PullToRefreshListView;
import com.jalrevo.zjbjc.R;
import com.jalrevo.zjbjc.adapter.AddressAdapter;
import com.jalrevo.zjbjc.application.MileApplication;
import com.jalrevo.zjbjc.bean.AddressModel;
import com.jalrevo.zjbjc.view.TopBar;

import java.util.List;

public class AddressListActivtiy extends BaseCommonActivity{
	/**
	 * Request code for the edit screen; only a RESULT_OK under this code reloads the list.
	 */
	public static final int REQUEST_EDIT_ADDRESS=101;
	
	public static final String INTENT_ADDRESS="intent_address";
	/**
	 * Read with a default of 0, so callers that leave it out get plain list mode.
	 */
	public static final String INTENT_TYPE="Intent_type";
	
	private TopBar topBar;
	private PullToRefreshListView listView;
	private AddressAdapter adapter;
	
	private RefreshInfo refreshInfo;
	
	private int intent_type;
	
	@Override
	protected void preparedCreate(Bundle arg0) {
		setContentView(R.layout.activity_address_list);
		intent_type=getIntent().getIntExtra(INTENT_TYPE, 0);
	}

	@Override
	protected void initWidget() {
		topBar=(TopBar) findViewById(R.id.topbar);
		topBar.setMore("新建");
		topBar.setMoreListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				AddressListActivtiy.this.startActivityForResult(
						new Intent(AddressListActivtiy.this,AddressEditActicity.class), 
						REQUEST_EDIT_ADDRESS);
			}
		});
    	listView=(PullToRefreshListView) findViewById(R.id.listview);
    	if(intent_type==1){
    		topBar.setTitle("选择地址");
    	}else{
    		topBar.setTitle("收货地址列表");
    	}
    	
    	adapter=new AddressAdapter(this);
    	refreshInfo=new RefreshInfo();
    	
    	
    	
    	// Transparent 8-pixel dividers act as spacing between address rows.
    	listView.getRefreshableView().setDivider(this.getResources().getDrawable(R.color.full_transparent));
    	listView.getRefreshableView().setDividerHeight(8);
    	listView.getRefreshableView().setAdapter(adapter);
    	// The user id is read once here and captured by both refresh callbacks, so every request
    	// from this screen uses the same account.
    	final String id=((MileApplication)mApplication).getLoginUser().getId();
    	listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The flag is set before the task is built, because the task is given this same
				// RefreshInfo.
				refreshInfo.setRefresh(true);
				new GetAddressListTask(AddressListActivtiy.this, 
						AddressListActivtiy.this.listView, 
						AddressListActivtiy.this.adapter,
						AddressListActivtiy.this.refreshInfo,id).execute();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				refreshInfo.setRefresh(false);
				new GetAddressListTask(AddressListActivtiy.this, 
						AddressListActivtiy.this.listView, 
						AddressListActivtiy.this.adapter,
						AddressListActivtiy.this.refreshInfo,id).execute();
			}
		});
    	
    	// Item clicks are wired only in picker mode, so in list mode tapping a row does nothing
    	// here.
    	if(intent_type==1){
    		listView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position, long arg3) {
					Intent intent=new Intent();
					// Sent as a Serializable extra, the same form AddressEditActicity reads back
					// with getSerializableExtra.
					intent.putExtra(INTENT_ADDRESS, adapter.getItem(position));
					setResult(RESULT_OK,intent);
					AddressListActivtiy.this.finish();
				}
    		});
    	}
    	
    	// The first load starts here in initWidget, which is why initData is empty.
    	listView.doPullRefreshing(true, 100);
	}
	
	/**
	 * Reload entry point called after the edit screen reports success; it repeats the first
	 * pull-down call.
	 */
	public void doRefresh(){
		listView.doPullRefreshing(true, 100);
	}

	@Override
	protected void initData() {
	}
	
	class GetAddressListTask extends BaseListCommonAsyncTask<AddressModel>{
		String id;

		public GetAddressListTask(Context context,PullToRefreshBase<?> listView,
				BaseListAdapter<AddressModel> adapter,
				RefreshInfo refreshInfo,String id) {
			super(context, listView, adapter, refreshInfo);
			this.id=id;
		}

		@Override
		protected CommonTaskInfo<List<AddressModel>> onDoInBackgound()throws NetworkUnavailableException, ReflectException {
			// Reaches the application through the context instead of mApplication; the page number
			// comes from refreshInfo, and the id is the one captured when the task was built.
			return ((MileApplication)context.getApplicationContext()).getNpi().getAddressList(id,refreshInfo.getPage());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode==RESULT_OK){
			if(requestCode==REQUEST_EDIT_ADDRESS){
				this.doRefresh();
			}
		}
	}
}
