package com.beldavio.food.manager.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * All fields start null. setDishes keeps the caller's list, not a copy.
 */
public final class RestaurantInfo implements Serializable {
	private String		id;
	private String		name;
	private String		phone;
	private String		hours;
	private String		district;
	private ArrayList	dishes;

	public RestaurantInfo() {

	}

	public final String getDistrict() {
		return district;
	}

	public final void setDishes(ArrayList dishes) {
		this.dishes = dishes;
	}

	public final void setDistrict(String district) {
		this.district = district;
	}

	public final String getId() {
		return id;
	}

	public final void setId(String id) {
		this.id = id;
	}

	public final String getName() {
		return name;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final String getPhone() {
		return phone;
	}

	public final void setPhone(String phone) {
		this.phone = phone;
	}

	public final String getHours() {
		return hours;
	}

	public final void setHours(String hours) {
		this.hours = hours;
	}

	public final ArrayList getDishes() {
		return dishes;
	}

}
