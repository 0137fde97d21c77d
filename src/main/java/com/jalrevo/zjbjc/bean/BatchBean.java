/*
 * Pairs an item id with a count as one submitted row; num is an int and is 0 when never set.
 */
package com.jalrevo.zjbjc.bean;

import com.jalrevo.core.bean.BaseBean;

/**
 * 提交报单的一行
 */
public class BatchBean extends BaseBean {

	private static final long serialVersionUID = 1L;

	private String id;
	private int num;

	public BatchBean() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}
}
