/*
 * Generic result of an async data load: an int result code, meant to be one of the four LOAD_
 * constants, and a payload of type T. A new instance reads as LOAD_SUCCESS, since an unset int is
 * 0.
 */
package com.jalrevo.core.bean;

/**
 * <b>封装对于异步请求 数据获取过程所需要的状态信息</b>
 * 
 * 并表示获取数据的过程返回结果
 * 
 */
public class BaseTaskInfo<T> extends BaseBean {

	public static final int LOAD_SUCCESS = 0x0000;

	public static final int LOAD_NETWORK_UNAVAILABLE = 0x0001;

	public static final int LOAD_DATA_ERROR = 0x0002;

	public static final int LOAD_NO_DATA = 0x0003;

	private static final long serialVersionUID = 1L;

	/**
	 * result
	 */
	private int result;
	/**
	 * the t data info
	 */
	private T t;

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public T getT() {
		return t;
	}

	public void setT(T t) {
		this.t = t;
	}

}
