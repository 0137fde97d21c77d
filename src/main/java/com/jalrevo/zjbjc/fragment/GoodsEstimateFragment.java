/*
 * Shows a pull-to-refresh list of comments for one item, fetched one page at a time in the
 * background. The owner first calls setGoods_estimate_type to fix the id and type. After that, the
 * first reStoreData call starts the initial load. From then on, each pull-down or pull-up gesture
 * starts a new GetGoodsEstimateTask. All tasks share the fragment's adapter and one RefreshInfo,
 * whose refresh flag marks the kind of load and whose page value is sent with each request.
 */
package com.jalrevo.zjbjc.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jalrevo.core.adapter.BaseListAdapter;
import com.jalrevo.core.bean.CommonTaskInfo;
import com.jalrevo.core.bean.RefreshInfo;
import com.jalrevo.core.exception.NetworkUnavailableException;
import com.jalrevo.core.exception.ReflectException;
import com.jalrevo.core.fragment.BaseFragment;
import com.jalrevo.core.task.BaseListCommonAsyncTask;
import com.jalrevo.core.view.pullrefresh.PullToRefreshBase;
import com.jalrevo.core.view.pullrefresh.PullToRefreshListView;
import com.jalrevo.zjbjc.R;
import com.jalrevo.zjbjc.adapter.GoodsEstimateAdapter;
import com.jalrevo.zjbjc.application.MileApplication;
import com.jalrevo.zjbjc.bean.CommentModel;

import java.util.List;

public class GoodsEstimateFragment extends BaseFragment {

	private int  goods_estimate_type;
	private PullToRefreshListView listView;
	private GoodsEstimateAdapter adapter;
	private MileApplication mApp;
	private RefreshInfo refreshInfo;
	private String id;
	private boolean is_first_show;
	
	/**
	 * Must run before any refresh; otherwise the request goes out with a null id and type "0", the
	 * int field's default.
	 */
	public void setGoods_estimate_type(String id,int goods_estimate_type) {
		this.goods_estimate_type = goods_estimate_type;
		this.id = id;
	}

	@Override
	protected View onCreateView(LayoutInflater inflater) {
		view = inflater.inflate(R.layout.fragment_goods_estimate, null);
		// Kept so the background task can reach the network layer through getNpi.
		mApp = (MileApplication)getActivity().getApplicationContext();
		listView = (PullToRefreshListView) view.findViewById(R.id.common_list);
        adapter = new GoodsEstimateAdapter(getActivity());
        listView.getRefreshableView().setAdapter(adapter);
        listView.getRefreshableView().setSelector(getActivity().getResources().getDrawable(R.color.full_transparent));
		refreshInfo = new RefreshInfo();
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down sets the shared flag to true and pull-up below sets it to false, so
				// the base task can tell the two gestures apart.
				refreshInfo.setRefresh(true);
				// The int type is sent as text, so 3 becomes "3".
				new GetGoodsEstimateTask(getActivity(), 
						refreshView, adapter, refreshInfo, id, 
						goods_estimate_type+"").execute();
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				refreshInfo.setRefresh(false);
				new GetGoodsEstimateTask(getActivity(), 
						refreshView, adapter, refreshInfo, id, 
						goods_estimate_type+"").execute();
			}
		});
        
	    listView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
		
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
			}

		});
		return view;
	}
	
	@Override
	public void reStoreData() {
		// is_first_show starts false, so only the first call triggers the automatic refresh; later
		// calls leave the loaded list as it is.
		if (!is_first_show){
			listView.doPullRefreshing(true, 100L);
			is_first_show = true;
		}
	}
	
	@Override
	public void resetData() {
		
	}
	
	@Override
	public void clearData() {
		
	}
	
	class GetGoodsEstimateTask extends BaseListCommonAsyncTask<CommentModel> {

		String id;
		String type;
		
		public GetGoodsEstimateTask(Context context,
				PullToRefreshBase<?> listView,
				BaseListAdapter<CommentModel> adapter, RefreshInfo refreshInfo,
				String id,String type) {
			super(context, listView, adapter, refreshInfo);
			this.id = id;
			this.type = type;
		}

		@Override
		protected CommonTaskInfo<List<CommentModel>> onDoInBackgound()
				throws NetworkUnavailableException, ReflectException {
			// Reads the page from the fragment's RefreshInfo, which is the same object handed to
			// the base constructor, so the page and the refresh flag stay in step.
			return mApp.getNpi().getCommentList(id, type,
					GoodsEstimateFragment.this.refreshInfo.getPage());
		}
	}

}
