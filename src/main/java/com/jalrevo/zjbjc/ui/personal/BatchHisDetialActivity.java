/*
 * Shows the detail rows of one past batch, named by the string extra under INTENT_DATA, in a
 * pull-to-refresh list. initData starts a pull-down refresh. Both pull directions run
 * GetBatchDetialTask with the same id. The task fetches the history detail object on a background
 * thread and repackages it into the list-shaped result that the base list task takes.
 */
package com.jalrevo.zjbjc.ui.personal;

import android.content.Context;
import android.os.Bundle;
import android.widget.ListView;

import com.jalrevo.core.activity.BaseCommonActivity;
import com.jalrevo.core.adapter.BaseListAdapter;
import com.jalrevo.core.bean.CommonTaskInfo;
import com.jalrevo.core.bean.RefreshInfo;
import com.jalrevo.core.exception.NetworkUnavailableException;
import com.jalrevo.core.exception.ReflectException;
import com.jalrevo.core.task.BaseLoadListAsyncTask;
import com.jalrevo.core.view.pullrefresh.PullToRefreshBase;
import com.jalrevo.core.view.pullrefresh.PullToRefreshListView;
import com.jalrevo.zjbjc.R;
import com.jalrevo.zjbjc.adapter.BatchHisDetialAdapter;
import com.jalrevo.zjbjc.application.MileApplication;
import com.jalrevo.zjbjc.bean.BatchDetial;
import com.jalrevo.zjbjc.bean.BatchHisDetial;
import com.jalrevo.zjbjc.view.TopBar;

import java.util.List;

public class BatchHisDetialActivity extends BaseCommonActivity {

	public static final String INTENT_DATA = "intent_data";
	private TopBar topBar;
	private PullToRefreshListView listView;
	private BatchHisDetialAdapter adapter;
	/**
	 * The id read from the launching intent, null if the extra is absent; every detail request
	 * passes it unchanged.
	 */
	private String intent_data;
	private MileApplication mApp;
	private RefreshInfo refreshInfo;

	@Override
	protected void preparedCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_batch_his_detial);
		mApp = (MileApplication) mApplication;
		intent_data = getIntent().getStringExtra(INTENT_DATA);
	}

	@Override
	protected void initWidget() {
		topBar = (TopBar) findViewById(R.id.topbar);
		topBar.setTitle("报单详情");
		listView = (PullToRefreshListView) findViewById(R.id.list);
		adapter = new BatchHisDetialAdapter(this);
		listView.getRefreshableView().setAdapter(adapter);
		listView.getRefreshableView().setDividerHeight(10);
		// Holds the refresh flag that each pull handler sets before starting a task.
		refreshInfo = new RefreshInfo();
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The request carries no page number, so a pull-up fetches the same detail list as
				// a pull-down; only the refresh flag differs.
				refreshInfo.setRefresh(true);
				new GetBatchDetialTask(BatchHisDetialActivity.this, listView, adapter, refreshInfo, intent_data)
						.execute();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				refreshInfo.setRefresh(false);
				new GetBatchDetialTask(BatchHisDetialActivity.this, listView, adapter, refreshInfo, intent_data)
						.execute();
			}
		});
	}

	@Override
	protected void initData() {
		// Loads the first data by running the pull-down refresh, which fires onPullDownToRefresh
		// and the first detail task.
		listView.doPullRefreshing(true, 100);
	}

	/**
	 * Each run makes one detail request for the stored id and reshapes the answer for the base
	 * list task.
	 */
	class GetBatchDetialTask extends BaseLoadListAsyncTask<BatchDetial> {
		/**
		 * The value of intent_data given at construction and used as the detail request's
		 * argument.
		 */
		String analysis_id;

		public GetBatchDetialTask(Context context, PullToRefreshBase<?> listView, BaseListAdapter<BatchDetial> adapter,
				RefreshInfo refreshInfo, String analysis_id) {
			super(context, listView, adapter, refreshInfo);
			this.analysis_id = analysis_id;
		}

		@Override
		protected CommonTaskInfo<List<BatchDetial>> onDoInBackgound() throws NetworkUnavailableException,
				ReflectException {
			// Unwrap the detail list from the history detail response
			CommonTaskInfo<BatchHisDetial> hisDetail = mApp.getNpi().getBatchHisDetial(analysis_id);
			// This repackages the response into the list form the base list task expects: status,
			// message and the detail list, none when the shop sent no data.
			CommonTaskInfo<List<BatchDetial>> t = new CommonTaskInfo<List<BatchDetial>>();
			// Status and message are copied as they are, so the base task sees the server's
			// outcome and text unchanged.
			t.setStatus(hisDetail.getStatus());
			t.setMsg(hisDetail.getMsg());
			t.setData(hisDetail.getData() == null ? null : hisDetail.getData().getDetail());
			return t;
		}
	}
}
