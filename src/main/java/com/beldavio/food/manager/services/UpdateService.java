/*
 * Started service that keeps at most one UpdateThread running. Each start command spawns a thread
 * only when none is alive, and onDestroy interrupts and drops the current one.
 */
package com.beldavio.food.manager.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.beldavio.food.manager.image.AndroidUtils;

/**
 * 检查更新的服务：在 UpdateThread 中检查发布信息，线程完成后停止服务
 */
public class UpdateService extends Service {
   private Thread updateThread;

   @Override
   public IBinder onBind(Intent intent) {
      // Returning null means clients cannot bind, so the service runs only through start commands.
      return null;
   }

   @Override
   public void onDestroy() {
      AndroidUtils.logDebug("LEHE_FOOD_MANAGER", String.format(
            "UpdateService onDestroy mThread=%s", updateThread));
      if (updateThread != null) {
         updateThread.interrupt();
         // Cleared so that a later onStartCommand on this instance builds a fresh thread.
         updateThread = null;
      }
      super.onDestroy();
   }

   @Override
   public int onStartCommand(Intent intent, int flags, int startId) {
      AndroidUtils.logDebug("LEHE_FOOD_MANAGER", String.format(
            "UpdateService onStartCommand mThread=%s", updateThread));
      // A finished thread is replaced so that a repeated start reruns the check, while a live one
      // is left running to avoid duplicates.
      if (updateThread == null || !updateThread.isAlive()) {
         updateThread = new UpdateThread(this);
         updateThread.start();
      }
      // START_STICKY asks the system to recreate the service if it is killed; the intent may then
      // be null, but this method never reads it.
      return START_STICKY;
   }
}
