/*
 * Serializable group with an id, a name and an items list, all null until set; setItems keeps the
 * caller's list rather than a copy.
 */
package com.beldavio.food.manager.model;

import java.io.Serializable;
import java.util.ArrayList;

public final class ItemGroup implements Serializable {
	private String	id;
	private String	name;
	private ArrayList	items;

	public ItemGroup() {
	}

	public final ArrayList getItems() {
		return items;
	}

	public final void setItems(ArrayList items) {
		this.items = items;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final String getName() {
		return name;
	}

	public final void setId(String id) {
		this.id = id;
	}
}
