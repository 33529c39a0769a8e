/*
 * Serializable server status. isSuccess is true only when status is 1, so the default 0 and every
 * other code count as failure.
 */
package com.beldavio.food.manager.model;

import java.io.Serializable;

public final class StatusResult implements Serializable {

	private int		status;
	private String message;
	
	public StatusResult() {
	}
	
	public final void setStatus(int status) {
		this.status = status;
	}
	
	public final void setMessage(String message) {
		this.message = message;
	}

	public final boolean isSuccess() {
		return status == 1;
	}

	public final String getMessage() {
		return message;
	}
}
