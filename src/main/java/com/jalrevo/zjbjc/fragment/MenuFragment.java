/*
 * Lists the top-level product categories and reports selections to a host through OnItemLitener.
 * Creating the view starts GetParentCategoryTask. When that task returns a list, the list is kept
 * for getList_parent and shown in the ListView, and index 0 is reported as if it had been tapped,
 * so the host can show the first category right away.
 */
package com.jalrevo.zjbjc.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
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
import com.jalrevo.core.util.ActivityUtil;
import com.jalrevo.zjbjc.R;
import com.jalrevo.zjbjc.adapter.CategoryFatherAdapter;
import com.jalrevo.zjbjc.application.MileApplication;
import com.jalrevo.zjbjc.bean.ProductCategory;

import java.util.List;

@SuppressLint("NewApi") public class MenuFragment extends Fragment implements AdapterView.OnItemClickListener{
	private ListView lv;
	private CategoryFatherAdapter adapter_parent;
	/**
	 * Must be set before the category load finishes, or the automatic selection of the first item
	 * is skipped; taps are ignored while it is null.
	 */
	private OnItemLitener onItemLitener;
	private MileApplication mApp;
	private List<ProductCategory> list_parent;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.fragment_category_menu, null);
		lv=(ListView) view.findViewById(R.id.category_main);
		mApp=(MileApplication) getActivity().getApplicationContext();
		lv.setOnItemClickListener(this);
		new GetParentCategoryTask(getActivity()).execute();
		return view;
	}
	
	/**
	 * Null until a load succeeds; positions reported to the listener index into this list.
	 */
	public List<ProductCategory> getList_parent() {
		return list_parent;
	}

	public void setOnItemLitener(OnItemLitener onItemLitener) {
		this.onItemLitener = onItemLitener;
	}
	
	public interface OnItemLitener{
		public void onItem(int position);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		if(onItemLitener!=null){
			onItemLitener.onItem(position);
		}
	}
	
	class GetParentCategoryTask extends BaseCommonAsyncTask<CommonTaskInfo<List<ProductCategory>>>{
		public GetParentCategoryTask(Context context) {
			super(context);
		}

		@Override
		protected CommonTaskInfo<List<ProductCategory>> onDoInBackgound()
				throws NetworkUnavailableException, ReflectException {
			return mApp.getNpi().getParentCategorys();
		}
		
		@Override
		protected void onAfterRefresh(CommonTaskInfo<List<ProductCategory>> t) {
			if(t!=null&&t.getData()!=null){
				list_parent=t.getData();
				adapter_parent=new CategoryFatherAdapter(context);
				adapter_parent.addAll(t.getData());
				lv.setAdapter(adapter_parent);
				// An empty list still installs an empty adapter but reports no selection.
				if(t.getData().size()>=1){
					if(onItemLitener!=null){
						onItemLitener.onItem(0);
					}
				}
			}else{
				// A null result or null data shows a toast, leaves the list view without an
				// adapter and keeps list_parent unchanged.
				ActivityUtil.showToast(context, "未能加载到分类信息");
			}
		}
	}
}
