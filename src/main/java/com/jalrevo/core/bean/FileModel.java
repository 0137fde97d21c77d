/*
 * Data holder for the file path a server returns after an upload.
 */
package com.jalrevo.core.bean;

/**
 * 上传文件结果
 */
public class FileModel extends BaseBean {

	private static final long serialVersionUID = 1L;

	private String filepath;

	public String getFilepath() {
		return filepath;
	}

	public void setFilepath(String filepath) {
		this.filepath = filepath;
	}
}
