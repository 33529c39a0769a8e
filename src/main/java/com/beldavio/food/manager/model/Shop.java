package com.beldavio.food.manager.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Two shops are equal when their ids match. toString returns only the id.
 */
public final class Shop implements Serializable {
	private String		id;
	private String		name;
	private String		description;
	private int			level;
	private String		photo;
	private String		url;
	private String		phone;
	private String		address;
	private String		city;
	private String		category;
	private int			count;

	private ArrayList	comments;

	public Shop() {

	}

	public final String getPhoto() {
		return photo;
	}

	public final void setCount(int count) {
		this.count = count;
	}

	public final void setAddress(String address) {
		this.address = address;
	}

	public final void setComments(ArrayList comments) {
		this.comments = comments;
	}

	public final int getCount() {
		return count;
	}

	public final void setLevel(int level) {
		this.level = level;
	}

	public final void setPhoto(String photo) {
		this.photo = photo;
	}

	public final String getAddress() {
		return address;
	}

	public final void setDescription(String description) {
		this.description = description;
	}

	public final int getLevel() {
		return level;
	}

	public final void setPhone(String phone) {
		this.phone = phone;
	}

	public final String getDescription() {
		return description;
	}

	public final void setCity(String city) {
		this.city = city;
	}

	public final String getPhone() {
		return phone;
	}

	public final void setId(String id) {
		this.id = id;
	}

	public final String getCity() {
		return city;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final String getId() {
		return id;
	}

	public final void setCategory(String category) {
		this.category = category;
	}

	public final String getName() {
		return name;
	}

	public final void setUrl(String url) {
		this.url = url;
	}

	public final String getCategory() {
		return category;
	}

	public final String getUrl() {
		return url;
	}

	/**
	 * This id must be non-null; anything but a Shop gives false.
	 */
	public final boolean equals(Object object) {
		if (!(object instanceof Shop))
			return false;
		Shop shop = (Shop) object;
		return id.equals(shop.id);
	}

	@Override
	public final int hashCode() {
		return id == null ? 0 : id.hashCode();
	}

	/**
	 * Lists that show shops directly display this id, which may be null.
	 */
	@Override
	public final String toString() {
		return id;
	}
}
