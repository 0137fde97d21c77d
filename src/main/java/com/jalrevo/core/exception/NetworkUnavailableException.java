/*
 * Checked exception for a missing connection or a failed HTTP exchange; the constructors take
 * nothing, a message, or a cause.
 */
package com.jalrevo.core.exception;

/**
 * 没有可用网络，或网络请求失败
 */
public class NetworkUnavailableException extends Exception {

	private static final long serialVersionUID = 1L;

	public NetworkUnavailableException() {
		super();
	}

	public NetworkUnavailableException(String message) {
		super(message);
	}

	public NetworkUnavailableException(Throwable cause) {
		super(cause);
	}
}
