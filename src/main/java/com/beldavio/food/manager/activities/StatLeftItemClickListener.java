/*
 * Opens the right-hand statistics screen when the attached row is clicked. It passes the
 * activity's vid and the category of the TagInfo bound at construction.
 */
package com.beldavio.food.manager.activities;

import android.view.View;

import com.beldavio.food.manager.model.TagInfo;
import com.beldavio.food.manager.image.ActivityNavigator;

final class StatLeftItemClickListener implements View.OnClickListener {

	private StatLeftActivity activity;
	private TagInfo item;

	StatLeftItemClickListener(StatLeftActivity act, TagInfo stat) {
		activity = act;
		item = stat;
	}

	@Override
	public final void onClick(View v) {
		ActivityNavigator.startStatRight(activity, activity.vid, item.getCategory());
	}
}
