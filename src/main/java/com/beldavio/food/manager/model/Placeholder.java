/*
 * Empty final class with a no-argument constructor and no state.
 */
package com.beldavio.food.manager.model;

public final class Placeholder {
	
	public Placeholder() {
		
	}
}
