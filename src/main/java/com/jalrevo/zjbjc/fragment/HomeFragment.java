/*
 * Builds the home screen: an ad carousel at the top and five product sections, each with a header
 * row, a "more" link and a grid. reStoreData runs on a pull of the refresh header and starts two
 * tasks. One loads ads into the carousel. The other fills each section's grid, or hides the
 * section when its list is empty. onClick sends header and "more" taps to GoodListActivity with a
 * title and an ITEM_ code, opens a keyword dialog from the search icon and places a call from the
 * phone icon; onItemClick opens a product's detail screen.
 */
package com.jalrevo.zjbjc.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrevo.core.bean.CommonTaskInfo;
import com.jalrevo.core.exception.NetworkUnavailableException;
import com.jalrevo.core.exception.ReflectException;
import com.jalrevo.core.fragment.BaseFragment;
import com.jalrevo.core.task.BaseCommonAsyncTask;
import com.jalrevo.core.view.PullToRefreshView;
import com.jalrevo.zjbjc.R;
import com.jalrevo.zjbjc.adapter.ProdectCommonAdapter;
import com.jalrevo.zjbjc.application.MileApplication;
import com.jalrevo.zjbjc.bean.HomeAd;
import com.jalrevo.zjbjc.bean.HomeGoodsModel;
import com.jalrevo.zjbjc.dialog.KeywordSearchDialog;
import com.jalrevo.zjbjc.ui.personal.CommonWebActivity;
import com.jalrevo.zjbjc.ui.category.GoodDetialActivity;
import com.jalrevo.zjbjc.ui.category.GoodListActivity;
import com.jalrevo.zjbjc.view.SlideLayout;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends BaseFragment implements PullToRefreshView.OnHeaderRefreshListener,View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Section codes with three uses: each is passed to its section's ProdectCommonAdapter, sent as
	 * the Intent_type extra to GoodListActivity, and read back from the cell tag in onItemClick.
	 * All three uses must stay in step.
	 */
	public static final int ITEM_TUAN=1;
	public static final int ITEM_SPECIALS=2;
	public static final int ITEM_RECOMMEND=3;
	public static final int ITEM_HOT=4;
	public static final int ITEM_FREE=5;
	
	//---------------------商品类型-----------------------------
	public static enum ProductType{
		SPECIAL,RECOMMEND,HOT,FREE,GROUP;
	}
	/**
	 * Application object whose getNpi() serves both network loads; it is set in onCreateView, so
	 * the tasks must start after the view exists.
	 */
	private MileApplication mApp;
	/**
	 * Holds the last ad list in the same order as the carousel images, so a carousel position
	 * indexes straight into it.
	 */
	private List<HomeAd> homeAds;
	private PullToRefreshView refreshView;
	private LinearLayout llt_special_head,llt_recommend_head,llt_hot_head,llt_free_head,llt_group_head;
	private LinearLayout llt_tuan,llt_specials,llt_recemmend,llt_hot,llt_free;
	private GridView gv_tuan,gv_specials,gv_recommend,gv_hot,gv_free;
	private TextView tv_tuan_more,tv_specials_more,tv_recomend_more,tv_hot_more,tv_free_more;
	//----------------------适配器-----------------------
	private ProdectCommonAdapter adapter_tuan,adapter_specials,adapter_recommend,adapter_hot,adapter_free;

	@Override
	protected View onCreateView(LayoutInflater inflater) {
		mApp=(MileApplication) getActivity().getApplicationContext();
		view=inflater.inflate(R.layout.fragment_home, null);
		slideLayout=(SlideLayout) findViewById(R.id.home_ad);
		// A carousel tap uses its position as an index into homeAds and opens that ad's URL in
		// CommonWebActivity, titled with the ad's name.
		slideLayout.setonClickListener(new SlideLayout.onItemClickListener() {
			@Override
			public void onClick(int position) {
				Intent intent=new Intent(getActivity(),CommonWebActivity.class);
				intent.putExtra(CommonWebActivity.WEB_TITLE, homeAds.get(position).getName());
				intent.putExtra(CommonWebActivity.WEB_URL, homeAds.get(position).getUrl());
				startActivity(intent);
			}
		});
		findViewById(R.id.home_serach_view_iv).setOnClickListener(this);
		findViewById(R.id.home_call_iv).setOnClickListener(this);
		refreshView=(PullToRefreshView) findViewById(R.id.refresh_root);
		// Pulling the header reloads both ads and products through reStoreData; this anonymous
		// listener is the one registered on refreshView.
		refreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				reStoreData();
			}
		});
		// Only pull-down refresh is used; loading more at the bottom is turned off.
		refreshView.setLoadMore(false);
		llt_special_head=(LinearLayout) findViewById(R.id.home_special_llt);
		llt_recommend_head=(LinearLayout) findViewById(R.id.home_recommend_llt);
		llt_hot_head=(LinearLayout) findViewById(R.id.home_hot_llt);
		llt_free_head=(LinearLayout) findViewById(R.id.home_free_llt);
		llt_group_head=(LinearLayout) findViewById(R.id.home_group_llt);

		llt_tuan=(LinearLayout) findViewById(R.id.home_product_tuan_llt);
		llt_specials=(LinearLayout) findViewById(R.id.home_product_specials_llt);
		llt_recemmend=(LinearLayout) findViewById(R.id.home_product_recommend_llt);
		llt_hot=(LinearLayout) findViewById(R.id.home_product_hot_llt);
		llt_free=(LinearLayout) findViewById(R.id.home_product_free_llt);

		gv_tuan=(GridView) findViewById(R.id.home_product_tuan_gv);
		gv_specials=(GridView) findViewById(R.id.home_product_specials_gv);
		gv_recommend=(GridView) findViewById(R.id.home_product_recommend_gv);
		gv_hot=(GridView) findViewById(R.id.home_product_hot_gv);
		gv_free=(GridView) findViewById(R.id.home_product_free_gv);

		tv_tuan_more=(TextView) findViewById(R.id.home_product_tuan_more_tv);
		tv_specials_more=(TextView) findViewById(R.id.home_product_specials_more_tv);
		tv_recomend_more=(TextView) findViewById(R.id.home_product_recommend_more_tv);
		tv_hot_more=(TextView) findViewById(R.id.home_product_hot_more_tv);
		tv_free_more=(TextView) findViewById(R.id.home_product_free_more_tv);
		
		// Header rows and "more" links both route through onClick, which sends either one to the
		// same list screen for its section.
		tv_tuan_more.setOnClickListener(this);
		tv_specials_more.setOnClickListener(this);
		tv_recomend_more.setOnClickListener(this);
		tv_hot_more.setOnClickListener(this);
		tv_free_more.setOnClickListener(this);

		llt_tuan.setOnClickListener(this);
		llt_specials.setOnClickListener(this);
		llt_recemmend.setOnClickListener(this);
		llt_hot.setOnClickListener(this);
		llt_free.setOnClickListener(this);
	
		llt_special_head.setOnClickListener(this);
		llt_recommend_head.setOnClickListener(this);
		llt_hot_head.setOnClickListener(this);
		llt_free_head.setOnClickListener(this);
		llt_group_head.setOnClickListener(this);

		// All five grids share one item handler, which tells sections apart by the tag on the
		// tapped cell rather than by parent.
		gv_tuan.setOnItemClickListener(this);
		gv_specials.setOnItemClickListener(this);
		gv_recommend.setOnItemClickListener(this);
		gv_hot.setOnItemClickListener(this);
		gv_free.setOnItemClickListener(this);
		return view;
	}
	
	@Override
	public void reStoreData() {
		// Starts the ad load, then the product load. Only the product task closes the refresh
		// header, so the header closes when products return, whatever happens to the ad load.
		new GetHomeAdTask(getActivity()).execute();
		new GetHomePageProductTask(getActivity()).execute();
	}
	@Override
	public void resetData() {}
	@Override
	public void clearData() {}

	SlideLayout slideLayout;
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {}

	class GetHomeAdTask extends BaseCommonAsyncTask<CommonTaskInfo<List<HomeAd>>>{
		public GetHomeAdTask(Context context) {
			super(context,true);
		}

		@Override
		protected CommonTaskInfo<List<HomeAd>> onDoInBackgound()throws NetworkUnavailableException, ReflectException {
			return mApp.getNpi().getAdsList("1");
		}
		@Override
		protected void onAfterRefresh(CommonTaskInfo<List<HomeAd>> t) {
			// A null result or null data leaves the carousel, homeAds and the placeholder image
			// unchanged.
			if(t!=null&&t.getData()!=null){
				// Stored before the images are built, so a tap on the new carousel finds the
				// matching ad.
				homeAds=t.getData();
				List<String> data=new ArrayList<>();
				for (HomeAd homeAd : t.getData()) {
					 // Each logo path is joined to a fixed host prefix to form the image address,
					 // keeping the same order as homeAds.
					 data.add("http://www.shop.example//"+homeAd.getLogo());		
				}
				// The placeholder image is hidden only once real ads have arrived.
				findViewById(R.id.home_slide_default_iv).setVisibility(View.GONE);
				slideLayout.updateImages(data);	
			}
		}
	}
	
	class GetHomePageProductTask extends BaseCommonAsyncTask<CommonTaskInfo<HomeGoodsModel>>{
		public GetHomePageProductTask(Context context) {
			super(context,true);
		}

		@Override
		protected CommonTaskInfo<HomeGoodsModel> onDoInBackgound() throws NetworkUnavailableException, ReflectException {
			return mApp.getNpi().getHomeProducts();
		}
		
		@Override
		protected void onAfterRefresh(CommonTaskInfo<HomeGoodsModel> t) {
			// Runs before the null check, so the refresh header closes even when the load returns
			// nothing.
			refreshView.onHeaderRefreshComplete();
			if(t!=null&&t.getData()!=null){
				//团购专区商品
				if(t.getData().getTuans()!=null&&t.getData().getTuans().size()!=0){
					llt_tuan.setVisibility(View.VISIBLE);
					// A fresh adapter per load replaces the grid contents rather than appending to
					// them, and this is the adapter onItemClick reads from.
					adapter_tuan=new ProdectCommonAdapter(context, ITEM_TUAN);
					adapter_tuan.addAll(t.getData().getTuans());
					gv_tuan.setAdapter(adapter_tuan);
				}else{
					llt_tuan.setVisibility(View.GONE);
				}
				if(t.getData().getSpecials()!=null&&t.getData().getSpecials().size()!=0){
					llt_specials.setVisibility(View.VISIBLE);
					adapter_specials=new ProdectCommonAdapter(context, ITEM_SPECIALS);
					adapter_specials.addAll(t.getData().getSpecials());
					gv_specials.setAdapter(adapter_specials);
				}else{
					llt_specials.setVisibility(View.GONE);
				}
				if(t.getData().getRecommends()!=null&&t.getData().getRecommends().size()!=0){
					llt_recemmend.setVisibility(View.VISIBLE);
					adapter_recommend=new ProdectCommonAdapter(context, ITEM_RECOMMEND);
					adapter_recommend.addAll(t.getData().getRecommends());
					gv_recommend.setAdapter(adapter_recommend);
				}else{
					llt_recemmend.setVisibility(View.GONE);
				}
				if(t.getData().getHots()!=null&&t.getData().getHots().size()!=0){
					llt_hot.setVisibility(View.VISIBLE);
					adapter_hot=new ProdectCommonAdapter(context, ITEM_HOT);
					adapter_hot.addAll(t.getData().getHots());
					gv_hot.setAdapter(adapter_hot);
				}else{
					llt_hot.setVisibility(View.GONE);
				}
				if(t.getData().getFree()!=null&&t.getData().getFree().size()!=0){
					llt_free.setVisibility(View.VISIBLE);
					adapter_free=new ProdectCommonAdapter(context, ITEM_FREE);
					adapter_free.addAll(t.getData().getFree());
					gv_free.setAdapter(adapter_free);
				}else{
					llt_free.setVisibility(View.GONE);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Each section's header row and its "more" link build the same intent: a title extra plus
		// the section's ITEM_ code as Intent_type for GoodListActivity.
		switch (v.getId()) {
		case R.id.home_serach_view_iv:
			KeywordSearchDialog dialog=new KeywordSearchDialog(getActivity());
			dialog.show();
			break;
		case R.id.home_call_iv:
				doCall("0000-12345678");
			break;
		case R.id.home_special_llt:
			Intent intent_specials=new Intent(getActivity(),GoodListActivity.class);
			intent_specials.putExtra("good_list_title", "今日特价");
			intent_specials.putExtra("Intent_type", ITEM_SPECIALS);
			startActivity(intent_specials);
			break;
		case R.id.home_recommend_llt:
			Intent intent_recommmend=new Intent(getActivity(),GoodListActivity.class);
			intent_recommmend.putExtra("good_list_title", "精品推荐");
			intent_recommmend.putExtra("Intent_type", ITEM_RECOMMEND);
			startActivity(intent_recommmend);
			break;
		case R.id.home_hot_llt:
			Intent intent_hot=new Intent(getActivity(),GoodListActivity.class);
			intent_hot.putExtra("good_list_title", "热卖商品");
			intent_hot.putExtra("Intent_type", ITEM_HOT);
			startActivity(intent_hot);
			break;
		case R.id.home_free_llt:
			Intent intent_free=new Intent(getActivity(),GoodListActivity.class);
			intent_free.putExtra("good_list_title", "天天特价");
			intent_free.putExtra("Intent_type", ITEM_FREE);
			startActivity(intent_free);
			break;
		case R.id.home_group_llt:
			Intent intent_tuan=new Intent(getActivity(),GoodListActivity.class);
			intent_tuan.putExtra("good_list_title", "团购专区");
			intent_tuan.putExtra("Intent_type", ITEM_TUAN);
			startActivity(intent_tuan);	
			break;
		case R.id.home_product_specials_more_tv:
			Intent intent_specials_more=new Intent(getActivity(),GoodListActivity.class);
			intent_specials_more.putExtra("good_list_title", "今日特价");
			intent_specials_more.putExtra("Intent_type", ITEM_SPECIALS);
			startActivity(intent_specials_more);
			break;
		case R.id.home_product_tuan_more_tv:
			Intent intent_tuan_more=new Intent(getActivity(),GoodListActivity.class);
			intent_tuan_more.putExtra("good_list_title", "团购专区");
			intent_tuan_more.putExtra("Intent_type", ITEM_TUAN);
			startActivity(intent_tuan_more);
			break;
		case R.id.home_product_recommend_more_tv:
			Intent intent_recom_more=new Intent(getActivity(),GoodListActivity.class);
			intent_recom_more.putExtra("good_list_title", "精品推荐");
			intent_recom_more.putExtra("Intent_type", ITEM_RECOMMEND);
			startActivity(intent_recom_more);
			break;
		case R.id.home_product_hot_more_tv:
			Intent intent_hot_more=new Intent(getActivity(),GoodListActivity.class);
			intent_hot_more.putExtra("good_list_title", "热卖商品");
			intent_hot_more.putExtra("Intent_type", ITEM_HOT);
			startActivity(intent_hot_more);
			break;
		case R.id.home_product_free_more_tv:
			Intent intent_free_more=new Intent(getActivity(),GoodListActivity.class);
			intent_free_more.putExtra("good_list_title", "天天特价");
			intent_free_more.putExtra("Intent_type", ITEM_FREE);
			startActivity(intent_free_more);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Builds a tel: URI from the cleaned number and starts ACTION_CALL, which places the call
	 * directly instead of opening the dialer. With a null argument the URI is just "tel:".
	 */
	private void doCall(String mobile) {
		String callUri="tel:";
		if(mobile != null){
			 callUri +=filterTel(mobile);
		}
		Uri callToUri = Uri.parse(callUri);  
		Intent mIntent = new Intent(android.content.Intent.ACTION_CALL, callToUri);
		mIntent.addCategory(Intent.CATEGORY_DEFAULT);
		startActivity(mIntent);
	}
	/**
	 * Turns a displayed phone string into a dialable one. Each 转 becomes a comma, dashes and
	 * spaces are removed, and only the part before the first slash is kept. For example, "12-34
	 * 56/78" becomes "123456/78" after stripping, then "123456".
	 */
	public static String filterTel(String tel){
		String tel1;
		 // no usable number given: fall back to a fixed number
		 if("".equals(tel)||"暂无".equals(tel)||"待定".equals(tel)){
			tel1="4008";
		 }else{
			 String tel2=tel.replace("转", ",");
			 tel2=tel2.replace("-", "");
			 tel1=tel2.replace(" ", "");
			 if(tel1.contains("/")){
				 tel1=tel1.split("/")[0];
			 }
		 }
		 return tel1;
	}

	//--------------------------------点击商品---------------------------------------
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// The image in each grid cell is read for a PositionItem tag that holds the section code
		// and the index in that section; the code decides which section adapter supplies the
		// product.
		ProdectCommonAdapter.PositionItem positionItem=(ProdectCommonAdapter.PositionItem) view.findViewById(R.id.product_model_iv).getTag();
		// Stays empty when the section code matches no case, and the detail screen still opens
		// with that empty id.
		String goodId="";
		switch (positionItem.item) {
		case ITEM_TUAN:
			goodId=adapter_tuan.getItem(positionItem.position).getId();
			break;
		case ITEM_SPECIALS:
			goodId=adapter_specials.getItem(positionItem.position).getId();
			break;
		case ITEM_RECOMMEND:
			goodId=adapter_recommend.getItem(positionItem.position).getId();
			break;
		case ITEM_HOT:
			goodId=adapter_hot.getItem(positionItem.position).getId();
			break;
		case ITEM_FREE:
			goodId=adapter_free.getItem(positionItem.position).getId();
			break;
		default:
			break;
		}
		Intent intent=new Intent(getActivity(),GoodDetialActivity.class);
		intent.putExtra("good_detial_id", goodId);
		startActivity(intent);
	}
}
