/*
 * Menu-button handler for activities hosted inside a parent. It reads the shared
 * SlidingMenuHomeActivity state, shows the left menu when the current page is above 0 and hides
 * the menu otherwise.
 */
package com.beldavio.food.manager;

import android.view.View;

import com.beldavio.food.manager.activities.SlidingMenuHomeActivity;

final class MenuClickListener implements View.OnClickListener {

	private BaseActivity	activity;

	MenuClickListener(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		if (SlidingMenuHomeActivity.slidingMenu.getCurrentPage() > 0) {
			SlidingMenuHomeActivity.instance.showLeftMenu(null);
		} else {
			SlidingMenuHomeActivity.instance.hideMenu(null);
		}
	}
}
