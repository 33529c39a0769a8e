/*
 * Carries the error_info code from a reply whose result field was missing or zero; the code stays
 * 0 unless setErrorCode is called.
 */
package com.beldavio.food.manager.network;

/**
 * 服务器端错误
 */
@SuppressWarnings("serial")
public final class ServerErrorException extends Exception {
	private int errorCode;

	public ServerErrorException() {
		super();
	}

	public ServerErrorException(String message) {
		super(message);
	}

	public  final int getErrorCode() {
		return errorCode;
	}

	public final void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

}
