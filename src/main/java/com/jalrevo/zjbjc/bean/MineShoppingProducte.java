/*
 * One cart line: id, product_id, the product in detail and a quantity.
 */
package com.jalrevo.zjbjc.bean;

import com.jalrevo.core.bean.BaseBean;

/**
 * 购物车商品
 */
public class MineShoppingProducte extends BaseBean {

	private static final long serialVersionUID = 1L;

	private String id;
	private String product_id;
	private ProductModel detail;
	private int quantity;

	public MineShoppingProducte() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getProduct_id() {
		return product_id;
	}

	public void setProduct_id(String product_id) {
		this.product_id = product_id;
	}

	public ProductModel getDetail() {
		return detail;
	}

	public void setDetail(ProductModel detail) {
		this.detail = detail;
	}

	public int getQuantity() {
		return quantity;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	/**
	 * 数量：num 与 quantity 是同一个值（购物车里改的数量带到下单）
	 */
	public int getNum() {
		// Both accessor pairs share one field: setNum(3) followed by getQuantity() returns 3.
		return quantity;
	}

	public void setNum(int num) {
		this.quantity = num;
	}
}
