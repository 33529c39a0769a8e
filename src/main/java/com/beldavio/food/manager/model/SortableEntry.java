/*
 * Serializable entry with title, subtitle, code, summary, rank, a selected flag and a child list,
 * made comparable through sortKey. Both constructors create an empty children list that nothing
 * here replaces, and getChildren returns that live list so callers add children through it.
 */
package com.beldavio.food.manager.model;

import java.io.Serializable;
import java.util.ArrayList;

public final class SortableEntry implements Serializable, Comparable {

	private String		title;
	private String		subtitle;
	private String		code;
	private String		summary;
	private int			rank;
	private String		sortKey;;
	private ArrayList	children;
	private boolean		selected;

	public SortableEntry() {
		children = new ArrayList();
	}

	public SortableEntry(String title, String subtitle) {
		// Delegates to the no-argument constructor first so the children list exists before the
		// fields are set.
		this();
		this.title = title;
		this.subtitle = subtitle;
	}

	public final String getSubtitle() {
		return subtitle;
	}

	public final void setRank(int rank) {
		this.rank = rank;
	}

	public final void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public final void setSelected(boolean selected) {
		this.selected = selected;
	}

	public final ArrayList getChildren() {
		return children;
	}

	public final void setCode(String code) {
		this.code = code;
	}

	public final String getTitle() {
		return title;
	}

	public final void setSummary(String summary) {
		this.summary = summary;
	}

	@Override
	public final int compareTo(Object another) {
		// A null argument throws IllegalArgumentException; an argument of any other type fails the
		// cast with ClassCastException.
		if (another == null) {
			throw new IllegalArgumentException("another is null");
		}
		SortableEntry item = (SortableEntry) another;
		// Orders by String.compareTo on sortKey, which compares UTF-16 code units, so "B" (66)
		// sorts before "a" (97).
		return sortKey.compareTo(item.sortKey);
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	public final boolean isSelected() {
		return selected;
	}
}
