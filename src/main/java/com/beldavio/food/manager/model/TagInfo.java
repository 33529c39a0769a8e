package com.beldavio.food.manager.model;

import java.io.Serializable;

/**
 * All fields start null. The keywords array is returned as the same array that was passed in.
 */
public final class TagInfo implements Serializable {
	private String		label;
	private String		category;
	private String[]	keywords;

	public TagInfo() {
	}

	public final String getCategory() {
		return category;
	}

	public final void setCategory(String category) {
		this.category = category;
	}

	public final void setKeywords(String[] keywords) {
		this.keywords = keywords;
	}

	public final String getLabel() {
		return label;
	}

	public final void setLabel(String label) {
		this.label = label;
	}

	public final String[] getKeywords() {
		return keywords;
	}
}
