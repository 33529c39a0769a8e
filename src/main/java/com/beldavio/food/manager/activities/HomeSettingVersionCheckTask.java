/*
 * Checks for a newer app version off the UI thread. onPreExecute shows a toast and sets the
 * activity's updateRunning flag, and doInBackground loads an UpdateInfo through CacheManager.
 * onPostExecute clears the flag, then either broadcasts the update or shows a toast saying the app
 * is current.
 */
package com.beldavio.food.manager.activities;

import android.os.AsyncTask;
import android.widget.Toast;

import com.beldavio.food.manager.R;
import com.beldavio.food.manager.model.UpdateInfo;
import com.beldavio.food.manager.image.ActivityNavigator;
import com.beldavio.food.manager.network.CacheManager;

final class HomeSettingVersionCheckTask extends AsyncTask {

	private HomeSettingActivity activity;

	HomeSettingVersionCheckTask(HomeSettingActivity act) {
		activity = act;
		// The CacheManager is taken with the application context rather than the activity.
		versionService = CacheManager
				.getInstance(activity.getApplicationContext());
	}

	private CacheManager versionService;

	/**
	 * Any exception from loadData becomes null, so a failed check ends with no toast at all.
	 */
	private UpdateInfo loadVersion() {
		UpdateInfo info = null;
		try {
			info = versionService.loadData();
		} catch (Exception e) {
		}
		return info;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		return loadVersion();
	}

	@Override
	protected final void onPostExecute(Object result) {
		UpdateInfo response = (UpdateInfo) result;
		activity.updateRunning = false;
		if (response != null) {
			// True sends the update broadcast; false shows the up-to-date toast.
			if (versionService.saveIfOverLimit(response)) {
				ActivityNavigator.sendUpdateBroadcast(activity, response);
			} else {
				Toast.makeText(activity, R.string.setting_version_latest,
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	protected final void onPreExecute() {
		Toast.makeText(activity, R.string.setting_version_checking,
				Toast.LENGTH_SHORT).show();
		activity.updateRunning = true;
	}

}
