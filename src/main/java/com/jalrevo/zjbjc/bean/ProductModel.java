/*
 * A product as shown in lists and on the detail screen: name, description and HTML content, three
 * prices, sales and stock counts, pictures, attributes, review figures and a favourite flag, all
 * with plain getters and setters.
 */
package com.jalrevo.zjbjc.bean;

import com.jalrevo.core.bean.BaseBean;

import java.util.List;

/**
 * 商品
 */
public class ProductModel extends BaseBean {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String description;
	/**
	 * images is a single string, while pics is a list; GoodDetialActivity builds its gallery from
	 * pics only.
	 */
	private String images;
	private float price;
	/**
	 * GoodDetialActivity starts its shown price from saleprice and adds attribute price changes on
	 * top; price and vipprice are not used there.
	 */
	private float saleprice;
	private float vipprice;
	private int sale_num;
	/**
	 * This quantity belongs to the product itself and is separate from a cart line's quantity in
	 * MineShoppingProducte.
	 */
	private int quantity;
	private String content;
	private List<String> pics;
	private List<ProductAttr> attrs;
	private int comment_num;
	/**
	 * good_rate is an int shown with a percent sign, e.g. 95 reads 好评率 95%.
	 */
	private int good_rate;
	/**
	 * is_collect is an int; GoodDetialActivity treats only 1 as favourited.
	 */
	private int is_collect;

	public ProductModel() {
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

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getImages() {
		return images;
	}

	public void setImages(String images) {
		this.images = images;
	}

	public float getPrice() {
		return price;
	}

	public void setPrice(float price) {
		this.price = price;
	}

	public float getSaleprice() {
		return saleprice;
	}

	public void setSaleprice(float saleprice) {
		this.saleprice = saleprice;
	}

	public float getVipprice() {
		return vipprice;
	}

	public void setVipprice(float vipprice) {
		this.vipprice = vipprice;
	}

	public int getSale_num() {
		return sale_num;
	}

	public void setSale_num(int sale_num) {
		this.sale_num = sale_num;
	}

	public int getQuantity() {
		return quantity;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public List<String> getPics() {
		return pics;
	}

	public void setPics(List<String> pics) {
		this.pics = pics;
	}

	public List<ProductAttr> getAttrs() {
		return attrs;
	}

	public void setAttrs(List<ProductAttr> attrs) {
		this.attrs = attrs;
	}

	public int getComment_num() {
		return comment_num;
	}

	public void setComment_num(int comment_num) {
		this.comment_num = comment_num;
	}

	public int getGood_rate() {
		return good_rate;
	}

	public void setGood_rate(int good_rate) {
		this.good_rate = good_rate;
	}

	public int getIs_collect() {
		return is_collect;
	}

	public void setIs_collect(int is_collect) {
		this.is_collect = is_collect;
	}
}
