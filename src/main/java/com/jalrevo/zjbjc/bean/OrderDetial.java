/*
 * One order: ids and numbers, order date, payment and order status as text, an order type, a
 * total, an item count, the shipping company and phone, the shipping address in parts, and the
 * products in contents. AlipayController reads contents to build the body of the pay request. No
 * field is checked or derived here.
 */
package com.jalrevo.zjbjc.bean;

import com.jalrevo.core.bean.BaseBean;

import java.util.List;

/**
 * 订单
 */
public class OrderDetial extends BaseBean {

	private static final long serialVersionUID = 1L;

	private String id;
	private String order_number;
	private String ordered_on;
	/**
	 * pay_status holds the raw value and pay_status_name its display text; both are strings, so
	 * compare them as text.
	 */
	private String pay_status;
	private String pay_status_name;
	/**
	 * status and order_status are two separate string fields, and nothing here keeps them in step.
	 */
	private String status;
	private String order_status;
	private int order_type;
	/**
	 * total is a float, so amounts can carry binary rounding; the amount sent to Alipay comes from
	 * AlipayModel.total_fee, not from this field.
	 */
	private float total;
	/**
	 * items is its own int and is not computed from the size of contents.
	 */
	private int items;
	private String ship_company;
	private String ship_phone;
	private String ship_province;
	private String ship_city;
	private String ship_district;
	private String ship_address;
	/**
	 * contents may be null; AlipayController checks for that before joining product names.
	 */
	private List<ProductModel> contents;

	public OrderDetial() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getOrder_number() {
		return order_number;
	}

	public void setOrder_number(String order_number) {
		this.order_number = order_number;
	}

	public String getOrdered_on() {
		return ordered_on;
	}

	public void setOrdered_on(String ordered_on) {
		this.ordered_on = ordered_on;
	}

	public String getPay_status() {
		return pay_status;
	}

	public void setPay_status(String pay_status) {
		this.pay_status = pay_status;
	}

	public String getPay_status_name() {
		return pay_status_name;
	}

	public void setPay_status_name(String pay_status_name) {
		this.pay_status_name = pay_status_name;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getOrder_status() {
		return order_status;
	}

	public void setOrder_status(String order_status) {
		this.order_status = order_status;
	}

	public int getOrder_type() {
		return order_type;
	}

	public void setOrder_type(int order_type) {
		this.order_type = order_type;
	}

	public float getTotal() {
		return total;
	}

	public void setTotal(float total) {
		this.total = total;
	}

	public int getItems() {
		return items;
	}

	public void setItems(int items) {
		this.items = items;
	}

	public String getShip_company() {
		return ship_company;
	}

	public void setShip_company(String ship_company) {
		this.ship_company = ship_company;
	}

	public String getShip_phone() {
		return ship_phone;
	}

	public void setShip_phone(String ship_phone) {
		this.ship_phone = ship_phone;
	}

	public String getShip_province() {
		return ship_province;
	}

	public void setShip_province(String ship_province) {
		this.ship_province = ship_province;
	}

	public String getShip_city() {
		return ship_city;
	}

	public void setShip_city(String ship_city) {
		this.ship_city = ship_city;
	}

	public String getShip_district() {
		return ship_district;
	}

	public void setShip_district(String ship_district) {
		this.ship_district = ship_district;
	}

	public String getShip_address() {
		return ship_address;
	}

	public void setShip_address(String ship_address) {
		this.ship_address = ship_address;
	}

	public List<ProductModel> getContents() {
		return contents;
	}

	public void setContents(List<ProductModel> contents) {
		this.contents = contents;
	}
}
