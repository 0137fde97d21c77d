/*
 * Shows a pull-to-refresh, paged list of batch history records for the logged-in user, filtered by
 * a type passed in through the fragment arguments. Pulling down or up starts a GetCateHisTask,
 * which fetches a page through the application's network interface and hands it to the list and
 * adapter through the base task. The shared RefreshInfo tells the task whether this is a reload
 * and which page to ask for. Type 0 loads as soon as its view is built, other types wait for
 * resetData, and tapping a row opens the detail screen with that record's id.
 */
package com.jalrevo.zjbjc.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.jalrevo.core.task.BaseLoadListAsyncTask;
import com.jalrevo.core.view.pullrefresh.PullToRefreshBase;
import com.jalrevo.core.view.pullrefresh.PullToRefreshListView;
import com.jalrevo.zjbjc.R;
import com.jalrevo.zjbjc.adapter.BatchHisAdapter;
import com.jalrevo.zjbjc.application.MileApplication;
import com.jalrevo.zjbjc.bean.BatchHisBean;
import com.jalrevo.zjbjc.ui.personal.BatchHisDetialActivity;

import java.util.List;

public class BatchHistoryFragment extends BaseFragment {
	private static final String FRAGMEN_TYPE = "fragmen_type";
	private PullToRefreshListView listView;
	private BatchHisAdapter adapter;
	private MileApplication mApp;
	private RefreshInfo refreshInfo;
	private String id;
	private int type;
	private boolean is_first_show;
	
	/**
	 * The type travels in the argument bundle, so it is kept when the framework recreates the
	 * fragment; onCreateView reads it with 0 as the default.
	 */
	public static BatchHistoryFragment getInstatce(int type) {
		BatchHistoryFragment fragment = new BatchHistoryFragment();
		Bundle bundle = new Bundle();
		bundle.putInt(FRAGMEN_TYPE, type);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	protected View onCreateView(LayoutInflater inflater) {
		view = inflater.inflate(R.layout.fragment_goods_estimate, null);
		type = getArguments().getInt(FRAGMEN_TYPE, 0);
		mApp = (MileApplication) getActivity().getApplicationContext();
		// With no logged-in user the host activity is finished and id stays null, but the rest of
		// the view is still built.
		if (!mApp.isLogined()) {
			getActivity().finish();
		} else {
			id = mApp.getLoginUser().getId();
		}
		listView = (PullToRefreshListView) view.findViewById(R.id.common_list);
		adapter = new BatchHisAdapter(getActivity());
		listView.getRefreshableView().setAdapter(adapter);
		refreshInfo = new RefreshInfo();

		// Given to each task as its way to start a fresh load, which it does by running the same
		// pull-down refresh as a user pull.
		final BaseLoadListAsyncTask.ReLoadData reLoadData = new BaseLoadListAsyncTask.ReLoadData() {
			@Override
			public void doLoad() {
				listView.doPullRefreshing(true, 100);
			}
		};

		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// true marks a reload from the top and false a request for more; the task reads
				// the page number from this same RefreshInfo object.
				refreshInfo.setRefresh(true);
				new GetCateHisTask(getActivity(),listView, adapter, refreshInfo,id,type,reLoadData).execute();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				refreshInfo.setRefresh(false);
				new GetCateHisTask(getActivity(),listView, adapter, refreshInfo,id,type,reLoadData).execute();
			}
		});

		if (type == 0) {
			resetData();
		}
		listView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(),BatchHisDetialActivity.class);
				intent.putExtra("intent_data",adapter.getItem(position).getId());
				startActivity(intent);
			}
		});
		return view;
	}

	@Override
	public void reStoreData() {
	}

	@Override
	public void clearData() {
	}

	@Override
	public void resetData() {
		// Only the first call triggers a load, so a later call does nothing, including one after
		// onCreateView has already loaded a type 0 list.
		if (!is_first_show) {
			listView.doPullRefreshing(true, 100);
			is_first_show = true;
		}
	}

	class GetCateHisTask extends BaseLoadListAsyncTask<BatchHisBean> {
		String id;
		int type;

		public GetCateHisTask(Context context, PullToRefreshBase<?> listView, BaseListAdapter<BatchHisBean> adapter,
				RefreshInfo refreshInfo,String id,int type, BaseLoadListAsyncTask.ReLoadData reLoadData) {
			super(context, listView, adapter, refreshInfo, reLoadData);
			this.id = id;
			this.type = type;
		}

		@Override
		protected CommonTaskInfo<List<BatchHisBean>> onDoInBackgound() throws NetworkUnavailableException, ReflectException {
			// Reads the page from the fragment's RefreshInfo; the constructor received this same
			// object, so both views of the paging state agree.
			return mApp.getNpi().getBatchHisLists(id,type,BatchHistoryFragment.this.refreshInfo.getPage());
		}

	}
}
