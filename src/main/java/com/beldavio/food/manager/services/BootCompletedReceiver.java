/*
 * Schedules a repeating wake-up alarm that broadcasts to ScheduleReceiver, which in turn starts
 * CommonMessageService for a message check. onReceive reschedules the alarm whenever this receiver
 * gets a broadcast. scheduleAlarm also raises CommonMessageService.sendNow so the next check skips
 * its 30-minute gate. startMessageService is the shared entry point, also used by ScheduleReceiver
 * and RuntimeHeartbeatThread.
 */
package com.beldavio.food.manager.services;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.beldavio.food.manager.LeheApplication;
import com.beldavio.food.manager.image.AndroidUtils;

/**
 * 收到广播时重新设置消息检测的定时任务。
 */
public class BootCompletedReceiver extends BroadcastReceiver {

   public static void startMessageService(Context context) {
      AndroidUtils.logDebug("MessageService",
            String.format("startCommonMessageService"));
      try {
         Intent service = new Intent();
         service.setClass(context, CommonMessageService.class);
         context.startService(service);
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * 按 LeheApplication.localNetEnabled 每3分钟或30分钟检测一次
    * @param context
    */
   public static void scheduleAlarm(Context context) {
      // Forces the next CommonMessageThread run to fetch messages even if less than its check
      // interval has passed.
      CommonMessageService.sendNow = true;
      AndroidUtils.logDebug("MessageService",
            String.format("setAlarm %s", context));
      Intent i = new Intent(context, ScheduleReceiver.class);
      i.setAction("com.beldavio.food.manager.fifteen");
      // Request code 0 and the fixed action give every call a matching PendingIntent, so the
      // cancel below removes the alarm set by an earlier call before the new one is set.
      PendingIntent pi = PendingIntent.getBroadcast(context, 0, i, 0);
      AlarmManager am = (AlarmManager) context
            .getSystemService(Context.ALARM_SERVICE);
      am.cancel(pi);
      // 30 minutes by default, 3 minutes when localNetEnabled; the first alarm fires 10 seconds
      // from now and later ones repeat inexactly at this interval.
      long interval = 30 * 60 * 1000L;
      if (LeheApplication.localNetEnabled)
         interval = 3 * 60 * 1000L;
      am.setInexactRepeating(AlarmManager.RTC_WAKEUP, System
            .currentTimeMillis()
            + 10 * 1000L, interval, pi);
   }

   @Override
   public void onReceive(final Context context, Intent intent) {
      try {
         // Exceptions are caught so a failure while scheduling does not escape onReceive.
         scheduleAlarm(context);
      } catch (Exception e) {
         e.printStackTrace();
      }
   }
}
