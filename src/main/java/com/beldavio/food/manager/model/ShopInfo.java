package com.beldavio.food.manager.model;

import java.io.Serializable;

/**
 * All fields start null. The photos array is stored and returned as the same array, so changes
 * made through either side are shared.
 */
public final class ShopInfo implements Serializable {
	private String		id;
	private String		name;
	private String		address;
	private String		phone;
	private String		hours;

	private String[]	photos;

	private Category	extra;

	public ShopInfo() {
	}

	public final Category getExtra() {
		return extra;
	}

	public final void setExtra(Category extra) {
		this.extra = extra;
	}

	public final void setId(String id) {
		this.id = id;
	}

	public final void setPhotos(String[] photos) {
		this.photos = photos;
	}

	public final String getName() {
		return name;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final String[] getPhotos() {
		return photos;
	}

	public final void setAddress(String address) {
		this.address = address;
	}

	public final String getAddress() {
		return address;
	}

	public final void setPhone(String phone) {
		this.phone = phone;
	}

	public final String getPhone() {
		return phone;
	}

	public final void setHours(String hours) {
		this.hours = hours;
	}

	public final String getHours() {
		return hours;
	}
}
