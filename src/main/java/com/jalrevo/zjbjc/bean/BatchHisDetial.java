/*
 * Wraps the product lines of one report as a list of BatchDetial in detail, which stays null until
 * set.
 */
package com.jalrevo.zjbjc.bean;

import com.jalrevo.core.bean.BaseBean;

import java.util.List;

/**
 * 报单详情
 */
public class BatchHisDetial extends BaseBean {

	private static final long serialVersionUID = 1L;

	private List<BatchDetial> detail;

	public BatchHisDetial() {
	}

	public List<BatchDetial> getDetail() {
		return detail;
	}

	public void setDetail(List<BatchDetial> detail) {
		this.detail = detail;
	}
}
