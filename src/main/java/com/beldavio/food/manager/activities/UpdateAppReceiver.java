/*
 * Shows an update prompt when an ACTION_UPDATE_APP broadcast arrives. It reads the URL, message,
 * version name and version code from the extras, and offers cancel, download and don't-ask-again
 * buttons. It then sets the application's forceUpdate flag and unregisters the activity's
 * receiver.
 */
package com.beldavio.food.manager.activities;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.beldavio.food.manager.LeheApplication;
import com.beldavio.food.manager.R;

final class UpdateAppReceiver extends BroadcastReceiver {

	private SlidingMenuHomeActivity activity;

	UpdateAppReceiver(SlidingMenuHomeActivity act) {
		activity = act;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("ACTION_UPDATE_APP")) {
			String downloadUrl = intent.getStringExtra("DOWNLOAD_URL");
			String downloadMsg = intent.getStringExtra("DOWNLOAD_MSG");
			String versionName = intent.getStringExtra("DOWNLOAD_VERSIONNAME");
			// A missing version code reads as 0.
			int versionCode = intent.getIntExtra("DOWNLOAD_VERSIONCODE", 0);
			SlidingMenuHomeActivity host = activity;
			try {
				// No dialog is built while the activity is finishing, yet forceUpdate is still set
				// below.
				if (!host.isFinishing()) {
					AlertDialog.Builder builder = new AlertDialog.Builder(host);
					builder.setTitle(host.getResources().getString(R.string.download,
							versionName))
							.setMessage(downloadMsg)
							.setIcon(android.R.drawable.ic_dialog_info)
							.setNegativeButton(R.string.cancel, null)
							.setPositiveButton(
									R.string.ok,
									new SlidingMenuDownloadListener(host,
											downloadUrl))
							.setNeutralButton(
									R.string.msg_nomore,
									new SlidingMenuSelectListener(host,
											versionCode)).show();
				}
				LeheApplication.forceUpdate = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Unregistering here means the receiver handles one update broadcast. releaseReceiver
			// is then called with the activity.
			if (activity.updateReceiver != null) {
				activity.unregisterReceiver(activity.updateReceiver);
				SlidingMenuHomeActivity.releaseReceiver(activity);
			}
		}
	}
}
