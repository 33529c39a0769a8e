/*
 * Downloads an update package through DownloadService.downloadFile and, when the download
 * completes with the expected size, opens the system installer on it. The file goes to a download
 * folder on external storage and is named with the current time in milliseconds, so each run
 * writes a new file. Without mounted external storage nothing is downloaded and the service just
 * stops.
 */
package com.beldavio.food.manager.services;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.beldavio.food.manager.image.AndroidUtils;

import java.io.File;

/**
 * 下载更新安装包并打开安装界面的线程
 */
final class DownloadApkThread extends Thread {
   private DownloadService service;
   private String url = "";

   DownloadApkThread(DownloadService service, String url) {
      this.service = service;
      this.url = url;
   }

   @Override
   public final void run() {
      try {
         boolean isSdPresent = AndroidUtils.isSdCardMounted();
         if (isSdPresent) {
            String currTime = System.currentTimeMillis() + "";
            final String filename = "lehe_yy_" + currTime + ".apk";
            File sdcard = Environment.getExternalStorageDirectory();
            String downloadPath = sdcard.getPath() + "/download/";
            File downloadDir = new File(downloadPath);
            if (!downloadDir.exists()) {
               // Creates missing parent folders too; its result is not checked, so a failure shows
               // up when the output stream is opened.
               downloadDir.mkdirs();
            }
            final String savePath = new File(downloadDir, filename)
                  .getAbsolutePath();
            try {
               // downloadFile returns true only when the number of bytes read equals the server's
               // content length.
               if (service.downloadFile(url, savePath))
                  openNewDownloadFile(savePath);
            } catch (Exception e) {
               AndroidUtils.logError(e);
            }
         } else {
            AndroidUtils.logDebug("LEHE_FOOD_MANAGER",
                  "isSdPresent=false and stopSelf()");
         }
         // Reached after both branches, but skipped if the outer block throws first.
         service.stopSelf();
      } catch (Exception e) {
         e.printStackTrace();
         AndroidUtils.logError(e);
      }
   }

   private void openNewDownloadFile(String pathname) {
      try {
         Intent intent = new Intent();
         // Needed because the activity is started from a service context rather than an activity.
         intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
         intent.setAction(Intent.ACTION_VIEW);
         // The package-archive MIME type routes the view intent to the package installer.
         intent.setDataAndType(Uri.fromFile(new File(pathname)),
               "application/vnd.android.package-archive");
         service.startActivity(intent);
      } catch (Exception e) {
         e.printStackTrace();
         AndroidUtils.logError(e);
      }
   }
}
