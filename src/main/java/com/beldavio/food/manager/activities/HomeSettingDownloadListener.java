/*
 * Starts DownloadService with the given URL in the DOWNLOAD_URL extra when a dialog button wired
 * to this listener is pressed.
 */
package com.beldavio.food.manager.activities;

import android.content.DialogInterface;
import android.content.Intent;

import com.beldavio.food.manager.services.DownloadService;

final class HomeSettingDownloadListener implements
		DialogInterface.OnClickListener {

	private HomeSettingActivity activity;
	private String url;

	HomeSettingDownloadListener(HomeSettingActivity act, String url) {
		activity = act;
		this.url = url;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// If the service fails to start, the exception is only printed and the user sees nothing.
		try {
			Intent intent = new Intent(activity, DownloadService.class);
			intent.putExtra("DOWNLOAD_URL", url);
			activity.startService(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
