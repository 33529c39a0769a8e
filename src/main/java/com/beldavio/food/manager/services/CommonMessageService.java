/*
 * Android service that runs one message check per start command on a fresh CommonMessageThread,
 * which fetches notices, posts notifications and then stops this service. The service holds what
 * the thread needs: the notification manager and VendorApi set in onCreate, and the
 * SharedPreferences file that stores the time of the last fetch. It also holds the static sendNow
 * flag that lets callers force the next check. onCreate runs before onStartCommand, so both fields
 * are set before the thread reads them.
 */
package com.beldavio.food.manager.services;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import com.beldavio.food.manager.LeheApplication;
import com.beldavio.food.manager.model.Notice;
import com.beldavio.food.manager.image.AndroidUtils;
import com.beldavio.food.manager.network.VendorApi;

public class CommonMessageService extends Service {
   NotificationManager notificationManager;
   VendorApi messageStore;
   private Thread messageThread;
   /**
    * Static and shared: set by BootCompletedReceiver.scheduleAlarm, cleared by CommonMessageThread
    * once it decides to fetch.
    */
   public static boolean sendNow = false;
   /**
    * Minimum gap of 30 minutes between fetches unless the app is in the foreground or sendNow is
    * set.
    */
   final long checkInterval = 30 * 60 * 1000L;
   
   /**
    * SharedPreferences file name; the key last_time in it holds the millisecond timestamp of the
    * last fetch.
    */
   final String prefsName = "food_manager_message";
   
   /**
    * Debuggable builds append type and notification id to the text, e.g. content "hello" with type
    * 3 becomes "hello type:3 notifyid:1073742592".
    */
   static String buildTitle(Notice notice, int notifyid) {
      if (LeheApplication.isDebuggable)
         return notice.getContent() + " type:" + notice.getType()
               + " notifyid:" + notifyid;
      else
         return notice.getContent();
   }
   
   /**
    * Returns false only when getting or writing the preferences throws; commit writes
    * synchronously on the calling worker thread.
    */
   final boolean saveLastTime(long lasttime) {
      boolean result = false;
      try {
         SharedPreferences share = getSharedPreferences(prefsName,
               Context.MODE_PRIVATE);
         android.content.SharedPreferences.Editor editor = share.edit();
         editor.putLong("last_time", lasttime);
         editor.commit();
         result = true;
      } catch (Exception e) {
         AndroidUtils.logError(e);
      }
      return result;
   }


   @Override
   public IBinder onBind(Intent intent) {
      AndroidUtils.logDebug("MessageService", String.format(
            "CommonMessageService onBind mThread=%s", messageThread));
      return null;
   }

   @Override
   public void onCreate() {
      AndroidUtils.logDebug("MessageService", "CommonMessageService onCreate");
      super.onCreate();
      notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
      messageStore = VendorApi.getInstance(CommonMessageService.this);
   }

   @Override
   public void onDestroy() {
      AndroidUtils.logDebug("MessageService", String.format(
            "CommonMessageService onDestroy mThread=%s", messageThread));
      try {
         messageThread.interrupt();
         messageThread = null;
      } catch (Exception e) {
         e.printStackTrace();
         AndroidUtils.logError(e);
      }
      super.onDestroy();
   }

   @Override
   public boolean onUnbind(Intent intent) {
      AndroidUtils.logDebug("MessageService", String.format(
            "CommonMessageService onUnbind mThread=%s", messageThread));
      return super.onUnbind(intent);
   }

   @Override
   public int onStartCommand(Intent intent, int flags, int startId) {
      AndroidUtils
            .logDebug("MessageService", String.format(
                  "CommonMessageService onStartCommand mThread=%s",
                  messageThread));
      // Each start command spawns a new thread and overwrites the reference; the thread calls
      // stopSelf when it finishes.
      messageThread = new CommonMessageThread(this);
      messageThread.start();
      // START_STICKY asks the system to recreate the service if it is killed.
      return START_STICKY;
   }

}
