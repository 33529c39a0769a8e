/*
 * Serializable menu record that ties an id to a vendor id and a comma-separated dishes string.
 * equals and hashCode both use only id, so two records with the same id count as one in hash-based
 * collections.
 */
package com.beldavio.food.manager.model;

import android.text.TextUtils;

import java.io.Serializable;

public final class MenuInfo implements Serializable {
	private String		id;
	private String		vendorId;
	private String		dishes;

	public MenuInfo() {
	}

	public final String getVendorId() {
		return vendorId;
	}

	public final void setVendorId(String vendorId) {
		this.vendorId = vendorId;
	}

	public final String getId() {
		return id;
	}

	public final void setId(String id) {
		this.id = id;
	}

	public final String getDishes() {
		return dishes;
	}

	public final void setDishes(String dishes) {
		this.dishes = dishes;
	}

	public final String getDishesText() {
		// Replaces each comma with two spaces, so "rice,soup" gives "rice  soup"; null or empty
		// dishes come back unchanged.
		return !TextUtils.isEmpty(dishes) ? dishes.replaceAll(",", "  ") : dishes;
	}

	/**
	 * Equality uses id only. This id must be non-null; anything but a MenuInfo gives false.
	 */
	public final boolean equals(Object object) {
		if (!(object instanceof MenuInfo))
			return false;
		MenuInfo info = (MenuInfo) object;
		return id.equals(info.id);
	}

	@Override
	public final int hashCode() {
		// A null id hashes to 0 instead of throwing.
		return id == null ? 0 : id.hashCode();
	}

	@Override
	public final String toString() {
		// Prints the display form of dishes, with commas already replaced, not the raw string.
		return String.format("[object=menus, id=%s, dishs=%s]", id, getDishesText());
	}
}
