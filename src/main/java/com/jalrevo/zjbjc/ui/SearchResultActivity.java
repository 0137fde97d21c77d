/*
 * Shows product search results for a keyword passed in the launching Intent, as a two-column
 * pull-to-refresh grid. initWidget builds the grid, its adapter and one RefreshInfo, and registers
 * the refresh and item-click listeners. initData reads the keyword, puts it in the title and
 * starts a pull-down refresh. Each pull starts a GetListInfoTask that asks
 * getNpi().search_products for the page held in the shared RefreshInfo. Tapping a cell opens
 * GoodDetialActivity with that product's id.
 */
package com.jalrevo.zjbjc.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.jalrevo.core.activity.BaseCommonActivity;
import com.jalrevo.core.adapter.BaseListAdapter;
import com.jalrevo.core.bean.CommonTaskInfo;
import com.jalrevo.core.bean.RefreshInfo;
import com.jalrevo.core.exception.NetworkUnavailableException;
import com.jalrevo.core.exception.ReflectException;
import com.jalrevo.core.task.BaseListCommonAsyncTask;
import com.jalrevo.core.view.pullrefresh.PullToRefreshBase;
import com.jalrevo.core.view.pullrefresh.PullToRefreshGridView;
import com.jalrevo.zjbjc.R;
import com.jalrevo.zjbjc.adapter.ProdectCommonAdapter;
import com.jalrevo.zjbjc.application.MileApplication;
import com.jalrevo.zjbjc.bean.ProductModel;
import com.jalrevo.zjbjc.ui.category.GoodDetialActivity;
import com.jalrevo.zjbjc.view.TopBar;

import java.util.List;

public class SearchResultActivity extends BaseCommonActivity{
	/**
	 * Intent extra key the caller puts the search keyword under; initData reads it and uses it
	 * both as the title suffix and as the query.
	 */
	public static final String SEARCH_RESULT_KEYWORD="search_result_keyword";
	
	private PullToRefreshGridView listview;
	private ProdectCommonAdapter adapter;
	/**
	 * One RefreshInfo is handed to every GetListInfoTask started here, so all tasks see the same
	 * page number and refresh flag.
	 */
	private RefreshInfo refreshInfo;
	
	/**
	 * Replaced in initData from the Intent extra; each task copies the value it holds when the
	 * task is built.
	 */
	private String keyword="";

	@Override
	protected void preparedCreate(Bundle arg0) {
		setContentView(R.layout.activity_search_result);
	}

	@Override
	protected void initWidget() {
		listview=(PullToRefreshGridView) findViewById(R.id.list_info_list);
		adapter=new ProdectCommonAdapter(this);
		listview.getRefreshableView().setAdapter(adapter);
		
		refreshInfo=new RefreshInfo();
		
		listview.setScrollLoadEnabled(true);
		// Two columns with 8-pixel gaps; the transparent selector hides the grid's default press
		// highlight.
		listview.getRefreshableView().setNumColumns(2);
		listview.getRefreshableView().setHorizontalSpacing(8);
		listview.getRefreshableView().setVerticalSpacing(8);
		Drawable drawable=this.getResources().getDrawable(R.color.full_transparent);
		listview.getRefreshableView().setSelector(drawable);
		// The two callbacks differ only in the refresh flag, true on pull-down and false on
		// pull-up, and the flag is set before the task is built because the task reads the same
		// RefreshInfo.
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				refreshInfo.setRefresh(true);
				new GetListInfoTask(SearchResultActivity.this,
						SearchResultActivity.this.listview,
						SearchResultActivity.this.adapter,
						refreshInfo,
						keyword).execute();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				refreshInfo.setRefresh(false);
				new GetListInfoTask(SearchResultActivity.this,
						SearchResultActivity.this.listview,
						SearchResultActivity.this.adapter,
						refreshInfo,
						keyword).execute();
			}
		});
		listview.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent=new Intent();
				intent.setClass(SearchResultActivity.this, GoodDetialActivity.class);
				// Passes the tapped product's id under the "good_detial_id" extra key.
				intent.putExtra("good_detial_id",adapter.getItem(position).getId());
				SearchResultActivity.this.startActivity(intent);
			}
		});
	}

	@Override
	protected void initData() {
		TopBar topBar=(TopBar) findViewById(R.id.topbar);
		keyword=getIntent().getStringExtra(SEARCH_RESULT_KEYWORD);
		topBar.setTitle("搜索--"+keyword);
		
		// Starts the first load through the refresh listener registered in initWidget, so
		// initWidget must have run before this.
		listview.doPullRefreshing(true, 100);
	}
	

	/**
	 * Keeps its own keyword, so changing the activity field later does not affect a request
	 * already created; onDoInBackgound asks search_products for the page number currently in the
	 * shared RefreshInfo.
	 */
	private class GetListInfoTask extends BaseListCommonAsyncTask<ProductModel>{
		RefreshInfo refreshInfo;
		String keyword;

		public GetListInfoTask(Context context, PullToRefreshGridView listView,
				BaseListAdapter<ProductModel> adapter,
				RefreshInfo refreshInfo,String keyword) {
			super(context, listView, adapter, refreshInfo);
			this.refreshInfo=refreshInfo;
			this.keyword=keyword;
		}

		@Override
		protected CommonTaskInfo<List<ProductModel>> onDoInBackgound()throws NetworkUnavailableException, ReflectException {
			return ((MileApplication)mApplication).getNpi().search_products(keyword,refreshInfo.getPage());
		}
	}
}
