/*
 * Pairs one BaseFragment with the resource ids of its tab's label text and icon drawable. The
 * constructor sets all three at once, and setters can swap any of them later. The class only
 * stores the values and does not check them.
 */
package com.jalrevo.core.bean;

import com.jalrevo.core.fragment.BaseFragment;

/**
 * TabFragment 所有Fragment实体皆继承BaseFragment
 * 
 * Tab页中用到相关的bean
 * 
 */
public class TabFragment extends BaseBean{

	private static final long serialVersionUID = 1L;
	//BaseFragment
	private BaseFragment fragment;
	//tab text id
	private int text_id;
	//tab drawable id
	private int drawable_id;

	/**
	 * The ids are stored as given; no check is made that they name real resources.
	 */
	public TabFragment(BaseFragment fragment, int text_id, int drawable_id) {
		super();
		this.fragment = fragment;
		this.text_id = text_id;
		this.drawable_id = drawable_id;
	}

	public BaseFragment getFragment() {
		return fragment;
	}
	public void setFragment(BaseFragment fragment) {
		this.fragment = fragment;
	}
	public int getText_id() {
		return text_id;
	}
	public void setText_id(int text_id) {
		this.text_id = text_id;
	}
	public int getDrawable_id() {
		return drawable_id;
	}
	public void setDrawable_id(int drawable_id) {
		this.drawable_id = drawable_id;
	}
}
