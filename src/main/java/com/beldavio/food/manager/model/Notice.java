/*
 * Serializable notice record with a numeric type and number, a title, content and three free-form
 * string values. Only toString has logic: it lists all seven fields in declaration order inside
 * brackets.
 */
package com.beldavio.food.manager.model;

import java.io.Serializable;

public final class Notice implements Serializable {
	private int type;
	private int number;
	private String title;
	private String content;
	private String value;
	/**
	 * value2 and value3 have setters but no getters, so toString is the only place in this class
	 * that reads them.
	 */
	private String value2;
	private String value3;

	public String getContent() {
		return content;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public void setValue3(String value3) {
		this.value3 = value3;
	}

	public int getNumber() {
		return number;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setValue2(String value2) {
		this.value2 = value2;
	}

	public String getTitle() {
		return title;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getType() {
		return type;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		// For a notice with type 1, number 3 and every string unset, the result is
		// "[type=1,number=3,title=null,content=null,value=null,value2=null,value3=null,]".
		StringBuffer buffer = new StringBuffer();
		buffer.append("[");
		
		buffer.append("type=").append(type).append(",");
		buffer.append("number=").append(number).append(",");
		buffer.append("title=").append(title).append(",");
		buffer.append("content=").append(content).append(",");
		buffer.append("value=").append(value).append(",");
		buffer.append("value2=").append(value2).append(",");
		buffer.append("value3=").append(value3).append(",");

		buffer.append("]");
		return buffer.toString();
	}

}
