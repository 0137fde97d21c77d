/*
 * Shows a pull-to-refresh list of cheese names, built on the list base classes. preparedCreate
 * makes the list view the whole content view and logs every image album that AlbumHelper returns.
 * initWidget then wires up the adapter and the refresh listener, and starts a first refresh. Each
 * pull, down or up, starts a new ListDataTask with the same list view, adapter and RefreshInfo;
 * the RefreshInfo records which direction the pull came from.
 */
package com.jalrevo.core;

import android.content.Context;
import android.os.Bundle;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.jalrevo.core.activity.BaseCommonActivity;
import com.jalrevo.core.adapter.BaseListAdapter;
import com.jalrevo.core.bean.CommonTaskInfo;
import com.jalrevo.core.bean.ImageAlbum;
import com.jalrevo.core.bean.RefreshInfo;
import com.jalrevo.core.image.AlbumHelper;
import com.jalrevo.core.task.BaseListCommonAsyncTask;
import com.jalrevo.core.view.pullrefresh.PullToRefreshBase;
import com.jalrevo.core.view.pullrefresh.PullToRefreshListView;

import java.util.Arrays;
import java.util.List;

public class SecondActivity extends BaseCommonActivity {
	private PullToRefreshListView mPullListView;
	private SecondAdapter adapter;
	RefreshInfo refreshInfo;

	/**
	 * Source for every load: 26 fixed names, returned in this order.
	 */
	public static final String[] mStrings = { "Abbaye de Belloc", "Abbaye du Mont des Cats", "Abertam", "Abondance", "Ackawi", "Acorn", "Adelost",
			"Affidelice au Chablis", "Afuega'l Pitu", "Airag", "Airedale", "Aisy Cendre", "Allgauer Emmentaler", "Alverca", "Ambert", "American Cheese", "Ami du Chambertin", "Anejo Enchilado",
			"Anneau du Vic-Bilh", "Anthoriro", "Appenzell", "Aragon", "Ardi Gasna", "Ardrahan", "Armenian String", "Aromes au Gene de Marc" };

	@Override
	protected void preparedCreate(Bundle arg0) {
		mPullListView = new PullToRefreshListView(this);
		setContentView(mPullListView);
		// Each album goes to standard output as its bucket name, then its image list in JSON; none
		// of it reaches the list view.
		List<ImageAlbum> list = AlbumHelper.getHelper(this).getImagesBucketList(false);
		for(ImageAlbum imageAlbum : list) {
			System.out.println(imageAlbum.getBucketName() + "----" + JSON.toJSON(imageAlbum.getImageList()));
		}
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void initWidget() {
		mPullListView.setScrollLoadEnabled(true);
		// One RefreshInfo is handed to every task, so each new pull overwrites the refresh flag
		// that earlier tasks were given.
		refreshInfo = new RefreshInfo();
		adapter = new SecondAdapter(this);
		mPullListView.getRefreshableView().setAdapter(adapter);
		mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down marks the load as a refresh; pull-up below marks it as a load of more
				// items.
				refreshInfo.setRefresh(true);
				new ListDataTask(SecondActivity.this, mPullListView, adapter, refreshInfo).execute();

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				refreshInfo.setRefresh(false);
				new ListDataTask(SecondActivity.this, mPullListView, adapter, refreshInfo).execute();
			}
		});
		mPullListView.doPullRefreshing(true, 1000L);
	}

	private class ListDataTask extends BaseListCommonAsyncTask<String> {

		public ListDataTask(Context context, PullToRefreshListView pullToRefresh, BaseListAdapter<String> adapter, RefreshInfo refreshInfo) {
			super(context, pullToRefresh, adapter, refreshInfo);
		}

		@Override
		protected CommonTaskInfo<List<String>> onDoInBackgound() {
			try {
				// An interrupt only ends the one-second wait early; the load still reports
				// success.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}
			// refreshInfo is never read here, so every pull yields the same 26 names;
			// Arrays.asList keeps them backed by mStrings with a fixed size.
			List<String> lists = Arrays.asList(mStrings);
			CommonTaskInfo<List<String>> info = new CommonTaskInfo<List<String>>();
			info.setStatus(true);
			info.setMsg("获取成功");
			info.setData(lists);
			return info;
		}
	}
}
