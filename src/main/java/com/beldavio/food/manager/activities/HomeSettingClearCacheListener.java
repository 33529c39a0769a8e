package com.beldavio.food.manager.activities;

import android.content.DialogInterface;

import com.beldavio.food.manager.image.AppPreferences;

/**
 * Saves index as the ignored version code in preferences. Nothing else is cleared here.
 */
final class HomeSettingClearCacheListener implements
		DialogInterface.OnClickListener {

	private HomeSettingActivity activity;

	private int index;

	HomeSettingClearCacheListener(HomeSettingActivity act, int i) {
		activity = act;
		index = i;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		AppPreferences.saveIgnoredVersionCode(activity.getApplicationContext(),
				index);
	}

}
