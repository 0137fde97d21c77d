/*
 * Checked exception for a reply that cannot be parsed into the requested object, built from a
 * message or a cause.
 */
package com.jalrevo.core.exception;

/**
 * 返回数据无法解析为目标对象
 */
public class ReflectException extends Exception {

	private static final long serialVersionUID = 1L;

	public ReflectException() {
		super();
	}

	public ReflectException(String message) {
		super(message);
	}

	public ReflectException(Throwable cause) {
		super(cause);
	}
}
