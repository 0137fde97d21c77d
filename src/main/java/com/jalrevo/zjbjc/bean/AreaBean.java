/*
 * Holds an area's id and display name, both text, with plain getters and setters and no checks.
 */
package com.jalrevo.zjbjc.bean;

import com.jalrevo.core.bean.BaseBean;

/**
 * 省 / 市 / 区
 */
public class AreaBean extends BaseBean {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;

	public AreaBean() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
