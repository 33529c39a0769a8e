/*
 * Serializable category bean holding a name, code, url, desc, extra and an items list, all null
 * until set. Each setter stores its value as given, with no checks. setItems keeps the caller's
 * list itself, so changes made through getItems or by the caller show on both sides.
 */
package com.beldavio.food.manager.model;

import java.io.Serializable;
import java.util.ArrayList;

public final class CategoryInfo implements Serializable {

	private String	name;
	private String	code;
	private String	url;
	private String	desc;
	private String	extra;
	private ArrayList	items;

	public CategoryInfo() {

	}

	public final String getName() {
		return name;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final void setItems(ArrayList items) {
		this.items = items;
	}

	public final String getCode() {
		return code;
	}

	public final void setCode(String code) {
		this.code = code;
	}

	public final String getUrl() {
		return url;
	}

	public final void setUrl(String url) {
		this.url = url;
	}

	public final ArrayList getItems() {
		return items;
	}

	public final void setDesc(String desc) {
		this.desc = desc;
	}

	public final String getExtra() {
		return extra;
	}

	public final void setExtra(String extra) {
		this.extra = extra;
	}

}
