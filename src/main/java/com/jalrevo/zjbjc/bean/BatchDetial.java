/*
 * One product line of a report: its own id and report_id, descriptive text (name, brand, category,
 * sku, unit, place of origin, norms) and a count, with plain getters and setters.
 */
package com.jalrevo.zjbjc.bean;

import com.jalrevo.core.bean.BaseBean;

/**
 * 报单商品
 */
public class BatchDetial extends BaseBean {

	private static final long serialVersionUID = 1L;

	private String id;
	/**
	 * report_id is a separate field from id; the class itself never links or checks the two.
	 */
	private String report_id;
	private String name;
	private String brand_name;
	private String category_name;
	private String sku;
	private String unit;
	/**
	 * pro_address and norms are free text, stored and returned as given.
	 */
	private String pro_address;
	private String norms;
	/**
	 * nums is an int and is 0 when the line carried no count.
	 */
	private int nums;

	public BatchDetial() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getReport_id() {
		return report_id;
	}

	public void setReport_id(String report_id) {
		this.report_id = report_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getBrand_name() {
		return brand_name;
	}

	public void setBrand_name(String brand_name) {
		this.brand_name = brand_name;
	}

	public String getCategory_name() {
		return category_name;
	}

	public void setCategory_name(String category_name) {
		this.category_name = category_name;
	}

	public String getSku() {
		return sku;
	}

	public void setSku(String sku) {
		this.sku = sku;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getPro_address() {
		return pro_address;
	}

	public void setPro_address(String pro_address) {
		this.pro_address = pro_address;
	}

	public String getNorms() {
		return norms;
	}

	public void setNorms(String norms) {
		this.norms = norms;
	}

	public int getNums() {
		return nums;
	}

	public void setNums(int nums) {
		this.nums = nums;
	}
}
