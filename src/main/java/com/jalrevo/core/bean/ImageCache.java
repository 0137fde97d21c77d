/*
 * Links an ImageView to the network address of its image and the name of its locally cached file.
 * It also holds a wight and height pair for that image. The class has only accessors and no logic;
 * every field starts as null or 0 until set.
 */
package com.jalrevo.core.bean;

import android.widget.ImageView;

/**
 * <b>封装对于SampleImageView使用 对本地缓存存储的对应文件控制
 * 
 */
public class ImageCache extends BaseBean {

	private static final long serialVersionUID = 1L;
	/**
	 * ImageView
	 */
	private ImageView imageView;
	/**
	 * 原网络地址
	 */
	private String org_url;
	/**
	 * 本地存储名称
	 */
	private String cache_name;
	/**
	 * wight
	 */
	private int wight;
	/**
	 * height
	 */
	private int height;

	public ImageView getImageView() {
		return imageView;
	}

	public void setImageView(ImageView imageView) {
		this.imageView = imageView;
	}

	public String getOrg_url() {
		return org_url;
	}

	public void setOrg_url(String org_url) {
		this.org_url = org_url;
	}

	public String getCache_name() {
		return cache_name;
	}

	public void setCache_name(String cache_name) {
		this.cache_name = cache_name;
	}

	public int getWight() {
		return wight;
	}

	public void setWight(int wight) {
		this.wight = wight;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}
}
