/*
 * Generic holder for a server reply: a success flag, a message and a payload whose type T is
 * chosen by the caller.
 */
package com.jalrevo.core.bean;

/**
 * 服务器返回结果 {"status":…,"msg":…,"data":…}
 */
public class CommonTaskInfo<T> extends BaseBean {

	private static final long serialVersionUID = 1L;

	/**
	 * False until set.
	 */
	private boolean status;
	private String msg;
	private T data;

	public boolean getStatus() {
		return status;
	}

	public void setStatus(boolean status) {
		this.status = status;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public T getData() {
		return data;
	}

	public void setData(T data) {
		this.data = data;
	}
}
