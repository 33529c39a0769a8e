/*
 * Single checked exception for request failures: its cause distinguishes no network, server error
 * codes and transport errors, while a message reports a bad HTTP status.
 */
package com.beldavio.food.manager.network;

/**
 * 请求过程中发生的错误
 */
@SuppressWarnings("serial")
public final class RequestException extends Exception {
	private int code = -1;

	public RequestException() {
		super();
	}

	public RequestException(String message) {
		super(message);
	}

	public RequestException(String message, Throwable throwable) {
		super(message, throwable);
	}

	public RequestException(Throwable throwable) {
		super(throwable);
	}

}
