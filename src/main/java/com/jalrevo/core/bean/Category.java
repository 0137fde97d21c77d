/*
 * Data holder for a filter category with an id, a display name and nested child categories, with
 * plain getters and setters.
 */
package com.jalrevo.core.bean;

import java.util.List;

/**
 * 分类（筛选项）
 */
public class Category extends BaseBean {

	private static final long serialVersionUID = 1L;

	private String c_id;
	private String c_name;
	/**
	 * Children are Category too, so the tree can nest to any depth; the field stays null until
	 * set.
	 */
	private List<Category> child_categories;

	public String getC_id() {
		return c_id;
	}

	public void setC_id(String c_id) {
		this.c_id = c_id;
	}

	public String getC_name() {
		return c_name;
	}

	public void setC_name(String c_name) {
		this.c_name = c_name;
	}

	public List<Category> getChild_categories() {
		return child_categories;
	}

	public void setChild_categories(List<Category> child_categories) {
		this.child_categories = child_categories;
	}
}
