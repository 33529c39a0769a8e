package com.beldavio.food.manager.model;

import java.io.Serializable;

public final class Code implements Serializable {
	
	private String code;
	
	public Code(){
		
	}
	
	public Code(String code){
		this.code = code;
	}

	public String getCode() {
		return code;
	}

	@Override
	public boolean equals(Object obj) {
		
		if (obj instanceof Code) {
			Code token = (Code)obj;
			// A Code made with the no-argument constructor has a null code, so calling equals on
			// it throws NullPointerException.
			return this.code.equals(token.code);
		}
		else {
			return false;
		}
	}
}
