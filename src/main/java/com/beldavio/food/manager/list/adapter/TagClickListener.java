/*
 * Click callback for a menu tag that asks the adapter's AddMenusActivity to remove the menu with
 * the captured name.
 */
package com.beldavio.food.manager.list.adapter;

import android.view.View;

final class TagClickListener implements android.view.View.OnClickListener {

	TagClickListener(MenuAdapter menuadapter, String menuName) {
		adapterRef = menuadapter;
		this.menuName = menuName;
	}

	public final void onClick(View view) {
		adapterRef.activity.removeMenu(menuName);
	}

	private MenuAdapter adapterRef;
	private String menuName;
}
