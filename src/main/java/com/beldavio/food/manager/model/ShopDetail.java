/*
 * Serializable detail record for one shop. It holds title, story and story id, signup message,
 * traffic and phone text, subcategory, feature, average price, opening hours, district, rank,
 * check status and lists of menus, photos and dishes. The address has no field of its own; it
 * lives in the attached Place, and both setAddress and getAddress go through location. checkStatus
 * is the only primitive field and starts at 0. avgPrice and rank are text, so any arithmetic or
 * ordering on them needs parsing first.
 */
package com.beldavio.food.manager.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * All fields start null. Lists passed to setMenus, setPhotos and setDishes are kept as given, not
 * copied.
 */
public final class ShopDetail implements Serializable {
	private String		id;
	private String		title;
	private String		storyId;

	private String		signupMessage;
	private String		traffic;
	private String		tel;
	private String		subcategoryName;
	private String		subcategoryId;
	private String		feature;
	private int			checkStatus;
	private String		avgPrice;
	private String		openingHours;
	private String		story;
	private String		district;
	private ArrayList menus;
	private ArrayList photos;
	private String		rank;
	private ArrayList dishes;
	/**
	 * Holds the address. Replacing this Place also replaces the address that getAddress reports.
	 */
	private Place	location;

	public ShopDetail() {

	}

	public final String getRank() {
		return rank;
	}

	public final void setDishes(ArrayList dishes) {
		this.dishes = dishes;
	}

	public final void setRank(String rank) {
		this.rank = rank;
	}

	public final void setCheckStatus(int checkStatus) {
		this.checkStatus = checkStatus;
	}

	/**
	 * Stores the given Place itself, so later edits to it, including those made through
	 * setAddress, are shared with the caller.
	 */
	public final void setLocation(Place location) {
		this.location = location;
	}

	public final ArrayList getDishes() {
		return dishes;
	}

	public final void setPhotos(ArrayList photos) {
		this.photos = photos;
	}

	public final void setStory(String story) {
		this.story = story;
	}

	public final ArrayList getPhotos() {
		return photos;
	}

	public final void setMenus(ArrayList menus) {
		this.menus = menus;
	}

	public final void setOpeningHours(String openingHours) {
		this.openingHours = openingHours;
	}

	public final String getStory() {
		return story;
	}

	public final void setDistrict(String district) {
		this.district = district;
	}

	public final String getOpeningHours() {
		return openingHours;
	}

	public final void setAvgPrice(String avgPrice) {
		this.avgPrice = avgPrice;
	}

	public final String getAvgPrice() {
		return avgPrice;
	}

	public final void setFeature(String feature) {
		this.feature = feature;
	}

	public final int getCheckStatus() {
		return checkStatus;
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	public final ArrayList getMenus() {
		return menus;
	}

	public final void setSubcategoryId(String subcategoryId) {
		this.subcategoryId = subcategoryId;
	}

	public final String getFeature() {
		return feature;
	}

	public final void setSubcategoryName(String subcategoryName) {
		this.subcategoryName = subcategoryName;
	}

	public final Place getLocation() {
		return location;
	}

	public final void setTel(String tel) {
		this.tel = tel;
	}

	public final String getTitle() {
		return title;
	}

	public final void setTraffic(String traffic) {
		this.traffic = traffic;
	}

	public final String getSubcategoryId() {
		return subcategoryId;
	}

	public final void setId(String id) {
		this.id = id;
	}

	public final String getSubcategoryName() {
		return subcategoryName;
	}

	/**
	 * Writes into the attached Place's address. With no Place attached the value is dropped, so
	 * call setLocation first.
	 */
	public final void setAddress(String address) {
		if (location != null) {
			location.setAddress(address);
		}
	}

	public final String getTel() {
		return tel;
	}

	public final void setStoryId(String storyId) {
		this.storyId = storyId;
	}

	public final String getTraffic() {
		return traffic;
	}

	public final void setSignupMessage(String signupMessage) {
		this.signupMessage = signupMessage;
	}

	public final String getId() {
		return id;
	}

	public final String getAddress() {
		// Gives an empty string, not null, when no Place is attached, so callers can display the
		// result directly. With a Place attached, that Place's address is passed through as is.
		return location != null ? location.getAddress() : "";
	}

	public final String getStoryId() {
		return storyId;
	}

	public final String getSignupMessage() {
		return signupMessage;
	}
}
