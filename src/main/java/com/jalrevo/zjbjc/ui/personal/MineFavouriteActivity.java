/*
 * Shows the logged-in user's favourite products in a two-column pull-to-refresh grid, loaded page
 * by page by GetFavGoodsTask with the shared refreshInfo. A long press or the top-bar button
 * switches on edit mode, held in isEditStatue, where taps mark items in the adapter and a bottom
 * bar offers select-all and delete. Outside edit mode a tap opens the product's detail screen.
 * DelFavGoodTask sends the chosen favourite ids and, on success, reloads the grid and leaves edit
 * mode. Back leaves edit mode before it leaves the screen.
 */
package com.jalrevo.zjbjc.ui.personal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.jalrevo.core.activity.BaseCommonActivity;
import com.jalrevo.core.adapter.BaseListAdapter;
import com.jalrevo.core.bean.CommonTaskInfo;
import com.jalrevo.core.bean.RefreshInfo;
import com.jalrevo.core.exception.NetworkUnavailableException;
import com.jalrevo.core.exception.ReflectException;
import com.jalrevo.core.task.BaseCommonAsyncTask;
import com.jalrevo.core.task.BaseListCommonAsyncTask;
import com.jalrevo.core.util.ActivityUtil;
import com.jalrevo.core.view.pullrefresh.PullToRefreshBase;
import com.jalrevo.core.view.pullrefresh.PullToRefreshGridView;
import com.jalrevo.zjbjc.R;
import com.jalrevo.zjbjc.adapter.FavouriteAdapter;
import com.jalrevo.zjbjc.application.MileApplication;
import com.jalrevo.zjbjc.bean.MineFavouriteProducte;
import com.jalrevo.zjbjc.bean.User;
import com.jalrevo.zjbjc.ui.category.GoodDetialActivity;
import com.jalrevo.zjbjc.view.TopBar;

import java.util.List;

/**
 * 我的收藏
 * 
 * 
 */
public class MineFavouriteActivity extends BaseCommonActivity implements View.OnClickListener {

	PullToRefreshGridView listview;
	FavouriteAdapter adapter;
	/**
	 * Paging state shared by every load task: pull-down sets refresh to true and pull-up to false
	 * before GetFavGoodsTask reads its page.
	 */
	RefreshInfo refreshInfo;
	TopBar topBar;
	/**
	 * True while items are being chosen for deletion; updateUI is called after each change so the
	 * top bar label and bottom bar match it.
	 */
	boolean isEditStatue;
	LinearLayout layout_bottom;

