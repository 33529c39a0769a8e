/*
 * Marks a request refused because the device has no network connection.
 */
package com.beldavio.food.manager.network;

/**
 * 没有网络错误
 */
@SuppressWarnings("serial")
public final class NoNetworkException extends Exception {

	public NoNetworkException() {
		super();
	}

}
