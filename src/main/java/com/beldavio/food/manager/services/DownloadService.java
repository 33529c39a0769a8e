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

   int totalBytes = 0;
   int downloadedBytes = 0;

   final boolean downloadFile(String url, String savePath) {
      boolean result = false;
      try {
         URL downUrl = new URL(url);
         URLConnection conn = downUrl.openConnection();
         conn.connect();
         InputStream inputStream = conn.getInputStream();
         totalBytes = conn.getContentLength();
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
         PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
               new Intent(this, MainActivity.class), 0);
         notification.contentIntent = contentIntent;
         notification.contentView = new RemoteViews(getPackageName(),
               R.layout.notification_progress);
         notificationManager.notify(10000000,
               notification);

         DownloadProgressThread progressTask = new DownloadProgressThread(this);
         progressTask.start();
         
         FileOutputStream fos = new FileOutputStream(savePath);
         byte[] buf = new byte[1024];
         int ch = -1;
         while ((ch = inputStream.read(buf)) != -1) {
            fos.write(buf, 0, ch);
            downloadedBytes += ch;
         }
         inputStream.close();
         fos.close();
         result = true;
      } catch (Exception e) {
         e.printStackTrace();
         AndroidUtils.logError(e);
      } finally {
         notificationManager
               .cancel(10000000);
      }
      return result;
   }

   @Override
   public IBinder onBind(Intent intent) {
      return null;
   }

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
