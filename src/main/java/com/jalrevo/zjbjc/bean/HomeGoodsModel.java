/*
 * The home page's product sections as five lists of ProductModel: tuans, specials, recommends,
 * hots and free. Each list is set on its own and stays null if its section was never set, so code
 * that reads one checks for null before iterating.
 */
package com.jalrevo.zjbjc.bean;

import com.jalrevo.core.bean.BaseBean;

import java.util.List;

/**
 * 首页商品栏目
 */
public class HomeGoodsModel extends BaseBean {

	private static final long serialVersionUID = 1L;

	private List<ProductModel> tuans;
	private List<ProductModel> specials;
	private List<ProductModel> recommends;
	private List<ProductModel> hots;
	private List<ProductModel> free;

	public HomeGoodsModel() {
	}

	public List<ProductModel> getTuans() {
		return tuans;
	}

	public void setTuans(List<ProductModel> tuans) {
		this.tuans = tuans;
	}

	public List<ProductModel> getSpecials() {
		return specials;
	}

	public void setSpecials(List<ProductModel> specials) {
		this.specials = specials;
	}

	public List<ProductModel> getRecommends() {
		return recommends;
	}

	public void setRecommends(List<ProductModel> recommends) {
		this.recommends = recommends;
	}

	public List<ProductModel> getHots() {
		return hots;
	}

	public void setHots(List<ProductModel> hots) {
		this.hots = hots;
	}

	public List<ProductModel> getFree() {
		return free;
	}

	public void setFree(List<ProductModel> free) {
		this.free = free;
	}
}