	@Override
	protected void preparedCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_comment_list);
	}

	@Override
	protected void initWidget() {
		listview = (PullToRefreshGridView) findViewById(R.id.list_info_list);
		adapter = new FavouriteAdapter(this);
		listview.getRefreshableView().setNumColumns(2);

		layout_bottom = (LinearLayout) findViewById(R.id.favourite_linear_boom);
		findViewById(R.id.my_fav_select_all).setOnClickListener(this);
		findViewById(R.id.my_fav_delete).setOnClickListener(this);
		listview.getRefreshableView().setAdapter(adapter);
		refreshInfo = new RefreshInfo();

		// Lets scrolling to the end fire onPullUpToRefresh, which loads the next page.
		listview.setScrollLoadEnabled(true);
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				refreshInfo.setRefresh(true);
				// getLoginUser() is dereferenced without a check, so this screen expects a logged-in
				// user.
				User user = ((MileApplication) mApplication).getLoginUser();
				new GetFavGoodsTask(MineFavouriteActivity.this,listview, adapter, refreshInfo,user.getId()).execute();
				// A pull-down reload also leaves edit mode, and updateUI then drops any selection.
				if(isEditStatue){
					isEditStatue=false;
					updateUI(isEditStatue);
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				refreshInfo.setRefresh(false);
				User user = ((MileApplication) mApplication).getLoginUser();
				new GetFavGoodsTask(MineFavouriteActivity.this,listview, adapter, refreshInfo,user.getId()).execute();
			}
		});
		listview.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// In edit mode a tap toggles the item's selection in the adapter instead of
				// opening the product.
				if (isEditStatue) {
					adapter.onItemClick(view, position);
				} else {
					Intent intent = new Intent(MineFavouriteActivity.this, GoodDetialActivity.class);
					// The detail screen gets the product_id, while deletion sends the favourite
					// record's own id.
					intent.putExtra("good_detial_id", adapter.getItem(position).getProduct_id());
					startActivity(intent);
				}
			}
		});
		listview.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				if (!isEditStatue) {
					isEditStatue = true;
					updateUI(isEditStatue);
				}
				return false;
			}
		});

	}

	@Override
	protected void initData() {
		topBar = (TopBar) findViewById(R.id.topbar);
		topBar.setTitle("我的收藏");
		// The first page is loaded through the pull-down path, so it runs onPullDownToRefresh like
		// a manual refresh.
		listview.doPullRefreshing(true, 100);
		// Starts outside edit mode: bottom bar hidden and the top-bar button labelled "删除".
		updateUI(isEditStatue);
		topBar.setMoreListener(this);
	}

	/**
	 * Leaving edit mode also clears the adapter's selection, so each entry into edit mode starts
	 * with nothing chosen.
	 */
	private void updateUI(boolean statue) {
		if (statue) {
			topBar.setMore("取消");
			layout_bottom.setVisibility(View.VISIBLE);
		} else {
			adapter.clearAllView();
			topBar.setMore("删除");
			layout_bottom.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.my_fav_select_all:
			adapter.choseAllView();
			break;
		case R.id.my_fav_delete:
			
			// Sends whatever getChosedItemList returns; when nothing is chosen the id string built
			// in the task is empty.
			new DelFavGoodTask(this,((MileApplication) mApplication).getLoginUser().getId(),adapter.getChosedItemList()).execute();
			break;
		// The top-bar more button toggles edit mode between "删除" and "取消".
		case R.id.home_more:
			isEditStatue = !isEditStatue;
			updateUI(isEditStatue);
			break;
		}
	}

	@Override
	public void onBackPressed() {
		if (isEditStatue) {
			isEditStatue = false;
			updateUI(isEditStatue);
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Only supplies the background fetch for the given user id and refreshInfo's current page; it
	 * is built with the same grid, adapter and refreshInfo the activity holds.
	 */
	private class GetFavGoodsTask extends BaseListCommonAsyncTask<MineFavouriteProducte> {
		String u_id;
		public GetFavGoodsTask(Context context, PullToRefreshGridView listView, BaseListAdapter<MineFavouriteProducte> adapter,
				RefreshInfo refreshInfo,String u_id) {
			super(context, listView, adapter, refreshInfo);
			this.u_id=u_id;
		}

		@Override
		protected CommonTaskInfo<List<MineFavouriteProducte>> onDoInBackgound() throws NetworkUnavailableException, ReflectException {
			return ((MileApplication) mApplication).getNpi().getMineFavourites(u_id,refreshInfo.getPage());
		}
	}

	private class DelFavGoodTask extends BaseCommonAsyncTask<CommonTaskInfo<String>> {
		String u_id;
		List<MineFavouriteProducte> goods;
		public DelFavGoodTask(Context context, String u_id, List<MineFavouriteProducte> goods) {
			super(context);
			this.u_id=u_id;
			this.goods=goods;
		}

		@Override
		protected CommonTaskInfo<String> onDoInBackgound() throws NetworkUnavailableException, ReflectException {
			// Joins the favourite ids with commas and then trims the last one, e.g. ids 3 and 8
			// give "3,8," and then "3,8".
			String ids="";
			for (MineFavouriteProducte mineFavouriteProducte : goods) {
				ids+=mineFavouriteProducte.getId()+",";
			}
			// drop the trailing comma
			if (ids.length() > 0) {
				ids = ids.substring(0, ids.length()-1);
			}
			return ((MileApplication) mApplication).getNpi().delMineFavourite(u_id,ids);
		}
		@Override
		protected void onAfterRefresh(CommonTaskInfo<String> t) {
			// A null result is shown as a network problem; a false status shows the server's
			// message, and the list is not changed.
			if (t == null) {
				ActivityUtil.showToast(context, "删除是，网络出现了问题，请稍后重试");
			} else {
				if (!t.getStatus()) {
					ActivityUtil.showToast(context, t.getMsg());
				} else {
					ActivityUtil.showToast(context, t.getMsg());
					// 刷新界面
					listview.doPullRefreshing(true, 100);
					if(isEditStatue){
						// Inside this guard the value is true, so the expression always sets it to
						// false, leaving edit mode.
						isEditStatue=isEditStatue?false:true;
						updateUI(isEditStatue);
					}
				}
			}
		}

	}
}
