/*
 * One selectable product attribute: id, name, type and the list of values it can take in
 * attr_detail.
 */
package com.jalrevo.zjbjc.bean;

import com.jalrevo.core.bean.BaseBean;

import java.util.List;

/**
 * 商品属性
 */
public class ProductAttr extends BaseBean {

	private static final long serialVersionUID = 1L;

	private String attr_id;
	private String attr_name;
	private String attr_type;
	/**
	 * GoodDetialActivity builds one AttrView per ProductAttr from this data; attr_detail is null
	 * until set.
	 */
	private List<AttrDetial> attr_detail;

	public ProductAttr() {
	}

	public String getAttr_id() {
		return attr_id;
	}

	public void setAttr_id(String attr_id) {
		this.attr_id = attr_id;
	}

	public String getAttr_name() {
		return attr_name;
	}

	public void setAttr_name(String attr_name) {
		this.attr_name = attr_name;
	}

	public String getAttr_type() {
		return attr_type;
	}

	public void setAttr_type(String attr_type) {
		this.attr_type = attr_type;
	}

	public List<AttrDetial> getAttr_detail() {
		return attr_detail;
	}

	public void setAttr_detail(List<AttrDetial> attr_detail) {
		this.attr_detail = attr_detail;
	}
}
