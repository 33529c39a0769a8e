/*
 * Serializable update descriptor with name, code, url and msg. The strings default to empty and
 * code to 0, so a fresh instance holds no nulls.
 */
package com.beldavio.food.manager.model;

import java.io.Serializable;

public final class UpdateInfo implements Serializable {
	private String	name	= "";
	private int		code	= 0;
	private String	url		= "";
	private String	msg		= "";

	public UpdateInfo() {
		
	}

	public final String getName() {
		return name;
	}

	public final void setCode(int code) {
		this.code = code;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final int getCode() {
		return code;
	}

	public final void setUrl(String url) {
		this.url = url;
	}

	public final String getUrl() {
		return url;
	}

	public final void setMsg(String msg) {
		this.msg = msg;
	}

	public final String getMsg() {
		return msg;
	}
	
	/**
	 * Writes one line per field, except that msg starts on a new line after "msg:". For example it
	 * gives "name:x\ncode:3\nurl:u\nmsg:\nhi", and a null field prints as "null".
	 */
	public final String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("name:").append(name).append("\n");
		sb.append("code:").append(code).append("\n");
		sb.append("url:").append(url).append("\n");
		sb.append("msg:").append("\n").append(msg);
		return sb.toString();
	}
}
