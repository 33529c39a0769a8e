/*
 * Android service that downloads a file from a URL given in the start intent and shows its
 * progress in a custom notification. onStart launches a DownloadApkThread, which calls
 * downloadFile on its own thread. downloadFile opens the connection, posts the notification,
 * starts a DownloadProgressThread that reads totalBytes and downloadedBytes, and copies the stream
 * to disk. On every exit from downloadFile the progress thread is interrupted and joined, and the
 * notification is cancelled.
 */
package com.beldavio.food.manager.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.beldavio.food.manager.activities.MainActivity;
import com.beldavio.food.manager.R;
import com.beldavio.food.manager.image.AndroidUtils;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class DownloadService extends Service {
   NotificationManager notificationManager;
   Notification notification;

   /**
    * Volatile so the progress thread sees values written by the download thread; the progress
    * thread only reads them.
    */
   volatile int totalBytes = 0;
   volatile int downloadedBytes = 0;

   final boolean downloadFile(String url, String savePath) {
      boolean result = false;
      DownloadProgressThread progressTask = null;
      InputStream inputStream = null;
      FileOutputStream fos = null;
      try {
         URL downUrl = new URL(url);
         URLConnection conn = downUrl.openConnection();
         conn.connect();
         inputStream = conn.getInputStream();
         totalBytes = conn.getContentLength();
         // Content length is -1 when the server does not send it; a known positive size is needed
         // for both the percentage and the final completeness check.
         if (totalBytes <= 0)
            throw new RuntimeException(getResources().getString(
                  R.string.unknow_filesize));
         if (inputStream == null)
            throw new RuntimeException(getResources().getString(
                  R.string.cannt_getfile));

         notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
         notification = new Notification(
               android.R.drawable.stat_sys_download, getResources().getString(
                     R.string.update_title), System.currentTimeMillis());
         // Tapping the progress notification opens MainActivity.
         PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
               new Intent(this, MainActivity.class), 0);
         notification.contentIntent = contentIntent;
         notification.contentView = new RemoteViews(getPackageName(),
               R.layout.notification_progress);
         notificationManager.notify(10000000,
               notification);

         progressTask = new DownloadProgressThread(this);
         progressTask.start();
         
         fos = new FileOutputStream(savePath);
         // Reads in 1 KB chunks, adding each chunk's length to downloadedBytes for the progress
         // thread.
         byte[] buf = new byte[1024];
         int ch = -1;
         while ((ch = inputStream.read(buf)) != -1) {
            fos.write(buf, 0, ch);
            downloadedBytes += ch;
         }
         inputStream.close();
         fos.close();
         // A short or overlong stream yields false even though no exception occurred, so
         // DownloadApkThread will not open that file.
         result = downloadedBytes == totalBytes;
      } catch (Exception e) {
         e.printStackTrace();
         AndroidUtils.logError(e);
      } finally {
         try {
            // the progress thread ends before its notification is cancelled
            if (progressTask != null) {
               progressTask.interrupt();
               progressTask.join();
            }
            // Closing again after a normal close has no effect; these calls matter when an
            // exception skipped the closes above.
            if (inputStream != null)
               inputStream.close();
            if (fos != null)
               fos.close();
         } catch (Exception e) {
            AndroidUtils.logError(e);
         }
         // Null when the failure happened before the notification was created.
         if (notificationManager != null)
            notificationManager
                  .cancel(10000000);
      }
      return result;
   }

   @Override
   public IBinder onBind(Intent intent) {
      return null;
   }

   /**
    * Uses the legacy onStart callback; a null intent or a missing or blank DOWNLOAD_URL starts no
    * download thread.
    */
   @Override
   public void onStart(Intent intent, int startId) {
      super.onStart(intent, startId);
      try {
         if (intent != null) {
            String url = intent.getStringExtra("DOWNLOAD_URL");
            if (url != null && !url.trim().equals(""))
               new DownloadApkThread(this, url).start();
         }
      } catch (Exception e) {
         e.printStackTrace();
         AndroidUtils.logError(e);
      }
   }
}
