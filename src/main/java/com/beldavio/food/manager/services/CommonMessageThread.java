/*
 * Performs one background message check for CommonMessageService and stops the service when done,
 * whether or not a fetch happened. It reads the last fetch time from the service's preferences. It
 * fetches only when the app process is in the foreground, sendNow is set, or more than
 * checkInterval has passed. Each fetched Notice becomes a status bar notification whose id and
 * target activity depend on its type. The values of types 1 to 7 are gathered into one
 * ContactInfo, which is broadcast with action ACTION_VENDOR_SUM after the loop.
 */
package com.beldavio.food.manager.services;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;

import com.beldavio.food.manager.R;
import com.beldavio.food.manager.model.ContactInfo;
import com.beldavio.food.manager.model.Notice;
import com.beldavio.food.manager.activities.MainActivity;
import com.beldavio.food.manager.activities.SlidingMenuHomeActivity;
import com.beldavio.food.manager.image.AndroidUtils;
import com.beldavio.food.manager.image.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 后台消息接收和通知线程
 */
final class CommonMessageThread extends Thread {
   private CommonMessageService service;

   CommonMessageThread(CommonMessageService service) {
      this.service = service;
   }

   @SuppressWarnings("deprecation")
   @Override
   public final void run() {
      // 在两次发送消息之间要按时间或者立即执行来决定是否执行
      AndroidUtils.logDebug("MessageService", String.format(
            "CommonMessageService dealMessage()"));
      final long curr = System.currentTimeMillis();
      long prev = 0L;
      SharedPreferences share = service.getSharedPreferences(
            service.prefsName, android.content.Context.MODE_PRIVATE);
      // 0 when no fetch has ever been saved, so the first run always sees an interval greater than
      // checkInterval.
      prev = share.getLong("last_time", 0l);
      long interval = 0L;
      boolean foreground = false;
      try {
         // E.g. prev 10:00:00 and curr 10:31:00 give 1,860,000 ms, above the 1,800,000 ms
         // checkInterval, so a fetch happens.
         interval = curr - prev;
         ActivityManager am = (ActivityManager) service
               .getSystemService(android.content.Context.ACTIVITY_SERVICE);
         // May return null; in that case foreground stays false.
         List<RunningAppProcessInfo> list = am.getRunningAppProcesses();
         if (list != null) {
            String packageName = service.getPackageName();
            for (final RunningAppProcessInfo process : list) {
               // Only the process whose name equals the package name and whose importance is
               // foreground counts; other processes are skipped.
               if (process.importance != RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
                  continue;
               if (process.processName.equals(packageName)) {
                  foreground = true;
                  break;
               }
            }
         }
         AndroidUtils.logDebug("MessageService", String.format(
               "CommonMessageService curr=%s prev=%s interval=%s rightnow=%s foreground=%s",
               DateUtils.formatDateTime(curr), DateUtils.formatDateTime(prev),
               interval, CommonMessageService.sendNow, foreground));
         if (foreground || CommonMessageService.sendNow
               || (service.checkInterval < interval)) {
            // Clearing sendNow and saving curr before the fetch means a failed fetch still counts
            // as a check, so the next one waits for the interval again.
            CommonMessageService.sendNow = false;
            service.saveLastTime(curr);
            
            ArrayList<Notice> messages = this.service.messageStore
                  .getCrashMessages();
            // A null list skips both notifications and the broadcast; an empty list still sends an
            // empty ContactInfo broadcast.
            if(messages!=null){
               ContactInfo contactInfo = new ContactInfo();
               for (int i = 0; i < messages.size(); i++) {
                  Notice notice = messages.get(i);
                  AndroidUtils
                        .logDebug("MessageService", String.format(
                              "CommonMessageService showNotify %s", notice));
                  // The id is 1073741824 plus the type shifted left 8 bits, e.g. type 3 gives
                  // 1073741824 + 768 = 1073742592; notices of the same type share an id, so a
                  // later one replaces the earlier notification.
                  int notifyid = 1073741824 + (notice.getType() << 8);
                  PendingIntent pendingIntent = null;
                  Notification notification = null;
                  // Type 8 opens MainActivity and, lacking FLAG_AUTO_CANCEL, stays in the bar
                  // after being tapped; FLAG_UPDATE_CURRENT keeps an existing PendingIntent for
                  // the id and refreshes its extras.
                  if (8 == notice.getType()) {
                     pendingIntent = PendingIntent.getActivity(service,
                           notifyid, new Intent(service, MainActivity.class),
                           PendingIntent.FLAG_UPDATE_CURRENT);
                     notification = new Notification(R.drawable.logo_25,
                           CommonMessageService.buildTitle(notice, notifyid), System.currentTimeMillis());
                  } else {
                     // Other types open SlidingMenuHomeActivity, passing the same id value as the
                     // sliding index plus the notification id; FLAG_CANCEL_CURRENT drops any
                     // earlier PendingIntent with this request code so the new extras are used.
                     Intent detailIntent = new Intent(service, SlidingMenuHomeActivity.class);
                     detailIntent.putExtra("EXTRA_SLIDING_CURRENT_INDEX",
                           (notice.getType() << 8) + 1073741824);
                     detailIntent.putExtra("EXTRA_NOTIFICATION_ID", notifyid);
                     pendingIntent = PendingIntent.getActivity(service,
                           notifyid,detailIntent,
                           PendingIntent.FLAG_CANCEL_CURRENT);
                     notification = new Notification(R.drawable.logo_25,
                           CommonMessageService.buildTitle(notice, notifyid), System.currentTimeMillis());
                     notification.flags = Notification.FLAG_AUTO_CANCEL;
                  }
                  if (pendingIntent != null) {
                     // The count is set only when a notice carries more than one item.
                     if (notice.getNumber() > 1)
                        notification.number = notice.getNumber();
                     Date dt = new Date();
                     int hours = dt.getHours();
                     // Sound plays from 8:00 through 22:59 local time, e.g. hour 22 plays the
                     // default sound, hour 23 stays silent.
                     notification.defaults = (hours >= 8 && hours <= 22) ? Notification.DEFAULT_SOUND
                           : 0;
                     notification.setLatestEventInfo(service,
                           notice.getTitle(), CommonMessageService.buildTitle(notice, notifyid),
                           pendingIntent);
                     this.service.notificationManager.notify(
                           notifyid, notification);
                     AndroidUtils.logDebug("MessageService", String.format(
                           "CommonMessageService mManager.notify %s",
                           CommonMessageService.buildTitle(notice, notifyid)));
                  }
                  
                  // Types 1 to 7 each fill one ContactInfo field; if several notices share a type,
                  // the last one in the list wins, and type 8 or any other type adds nothing.
                  if(1 == notice.getType())
                     contactInfo.setRemark(notice.getValue());
                  else if(2 == notice.getType())
                     contactInfo.setZipCode(notice.getValue());
                  else if(3 == notice.getType())
                     contactInfo.setAddress(notice.getValue());
                  else if(4 == notice.getType())
                     contactInfo.setCountry(notice.getValue());
                  else if(5 == notice.getType())
                     contactInfo.setCity(notice.getValue());
                  else if(6 == notice.getType())
                     contactInfo.setProvince(notice.getValue());
                  else if(7 == notice.getType())
                     contactInfo.setName(notice.getValue());
               }
                  Intent intent = new Intent();
                  intent.setAction("ACTION_VENDOR_SUM");
                  intent.putExtra("EXTRA_VENDOR_SUM",
                        contactInfo);
                  // One broadcast per fetch, sent after every notice has been processed.
                  service.sendBroadcast(intent);
            }
         } else {
            AndroidUtils
                  .logDebug(
                        "MessageService",
                        String.format(
                              "CommonMessageService !rightnow && (INTEVAL < interval)"));
         }
      } catch (Exception e) {
         e.printStackTrace();
         AndroidUtils.logError(e);
      } finally {
         // Runs on every path, including the skip branch and exceptions, so each start command
         // ends with the service stopping.
         service.stopSelf();
      }
   }
}
