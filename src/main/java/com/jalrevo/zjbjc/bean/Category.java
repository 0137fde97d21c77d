/*
 * A named category whose list holds child Category objects of the same type, so the tree can nest;
 * list is null until set.
 */
package com.jalrevo.zjbjc.bean;

import com.jalrevo.core.bean.BaseBean;

import java.util.List;

/**
 * 两级分类
 */
public class Category extends BaseBean {

	private static final long serialVersionUID = 1L;

	private String name;
	private List<Category> list;

	public Category() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<Category> getList() {
		return list;
	}

	public void setList(List<Category> list) {
		this.list = list;
	}
}
