/*
 * Shows the child categories of a chosen parent category in a list, with an image slider of ads
 * above it. The host calls reStoreData with the parent id, which starts two background tasks. One
 * fetches the category groups and rebuilds the list adapter, and the other fetches ads and hands
 * their image URLs to the slider. Tapping an item in a nested list opens the goods list for that
 * category, found through the group position stored as the nested list's tag.
 */
package com.jalrevo.zjbjc.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jalrevo.core.bean.CommonTaskInfo;
import com.jalrevo.core.exception.NetworkUnavailableException;
import com.jalrevo.core.exception.ReflectException;
import com.jalrevo.core.task.BaseCommonAsyncTask;
import com.jalrevo.zjbjc.R;
import com.jalrevo.zjbjc.adapter.CategoryChildAdapter;
import com.jalrevo.zjbjc.application.MileApplication;
import com.jalrevo.zjbjc.bean.HomeAd;
import com.jalrevo.zjbjc.bean.ProductCategory;
import com.jalrevo.zjbjc.ui.category.GoodListActivity;
import com.jalrevo.zjbjc.view.SlideLayout;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class ContentFragment extends Fragment {
	private ListView lv;
	private CategoryChildAdapter adapter_child;
	private List<ProductCategory> list_child;
	private MileApplication mApp;
	private SlideLayout slideLayout;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_category_content, null);
		slideLayout = (SlideLayout)view.findViewById(R.id.home_ad);
		lv = (ListView)view.findViewById(R.id.category_child_lv);
		mApp = (MileApplication) getActivity().getApplicationContext();
		return view;
	}
	
	/**
	 * Must be called only after onCreateView, because the tasks use mApp, lv and slideLayout,
	 * which are set there; each call fetches both lists again.
	 */
	public void reStoreData(String id) {
		new GetChildCategoryTask(getActivity(),id).execute();
		new GetHomeAdTask(getActivity()).execute();
	}
	
	class GetChildCategoryTask extends BaseCommonAsyncTask<CommonTaskInfo<List<ProductCategory>>> {
		String p_id;
		public GetChildCategoryTask(Context context,String id) {
			super(context);
			this.p_id = id;
		}

		@Override
		protected CommonTaskInfo<List<ProductCategory>> onDoInBackgound()
				throws NetworkUnavailableException, ReflectException {
			return (mApp.getNpi().getChildCategorys(p_id));
		}

		@Override
		protected void onAfterRefresh(
				CommonTaskInfo<List<ProductCategory>> t) {
			// A null result or null data leaves the current adapter in place; otherwise a new
			// adapter replaces it, and list_child keeps the same list so clicks can look items up.
			if(t!= null && t.getData() != null){
				list_child = t.getData();
				adapter_child = new CategoryChildAdapter(context);
				adapter_child.setOnItemClickListener(childItemClickListener);
				adapter_child.addAll(t.getData());
				lv.setAdapter(adapter_child);
			}
		}
	}
	
	AdapterView.OnItemClickListener childItemClickListener = new AdapterView.OnItemClickListener() {
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// the parent list's tag holds the position of the parent category
			int position_p = (Integer)parent.getTag();
			// Two-level lookup: tag 2 and position 1 pick the second child of the third group in
			// list_child.
			ProductCategory productCategory = list_child.get(position_p).getChild().get(position);
			Intent intent = new Intent(getActivity(), GoodListActivity.class);
			intent.putExtra("good_list_title", productCategory.getName());
			intent.putExtra("good_list_cate_id", productCategory.getId());
			startActivity(intent);
		}
	};
	
	class GetHomeAdTask extends BaseCommonAsyncTask<CommonTaskInfo<List<HomeAd>>> {
		public GetHomeAdTask(Context context) {super(context,true);}

		@Override
		protected CommonTaskInfo<List<HomeAd>> onDoInBackgound()
				throws NetworkUnavailableException, ReflectException {
			return (mApp.getNpi().getAdsList("2"));
		}

		@Override
		protected void onAfterRefresh(
				CommonTaskInfo<List<HomeAd>> t) {
			// A null result or null data leaves the slider unchanged; otherwise each logo path is
			// appended to the fixed host prefix, in the order the ads arrived, and the slider gets
			// the whole list at once.
			if(t != null && t.getData() != null){
				List<String> data = new ArrayList<String>();
				for(HomeAd homeAd:t.getData()){
					data.add("http://www.shop.example//" + homeAd.getLogo());
				}
				slideLayout.updateImages(data);
			}
		}
	}
}
