/*
 * Serializable shop summary with an id, name, action type and action name, rank text, a keyword
 * array and an extra Category. Each setter overwrites its field with no checks, so null and empty
 * values are kept as given.
 */
package com.beldavio.food.manager.model;

import java.io.Serializable;

/**
 * All fields start null. The keywords array is stored and returned as the same array, so changes
 * made through either side are shared.
 */
public final class ShopInfo implements Serializable {
	private String		id;
	private String		name;
	private String		actionType;
	private String		actionName;
	private String		rank;

	private String[]	keywords;

	/**
	 * Stored and returned by reference, like keywords, so a caller that changes the Category it
	 * got back also changes this summary.
	 */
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

	public final void setKeywords(String[] keywords) {
		this.keywords = keywords;
	}

	public final String getName() {
		return name;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final String[] getKeywords() {
		return keywords;
	}

	public final void setActionType(String actionType) {
		this.actionType = actionType;
	}

	public final String getActionType() {
		return actionType;
	}

	public final void setActionName(String actionName) {
		this.actionName = actionName;
	}

	public final String getActionName() {
		return actionName;
	}

	public final void setRank(String rank) {
		this.rank = rank;
	}

	public final String getRank() {
		return rank;
	}
}
