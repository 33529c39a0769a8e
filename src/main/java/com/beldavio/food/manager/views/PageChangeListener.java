/*
 * Callback interface that receives a page number when a page changes.
 */
package com.beldavio.food.manager.views;

public abstract interface PageChangeListener {
	public abstract void onPageChanged(int page);
}
