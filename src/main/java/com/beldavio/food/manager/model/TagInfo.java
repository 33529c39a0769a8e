package com.beldavio.food.manager.model;

import java.io.Serializable;

/**
 * All fields start null. The values array is returned as the same array that was passed in.
 */
public final class TagInfo implements Serializable {
	private String		label;
	private String		name;
	private String[]	values;

	public TagInfo() {
	}

	public final String getName() {
		return name;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final void setValues(String[] values) {
		this.values = values;
	}

	public final String getLabel() {
		return label;
	}

	public final void setLabel(String label) {
		this.label = label;
	}

	public final String[] getValues() {
		return values;
	}
}
