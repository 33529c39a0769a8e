/*
 * Serializable summary with a title, content and a total. total has a setter but no getter, so
 * this class can store it but not read it back.
 */
package com.beldavio.food.manager.model;

import java.io.Serializable;

public final class Summary implements Serializable {
	private String title;
	private String content;
	private int total;
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public void setTotal(int total) {
		this.total = total;
	}

}
