/*
 * Lists the logged-in member's orders for one tab type, with pull-to-refresh paging and a tap that
 * opens an order's detail screen. getInstance stores the tab type in the arguments. onCreateView
 * reads it back, wires up the list, adapter and one shared RefreshInfo, and starts the first load
 * only for type 1. Other tabs load when initData is called on them. Each pull gesture creates a
 * GetMineGoodOrderTask, which turns the tab type into an OrderParam and fetches one page for the
 * member's id.
 */
package com.jalrevo.zjbjc.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jalrevo.core.adapter.BaseListAdapter;
import com.jalrevo.core.bean.CommonTaskInfo;
import com.jalrevo.core.bean.RefreshInfo;
import com.jalrevo.core.exception.NetworkUnavailableException;
import com.jalrevo.core.exception.ReflectException;
import com.jalrevo.core.task.BaseLoadListAsyncTask;
import com.jalrevo.core.view.pullrefresh.PullToRefreshBase;
import com.jalrevo.core.view.pullrefresh.PullToRefreshListView;
import com.jalrevo.zjbjc.R;
import com.jalrevo.zjbjc.adapter.GoodsOrderAdapter;
import com.jalrevo.zjbjc.application.MileApplication;
import com.jalrevo.zjbjc.bean.OrderDetial;
import com.jalrevo.zjbjc.bean.User;
import com.jalrevo.zjbjc.ui.category.OrderDetialActivity;

import java.util.List;

public class GoodsOrderFragment extends Fragment {
	
	PullToRefreshListView listView;
	GoodsOrderAdapter adapter;
	private static final String INTENT_TYPE = "intent_type";
	User user;
	RefreshInfo refreshInfo;
	private boolean isFirstShow;
	private int type;
	
	/**
	 * The type must travel in the arguments bundle because onCreateView reads it from there; a
	 * fragment made with the plain constructor has no arguments, so getArguments returns null and
	 * that read fails.
	 */
	public static GoodsOrderFragment getInstance(int type){
		GoodsOrderFragment fragment = new GoodsOrderFragment();
		Bundle bundle = new Bundle();
		bundle.putInt(INTENT_TYPE, type);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		type = getArguments().getInt(INTENT_TYPE);
		View view = inflater.inflate(R.layout.fragment_common_list, null);
        listView = (PullToRefreshListView) view.findViewById(R.id.common_list);
        adapter = new GoodsOrderAdapter(getActivity());
        listView.getRefreshableView().setAdapter(adapter);
        
        // Read once per view, so a logged-in user must exist here, since each refresh calls
        // user.getId().
        user = ((MileApplication)getActivity().getApplicationContext()).getLoginUser();
        
        refreshInfo = new RefreshInfo();
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
						// The same RefreshInfo is set to true for pull-down and false for pull-up,
						// and is handed to every task.
						refreshInfo.setRefresh(true);
						new GetMineGoodOrderTask(getActivity(), listView, adapter, refreshInfo, 
								user.getId()).execute();

			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				refreshInfo.setRefresh(false);
				new GetMineGoodOrderTask(getActivity(), listView, adapter, refreshInfo, 
						user.getId()).execute();
				
			}
        });
        
        listView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(getActivity(),OrderDetialActivity.class);
				// Passes the tapped order's id as "intent_data" to OrderDetialActivity.
				intent.putExtra("intent_data", adapter.getItem(position).getId());
				startActivity(intent);
			}
		});
        
        // Only tab type 1 loads at once; other tabs wait for initData.
        if(type==1){
        	initData();

        }
		return view;
	}
	
	public void initData(){
		// If called before onCreateView, listView is null, so nothing happens and isFirstShow
		// stays false, and a later call still loads; once the first load has started, further
		// calls do nothing.
		if (!isFirstShow&&listView!=null) {
			listView.doPullRefreshing(true, 100);
			isFirstShow = true;
		}
	}
	
	private class GetMineGoodOrderTask extends BaseLoadListAsyncTask<OrderDetial>{
		
		String member_uid;
		OrderParam orderParam;
		/**
		 * Holds the same RefreshInfo the fragment owns, so onDoInBackgound reads the page that the
		 * shared object carries.
		 */
		RefreshInfo refreshInfo;

		public GetMineGoodOrderTask(Context context,
				PullToRefreshListView listView, BaseListAdapter<OrderDetial> adapter,
				RefreshInfo refreshInfo, String member_uid) {
			super(context, listView, adapter, refreshInfo);
			this.member_uid = member_uid;
			this.refreshInfo = refreshInfo;
			// The parameters are fixed when the task is built, from the type read in onCreateView.
			orderParam = getOrderParam();
		}

		@Override
		protected CommonTaskInfo<List<OrderDetial>> onDoInBackgound()
				throws NetworkUnavailableException, ReflectException {
			// Only member_uid, order_type and the current page are sent with the request.
			// The task's own context: the fragment may have left its activity by the time this runs.
			return ((MileApplication)context.getApplicationContext())
			.getNpi().getMineGoodsOrderList(member_uid,
					orderParam.order_type, refreshInfo.getPage());
		}
		
		// Maps the fragment's tab type to the order query parameters
		private OrderParam getOrderParam(){
			OrderParam orderParam = new OrderParam();
			// Each known type sets order_type to its own digit plus some status fields; for
			// example, type 4 gives order_type "4", status "4", order_status "1" and pay_status
			// "2". A type outside 1 to 5 matches no case, leaving every field "", so order_type
			// goes out empty.
			switch(GoodsOrderFragment.this.type){
				case 1:
					
					orderParam.order_type = "1";
					orderParam.pay_status="0";
					orderParam.order_status="1";
					break;
				case 2:
					orderParam.order_type = "2";
					orderParam.pay_status="2";
					orderParam.order_status="1";
					break;
				case 3:
					orderParam.order_type = "3";
					orderParam.status = "3";
					orderParam.order_status="1";
					break;
				case 4:
					orderParam.order_type = "4";
					orderParam.status = "4";
					orderParam.order_status="1";
					orderParam.pay_status="2";
					break;
				case 5:
					orderParam.order_type = "5";
					orderParam.pay_status="2";
					orderParam.order_status="7";
					break;
			}
			return orderParam;
		}
	}
	
	/**
	 * Fields start as "", so any field a case does not set is an empty string, not null.
	 */
	class OrderParam{
		String status = "";
		String pay_status = "";
		String order_status="";
		String order_type="";
	}
}
