/*
 * A product category with an id, a name, an image and child categories of the same type in child.
 * Children can nest further, and child is null until set.
 */
package com.jalrevo.zjbjc.bean;

import com.jalrevo.core.bean.BaseBean;

import java.util.List;

/**
 * 商品分类（两级）
 */
public class ProductCategory extends BaseBean {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String image;
	private List<ProductCategory> child;

	public ProductCategory() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public List<ProductCategory> getChild() {
		return child;
	}

	public void setChild(List<ProductCategory> child) {
		this.child = child;
	}
}
