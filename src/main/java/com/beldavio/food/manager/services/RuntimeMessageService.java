/*
 * Android service that owns one RuntimeHeartbeatThread, which repeatedly starts
 * CommonMessageService until this service is destroyed. onCreate only builds the thread and
 * onStartCommand starts it; a start command that finds the thread alive leaves it alone. onDestroy
 * clears running and interrupts the thread, and the thread's loop checks both.
 */
package com.beldavio.food.manager.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.beldavio.food.manager.image.AndroidUtils;

/**
 * 心跳服务：在后台线程中周期性启动 CommonMessageService
 */
public class RuntimeMessageService extends Service {
   private Thread heartThread;
   /**
    * Static flag read and cleared by RuntimeHeartbeatThread to cut its current wait short and
    * start the message service at once.
    */
   public static boolean sendNow = false;

   /**
    * Loop condition for the heartbeat thread; set false only in onDestroy.
    */
   boolean running = true;

   @Override
   public IBinder onBind(Intent intent) {
      AndroidUtils.logDebug(
            "MessageService",
            String.format(
                  "RuntimeMessageService onBind mThread=%s", heartThread));
      return null;
   }

   @Override
   public void onCreate() {
      AndroidUtils.logDebug("MessageService",
            "RuntimeMessageService onCreate");
      super.onCreate();
      // Created here but started only in onStartCommand, so binding alone does not start the
      // heartbeat.
      heartThread = new RuntimeHeartbeatThread(this);
   }

   @Override
   public void onDestroy() {
      AndroidUtils
            .logDebug(
                  "MessageService",
                  String.format(
                        "RuntimeMessageService onDestroy mThread=%s", heartThread));
      try {
         // Set before the interrupt because the interrupt may be caught inside the thread's sleep,
         // which clears the flag; the loop then stops on running alone.
         running = false;
         heartThread.interrupt();
         heartThread = null;
      } catch (Exception e) {
         e.printStackTrace();
         AndroidUtils.logError(e);
      }
      super.onDestroy();
   }

   @Override
   public boolean onUnbind(Intent intent) {
      AndroidUtils.logDebug(
            "MessageService",
            String.format(
                  "RuntimeMessageService onUnbind mThread=%s", heartThread));
      return super.onUnbind(intent);
   }

   @Override
   public int onStartCommand(Intent intent, int flags, int startId) {
      AndroidUtils
            .logDebug("MessageService",
                  String.format(
                        "RuntimeMessageService onStartCommand mThread=%s", heartThread));
      // Null only after onDestroy, in which case nothing is started.
      if (heartThread != null) {
         // A repeated start command while the heartbeat runs changes nothing.
         if (heartThread.isAlive()) {
            AndroidUtils.logDebug("MessageService", String.format(
                  "RuntimeMessageService onStartCommand "
                        + "mThread.isAlive()=true just return"));
         } else {
            AndroidUtils
                  .logDebug(
                        "MessageService",
                        String.format(
                              "RuntimeMessageService onStartCommand mThread.isAlive()=false"));
            if (heartThread.isInterrupted()) {
               AndroidUtils
                     .logDebug(
                           "MessageService",
                           String.format(
                                 "RuntimeMessageService onStartCommand "
                                       + "mThread.isInterrupted()=true new thread and start"));
               // An interrupted thread that is no longer alive is replaced with a new one, since a
               // Thread object cannot be started twice.
               heartThread = new RuntimeHeartbeatThread(this);
               heartThread.start();
            } else {
               AndroidUtils
                     .logDebug(
                           "MessageService",
                           String.format(
                                 "RuntimeMessageService onStartCommand "
                                       + "mThread.isInterrupted()=false just start"));
               // The path taken by the first start of the thread built in onCreate.
               heartThread.start();
            }
         }
      }
      // START_STICKY asks the system to recreate the service after it is killed.
      return START_STICKY;
   }
}
