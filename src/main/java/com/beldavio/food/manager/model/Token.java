/*
 * Serializable token compared by its token string; it has no setter and no constructor that takes
 * a value.
 */
package com.beldavio.food.manager.model;

import java.io.Serializable;

public final class Token implements Serializable {
	
	private String token;

	public String getToken() {
		return token;
	}

	@Override
	public boolean equals(Object obj) {

		if (obj instanceof Token) {
			Token token = (Token)obj;
			return this.token.equals(token.token);
		}
		else {
			return false;
		}
	}
}
