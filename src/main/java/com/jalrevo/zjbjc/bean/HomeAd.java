/*
 * One advert as three strings, name, logo and url, each null until set, with plain getters and
 * setters and no checks.
 */
package com.jalrevo.zjbjc.bean;

import com.jalrevo.core.bean.BaseBean;

/**
 * 广告
 */
public class HomeAd extends BaseBean {

	private static final long serialVersionUID = 1L;

	private String name;
	private String logo;
	private String url;

	public HomeAd() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
