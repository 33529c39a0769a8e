/*
 * Serializable restaurant record with a rank value, name, link label and URL, tips text and an
 * items list, each null until set. rankValue is a String, so comparing two values compares text,
 * for example "10" sorts before "9". setItems stores the caller's list itself, and getItems
 * returns that same list.
 */
package com.beldavio.food.manager.model;

import java.io.Serializable;
import java.util.ArrayList;

public final class RestaurantInfo implements Serializable {
	private String		rankValue;
	private String		name;
	private String		linkName;
	private String		linkUrl;
	private String		tips;
	private ArrayList	items;

	public RestaurantInfo() {

	}

	public final String getTips() {
		return tips;
	}

	public final void setItems(ArrayList items) {
		this.items = items;
	}

	public final void setTips(String tips) {
		this.tips = tips;
	}

	public final String getRankValue() {
		return rankValue;
	}

	public final void setRankValue(String rankValue) {
		this.rankValue = rankValue;
	}

	public final String getName() {
		return name;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final String getLinkName() {
		return linkName;
	}

	public final void setLinkName(String linkName) {
		this.linkName = linkName;
	}

	public final String getLinkUrl() {
		return linkUrl;
	}

	public final void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}

	public final ArrayList getItems() {
		return items;
	}

}
