/*
 * Receives the repeating alarm set by BootCompletedReceiver.scheduleAlarm and starts
 * CommonMessageService for a message check, whatever the intent's action.
 */
package com.beldavio.food.manager.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.beldavio.food.manager.image.AndroidUtils;

public class ScheduleReceiver extends BroadcastReceiver {
   @Override
   public void onReceive(Context context, Intent intent) {
      AndroidUtils.logDebug("MessageService",
            String.format("onReceive %s", intent.getAction()));
      BootCompletedReceiver.startMessageService(context);
   }
}
