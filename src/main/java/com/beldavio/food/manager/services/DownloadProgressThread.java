/*
 * Refreshes the download notification of DownloadService about once a second while bytes are still
 * arriving, reading the volatile counters that downloadFile updates on another thread. It exits
 * when the counters meet or when interrupted, which downloadFile does before cancelling the
 * notification.
 */
package com.beldavio.food.manager.services;

import com.beldavio.food.manager.R;
import com.beldavio.food.manager.image.AndroidUtils;

/**
 * 每秒更新通知栏下载进度的线程
 */
final class DownloadProgressThread extends Thread {
   private DownloadService service;

   DownloadProgressThread(DownloadService service) {
      this.service = service;
   }

   @Override
   public final void run() {
      while (service.downloadedBytes < service.totalBytes) {
         // E.g. totalBytes 2,097,152 gives 2.00 MB, and 524,288 downloaded gives 25 percent, shown
         // as the downloading text followed by "25%(2.00M)".
         double totalSize = (double) service.totalBytes / 1024 / 1024;
         int percent = ((int) ((double) service.downloadedBytes * 100 / (double) service.totalBytes));
         StringBuilder sb = new StringBuilder();
         sb.append(service.getResources().getString(R.string.downloading));
         sb.append(percent).append("%");
         sb.append("(").append(String.format("%.2f", totalSize))
               .append("M)");
         service.notification.contentView.setTextViewText(R.id.down_tv,
               sb.toString());
         service.notification.contentView.setProgressBar(R.id.pb,
               service.totalBytes, service.downloadedBytes, false);
         // Re-posting with the same id 10000000 that downloadFile used updates the existing
         // notification in place.
         service.notificationManager.notify(
               10000000, service.notification);
         try {
            Thread.sleep(1000);
         } catch (InterruptedException e) {
            // The interrupt from downloadFile ends the loop even if the counters never meet, e.g.
            // after a read failure.
            break;
         } catch (Exception e) {
            e.printStackTrace();
            AndroidUtils.logError(e);
         }
      }
   }
}
