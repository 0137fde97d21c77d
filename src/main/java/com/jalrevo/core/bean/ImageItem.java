/*
 * Data holder for one picture, identified by its file path.
 */
package com.jalrevo.core.bean;

/**
 * 图片
 */
public class ImageItem extends BaseBean {

	private static final long serialVersionUID = 1L;

	private String imagePath;

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}
}
