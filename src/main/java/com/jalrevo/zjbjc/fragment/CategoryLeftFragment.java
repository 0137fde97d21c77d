/*
 * Fills the left category list with placeholder entries. onCreateView only inflates the layout;
 * reStoreData then looks up the list and gives it an adapter holding twenty categories that share
 * one fixed name.
 */
package com.jalrevo.zjbjc.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.jalrevo.core.fragment.BaseFragment;
import com.jalrevo.zjbjc.R;
import com.jalrevo.zjbjc.adapter.CategoryFatherAdapter;
import com.jalrevo.zjbjc.bean.ProductCategory;

import java.util.ArrayList;
import java.util.List;

public class CategoryLeftFragment extends BaseFragment {
	ListView listView;

	@Override
	protected View onCreateView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.fragment_category_left, null);
	}

	@Override
	public void reStoreData() {
		listView = (ListView) findViewById(R.id.category_main_lv);
		CategoryFatherAdapter adapter_parent = new CategoryFatherAdapter(getActivity());
		List<ProductCategory> list = new ArrayList<ProductCategory>();
		// The twenty entries are built locally with a name and no id, and nothing is fetched from
		// the network.
		for (int i = 0; i < 20; i++) {
			ProductCategory p = new ProductCategory();
			p.setName("测试数据");
			list.add(p);
		}
		adapter_parent.addAll(list);
		listView.setAdapter(adapter_parent);
	}

	@Override
	public void resetData() {

	}

	@Override
	public void clearData() {

	}

}
