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
			// A Code made with the no-argument constructor has a null code, which equals only
			// another null code.
			return this.code == null ? token.code == null : this.code.equals(token.code);
		}
		else {
			return false;
		}
	}

	@Override
	public int hashCode() {
		return code == null ? 0 : code.hashCode();
	}
}
