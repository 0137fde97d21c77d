/*
 * One chosen attribute value for submission: id, key, value and price, all kept as text.
 */
package com.jalrevo.zjbjc.bean;

import com.jalrevo.core.bean.BaseBean;

/**
 * 选中的商品属性值（提交用）
 */
public class ProductAttrParam extends BaseBean {

	private static final long serialVersionUID = 1L;

	private String id;
	private String key;
	private String val;
	private String price;

	public ProductAttrParam() {
	}

	/**
	 * Fills every field in one step; the empty constructor leaves them null so they can be filled
	 * through the setters.
	 */
	public ProductAttrParam(String id, String key, String val, String price) {
		this.id = id;
		this.key = key;
		this.val = val;
		this.price = price;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getVal() {
		return val;
	}

	public void setVal(String val) {
		this.val = val;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}
}
