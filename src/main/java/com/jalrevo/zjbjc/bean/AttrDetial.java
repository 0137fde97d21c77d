/*
 * One value a product attribute can take: its id, the value text and a price.
 */
package com.jalrevo.zjbjc.bean;

import com.jalrevo.core.bean.BaseBean;

/**
 * 商品属性的一个取值
 */
public class AttrDetial extends BaseBean {

	private static final long serialVersionUID = 1L;

	private String id;
	private String attr_value;
	/**
	 * attr_price is kept as a string, so any arithmetic on it needs it parsed first.
	 */
	private String attr_price;

	public AttrDetial() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAttr_value() {
		return attr_value;
	}

	public void setAttr_value(String attr_value) {
		this.attr_value = attr_value;
	}

	public String getAttr_price() {
		return attr_price;
	}

	public void setAttr_price(String attr_price) {
		this.attr_price = attr_price;
	}
}
