package com.beldavio.food.manager.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable menu record. The getters return the stored tags array and items list themselves, so
 * callers that change them change this menu.
 */
public final class Menu implements Serializable {
	private String picture;
	private String name;
	private String description;
	private String[] tags;
	private ArrayList items;
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setItems(ArrayList items) {
		this.items = items;
	}
	public void setTags(String[] tags) {
		this.tags = tags;
	}
	public String getPicture() {
		return picture;
	}
	public void setPicture(String picture) {
		this.picture = picture;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String[] getTags() {
		return tags;
	}
	public String getDescription() {
		return description;
	}
	public ArrayList getItems() {
		return items;
	}
}
