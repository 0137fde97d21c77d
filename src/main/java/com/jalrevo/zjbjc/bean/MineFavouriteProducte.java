/*
 * One favourite: its own id, the product_id it points at and the full product in detail.
 */
package com.jalrevo.zjbjc.bean;

import com.jalrevo.core.bean.BaseBean;

/**
 * 收藏
 */
public class MineFavouriteProducte extends BaseBean {

	private static final long serialVersionUID = 1L;

	private String id;
	private String product_id;
	/**
	 * detail is a separate object from product_id and may be null when only the ids were set.
	 */
	private ProductModel detail;

	public MineFavouriteProducte() {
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
}
