package com.beldavio.food.manager.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable menu record. The getters return the stored keywords array and vendors list themselves, so
 * callers that change them change this menu.
 */
public final class Menu implements Serializable {
	private String tips;
	private String name;
	private String description;
	private String[] keywords;
	private ArrayList vendors;
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setVendors(ArrayList vendors) {
		this.vendors = vendors;
	}
	public void setKeywords(String[] keywords) {
		this.keywords = keywords;
	}
	public String getTips() {
		return tips;
	}
	public void setTips(String tips) {
		this.tips = tips;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String[] getKeywords() {
		return keywords;
	}
	public String getDescription() {
		return description;
	}
	public ArrayList getVendors() {
		return vendors;
	}
}
