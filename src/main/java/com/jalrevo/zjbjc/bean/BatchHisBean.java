/*
 * One report record as listed: id, number, post time kept as text, and an int enable flag.
 */
package com.jalrevo.zjbjc.bean;

import com.jalrevo.core.bean.BaseBean;

/**
 * 报单记录
 */
public class BatchHisBean extends BaseBean {

	private static final long serialVersionUID = 1L;

	private String id;
	private String number;
	private String post_time;
	/**
	 * enable is an int, not a boolean; this class gives its values no meaning.
	 */
	private int enable;

	public BatchHisBean() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getPost_time() {
		return post_time;
	}

	public void setPost_time(String post_time) {
		this.post_time = post_time;
	}

	public int getEnable() {
		return enable;
	}

	public void setEnable(int enable) {
		this.enable = enable;
	}
}
