/*
 * Handles an app-update broadcast for HomeSettingActivity. While that activity is not finishing,
 * it shows a dialog with the offered version and three choices: download, ignore this version, or
 * cancel. After one update broadcast it unregisters the activity's updateReceiver and clears it,
 * so the activity no longer holds a registered receiver.
 */
package com.beldavio.food.manager.activities;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;

import com.beldavio.food.manager.LeheApplication;
import com.beldavio.food.manager.R;

final class AppUpdateReceiver extends BroadcastReceiver {
    private HomeSettingActivity activity;

    AppUpdateReceiver(HomeSettingActivity activity) {
        this(activity, (byte)0);
    }

    private AppUpdateReceiver(HomeSettingActivity activity, byte unused) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Other actions are ignored. A missing DOWNLOAD_VERSIONCODE extra yields 0.
        if (intent.getAction().equals("ACTION_UPDATE_APP")) {
            String downloadUrl = intent.getStringExtra("DOWNLOAD_URL");
            String downloadMessage = intent.getStringExtra("DOWNLOAD_MSG");
            String versionName = intent.getStringExtra("DOWNLOAD_VERSIONNAME");
            int versionCode = intent.getIntExtra("DOWNLOAD_VERSIONCODE", 0);
            HomeSettingActivity host = this.activity;

            try {
                // A finishing activity gets no dialog, because its window may already be going
                // away. forceUpdate is still set below in that case.
                if (!host.isFinishing()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(host);
                    Resources resources = host.getResources();
                    builder.setTitle(resources.getString(R.string.download, versionName)).setMessage(downloadMessage).setIcon(android.R.drawable.ic_dialog_info).setNegativeButton(R.string.cancel, null).setPositiveButton(R.string.ok, new HomeSettingDownloadListener(host, downloadUrl)).setNeutralButton(R.string.msg_nomore, new HomeSettingIgnoreVersionListener(host, versionCode)).show();
                }

                LeheApplication.forceUpdate = true;
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The null check keeps a second pass from unregistering twice, which Android rejects
            // with an IllegalArgumentException.
            if (this.activity.updateReceiver != null) {
                this.activity.unregisterReceiver(this.activity.updateReceiver);
                this.activity.clearUpdateReceiver();
            }
        }

    }
}
