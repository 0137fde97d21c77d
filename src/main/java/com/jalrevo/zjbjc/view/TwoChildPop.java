/*
 * Two-column picker: the left list shows category names and the right list shows the child names
 * of the chosen category. init copies the category tree into groups and into children, which are
 * keyed by index, then fills both adapters and wires the clicks. A left click refills the right
 * list and records parentPosition. A right click records the label and passes the parent and child
 * Category objects to the listener.
 */
package com.jalrevo.zjbjc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.jalrevo.zjbjc.R;
import com.jalrevo.zjbjc.adapter.PopSelectListAdapter;
import com.jalrevo.zjbjc.bean.Category;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * @Title: TwoChildPop.java
 * @Description: 二层级下拉菜单
 */
public class TwoChildPop extends LinearLayout {

	public interface OnTwoSelectListener {
		public void getValue(View view, Category parentCategory, Category childCategory);
	}

	private ListView regionListView;
	private PopSelectListAdapter earaListViewAdapter;
	private ListView plateListView;
	private PopSelectListAdapter plateListViewAdapter;
	private OnTwoSelectListener mOnSelectListener;
	private List<Category> categories = new ArrayList<Category>();

	private ArrayList<String> groups = new ArrayList<>();
	private LinkedList<String> childrenItem = new LinkedList<>();
	/**
	 * Keyed by category index, each value holds child names in the same order as that category's
	 * getList(), so a right-list position maps back to the child Category. A null getList() gives
	 * an empty list.
	 */
	private SparseArray<LinkedList<String>> children = new SparseArray<>();

	// 临时加载
	private int tEaraPosition = 0;
	/**
	 * tEaraPosition and this stay 0 in this class, so the first category and its first child are
	 * always the initial position.
	 */
	private int tBlockPosition = 0;
	/**
	 * This starts at 0, so a right click before any left click resolves against the first
	 * category.
	 */
	private int parentPosition;
	private String showString = "不限";

	public TwoChildPop(Context context) {
		super(context);
		init(context);
	}

	public TwoChildPop(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * The only constructor that assigns categories before init, which reads it at once; the
	 * others show empty lists.
	 */
	public TwoChildPop(Context context, List<Category> categories) {
		super(context);
		this.categories = categories;
		init(context);
	}

	private void init(Context context) {
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.view_two_pop, this, true);
		regionListView = (ListView) findViewById(R.id.grade_list);
		plateListView = (ListView) findViewById(R.id.expand_list);

		// 设置左侧数据源
		for (int i = 0; i < categories.size(); i++) {
			groups.add(categories.get(i).getName());
			LinkedList<String> tItem = new LinkedList<>();
			if (categories.get(i).getList() != null) {
				for (int j = 0; j < categories.get(i).getList().size(); j++) {
					tItem.add(categories.get(i).getList().get(j).getName());
				}
			}
			children.put(i, tItem);
		}

		// 左侧区域数据适配器
		earaListViewAdapter = new PopSelectListAdapter(context);
		earaListViewAdapter.addAll(groups);
		regionListView.setAdapter(earaListViewAdapter);
		// 左侧区域监听
		regionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				earaListViewAdapter.clearAllView();
				earaListViewAdapter.onItemClick(view, position);
				// Only indexes that have a children entry refill the right list with that
				// category's child names.
				if (position < children.size()) {
					plateListViewAdapter.clearList();
					plateListViewAdapter.addAll(children.get(position));
					plateListViewAdapter.notifyDataSetChanged();
				}
				// This is recorded after the refill so that later right clicks resolve against
				// this parent.
				parentPosition = position;
			}
		});

		// 右侧板块数据源
		if (tEaraPosition < children.size())
			childrenItem.addAll(children.get(tEaraPosition));
		plateListViewAdapter = new PopSelectListAdapter(context);
		plateListViewAdapter.addAll(childrenItem);
		plateListView.setAdapter(plateListViewAdapter);
		// 右侧板块监听
		plateListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				plateListViewAdapter.clearAllView();
				plateListViewAdapter.onItemClick(view, position);
				// Example: with parentPosition 1 and right position 2, the label is the third
				// child name of the second category, and the listener gets categories.get(1) and
				// its getList().get(2). These line up because children was built from the same
				// lists.
				showString = children.get(parentPosition).get(position);
				if (mOnSelectListener != null) {
					mOnSelectListener.getValue(TwoChildPop.this, categories.get(parentPosition), categories.get(parentPosition).getList().get(position));
				}
			}
		});
		// The initial label is the first child name of the first category, if there is one.
		if (tBlockPosition < childrenItem.size())
			showString = childrenItem.get(tBlockPosition);
		// The "不限" marker is stripped, so with no children the default label becomes an empty
		// string.
		if (showString.contains("不限"))
			showString = showString.replace("不限", "");

		// Scrolls both lists to the fixed starting positions.
		setDefaultSelect();
	}

	// 选中额默认项(滚动至指定位置)
	public void setDefaultSelect() {
		regionListView.setSelection(tEaraPosition);
		plateListView.setSelection(tBlockPosition);
	}

	// 获取选中的文信息
	public String getShowText() {
		// Set by init or by the last right-list click, never by left-list clicks.
		return showString;
	}

	// 选择监听
	public void setOnSelectListener(OnTwoSelectListener onSelectListener) {
		mOnSelectListener = onSelectListener;
	}
}
