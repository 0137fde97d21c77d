/*
 * Data holder for one picture folder: its bucket name and the images it holds.
 */
package com.jalrevo.core.bean;

import java.util.List;

/**
 * 相册
 */
public class ImageAlbum extends BaseBean {

	private static final long serialVersionUID = 1L;

	private String bucketName;
	/**
	 * AlbumHelper fills this in the order its query returns rows, newest modified first.
	 */
	private List<ImageItem> imageList;

	public String getBucketName() {
		return bucketName;
	}

	public void setBucketName(String bucketName) {
		this.bucketName = bucketName;
	}

	public List<ImageItem> getImageList() {
		return imageList;
	}

	public void setImageList(List<ImageItem> imageList) {
		this.imageList = imageList;
	}
}
