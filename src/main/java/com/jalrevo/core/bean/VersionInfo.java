/*
 * Empty data holder for new-version details; it declares only its serial version id.
 */
package com.jalrevo.core.bean;

/**
 * 新版本信息
 */
public class VersionInfo extends BaseBean {

	private static final long serialVersionUID = 1L;
}
