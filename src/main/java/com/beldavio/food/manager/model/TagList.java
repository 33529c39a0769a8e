/*
 * ArrayList that also carries one arbitrary tag object, which is null until setTag is called.
 */
package com.beldavio.food.manager.model;

import java.io.Serializable;
import java.util.ArrayList;

public final class TagList extends ArrayList implements Serializable {

	private Object	tag;

	public TagList() {
		super();
	}

	public final Object getTag() {
		return tag;
	}

	public final void setTag(Object tag) {
		this.tag = tag;
	}

}
