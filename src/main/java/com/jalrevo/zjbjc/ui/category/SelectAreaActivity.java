/*
 * Picks a province, then a city, then a district, with one activity class started once for each
 * level. Each instance loads its level's list page by page through GetAreaTask, sending the id of
 * the parent area it was given. Tapping a province or city starts the next level for a result;
 * tapping a district returns it at once. On the way back each level adds its own tapped item to
 * the child's extras and finishes, so the province level returns all three extras to its caller.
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
import com.jalrevo.zjbjc.adapter.SelectAreaAdapter;
import com.jalrevo.zjbjc.application.MileApplication;
import com.jalrevo.zjbjc.bean.AreaBean;
import com.jalrevo.zjbjc.view.TopBar;

import java.util.List;

/**
 * 选择省、市、区、地址页面
 * 省、市、区都用的同一个Activity，不过要分开启动
 */
public class SelectAreaActivity extends BaseCommonActivity {
	public static final String INTENT_DATA="intent_data";
	public static final int AREA_PROVICES=1;//省
	public static final int AREA_CITY=2;	//市
	public static final int AREA_DISTRICT=3;//区
	public static final String INTENT_TYPE="intent_type";
	
	/**
	 * 传递回去的数据
	 */
	public static final String INTENT_PROVICES="intent_provices";
	public static final String INTENT_CITY="intent_city";
	public static final String INTENT_DISTRICT="intent_district";
	
	/**
	 * Request code for the child level started in onItemClick; onActivityResult acts only on this
	 * code.
	 */
	private final int REQUEST_AREA=101;
	
	private PullToRefreshListView listView;
	private SelectAreaAdapter adapter;
	private RefreshInfo refreshInfo;
	private TopBar topBar;
	private MileApplication mApp;
	private AreaBean intent_data;//传递过来的上一级数据，选择城市时是省的数据，选择区域时是市的数据
	private int intent_type;
	/**
	 * Remembers the tapped item so onActivityResult can add it to the child's answer.
	 */
	private AreaBean areaBean_local;
	@Override
	protected void preparedCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_select_area);
		mApp=(MileApplication) mApplication;
		// With no INTENT_TYPE extra the screen starts at the province level.
		intent_type=getIntent().getIntExtra(INTENT_TYPE, AREA_PROVICES);
		intent_data=(AreaBean) getIntent().getSerializableExtra(INTENT_DATA);
	}

	@Override
	protected void initWidget() {
		topBar=(TopBar) findViewById(R.id.topbar);
		listView=(PullToRefreshListView) findViewById(R.id.listview);
		
		if(intent_type==AREA_PROVICES){
			topBar.setTitle("选择省份");
		}else if(intent_type==AREA_CITY){
			topBar.setTitle("选择城市");
		}else if(intent_type==AREA_DISTRICT){
			topBar.setTitle("选择区域");
		}
		adapter=new SelectAreaAdapter(SelectAreaActivity.this);
		refreshInfo=new RefreshInfo();
		listView.getRefreshableView().setDivider(getResources().getDrawable(R.color.full_transparent));
		listView.getRefreshableView().setDividerHeight(2);
		listView.getRefreshableView().setAdapter(adapter);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down sets refresh to true and pull-up sets it to false; both use the same
				// task, which sends the page held in refreshInfo.
				refreshInfo.setRefresh(true);
				new GetAreaTask(SelectAreaActivity.this, listView, adapter, refreshInfo,intent_type).execute();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				refreshInfo.setRefresh(false);
				new GetAreaTask(SelectAreaActivity.this, listView, adapter, refreshInfo,intent_type).execute();
			}
		});
		listView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tapped item is the parent passed to the next level or, at district level,
				// the answer itself.
				areaBean_local=adapter.getItem(position);
				if (intent_type==AREA_PROVICES) {
					Intent intent=new Intent(SelectAreaActivity.this, SelectAreaActivity.class);
					intent.putExtra(INTENT_TYPE, AREA_CITY);
					intent.putExtra(INTENT_DATA, areaBean_local);
					startActivityForResult(intent, REQUEST_AREA);
				}else if(intent_type==AREA_CITY){
					Intent intent=new Intent(SelectAreaActivity.this, SelectAreaActivity.class);
					intent.putExtra(INTENT_TYPE, AREA_DISTRICT);
					intent.putExtra(INTENT_DATA, areaBean_local);
					startActivityForResult(intent, REQUEST_AREA);
				}else if(intent_type==AREA_DISTRICT){//回传值
					Intent intent=new Intent();
					intent.putExtra(INTENT_DISTRICT, areaBean_local);
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		});
		// Starts the first load at once from here, which is why initData is empty.
		listView.doPullRefreshing(true, 100);
	}

	@Override
	protected void initData() {
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled child gives no RESULT_OK, so this level stays open for another choice.
		if (resultCode==RESULT_OK&&requestCode==REQUEST_AREA) {//回传值
			AreaBean areaBean=null;
			// Province level: the city level already returned INTENT_CITY and INTENT_DISTRICT, so
			// this adds the tapped province and passes all three up; for example, province P, city
			// C and district D give a result holding P, C and D.
			if (intent_type==AREA_PROVICES) {
				areaBean=(AreaBean) data.getSerializableExtra(INTENT_CITY);
				AreaBean areaBean_district=(AreaBean) data.getSerializableExtra(INTENT_DISTRICT);
				Intent intent=new Intent();
				intent.putExtra(INTENT_PROVICES, areaBean_local);
				intent.putExtra(INTENT_CITY, areaBean);
				intent.putExtra(INTENT_DISTRICT, areaBean_district);
				setResult(RESULT_OK, intent);
				finish();
			}else if (intent_type==AREA_CITY) {
				areaBean=(AreaBean) data.getSerializableExtra(INTENT_DISTRICT);
				Intent intent=new Intent();
				intent.putExtra(INTENT_CITY, areaBean_local);
				intent.putExtra(INTENT_DISTRICT, areaBean);
				setResult(RESULT_OK, intent);
				finish();
			}
		}
	}
	
	class GetAreaTask extends BaseListCommonAsyncTask<AreaBean>{
		int type;
		public GetAreaTask(Context context, PullToRefreshBase<?> listView, BaseListAdapter<AreaBean> adapter, RefreshInfo refreshInfo,int type) {
			super(context, listView, adapter, refreshInfo);
			this.type=type;
		}
		@Override
		protected CommonTaskInfo<List<AreaBean>> onDoInBackgound() throws NetworkUnavailableException, ReflectException {
			// With no parent area, as at the province level, an empty id is sent; otherwise the id
			// of the province or city passed in.
			return mApp.getNpi().getAreaList(type, intent_data==null?"":intent_data.getId(), refreshInfo.getPage());
		}
	}

}
