/*
 * Keeps starting CommonMessageService for as long as its RuntimeMessageService is running, waiting
 * about two minutes between starts unless sendNow cuts the wait short.
 */
package com.beldavio.food.manager.services;

import com.beldavio.food.manager.image.AndroidUtils;

/**
 * 心跳线程：定期启动 CommonMessageService
 */
final class RuntimeHeartbeatThread extends Thread {
   private RuntimeMessageService service;

   RuntimeHeartbeatThread(RuntimeMessageService service) {
      this.service = service;
   }

   @Override
   public final void run() {
      // 启动后台消息接收
      while (service.running && !Thread.currentThread().isInterrupted()) {
         try {
            AndroidUtils.logDebug("MessageService", String.format(
                  "RuntimeMessageService HeartThread while mInstantly=%s",
                  service.sendNow));
            BootCompletedReceiver.startMessageService(service
                  .getApplicationContext());
            if (!service.sendNow) {
               // i runs from 0 to 120, so a full wait is 121 one-second sleeps; a raised sendNow
               // ends the wait within a second and is cleared.
               for (int i = 0; i <= 120; i++) {
                  if (service.sendNow) {
                     service.sendNow = false;
                     break;
                  }
                  if (Thread.currentThread().isInterrupted())
                     break;
                  Thread.sleep(1000);
               }
            }
            // Clears a sendNow that was already set before the wait was skipped, so the next pass
            // waits again.
            if (service.sendNow)
               service.sendNow = false;
         } catch (InterruptedException e) {
            // An interrupt during sleep lands here, and the loop then rechecks running.
            AndroidUtils.logDebug("MessageService",
                  "RuntimeMessageService InterruptedException");
         } catch (Exception e) {
            e.printStackTrace();
            AndroidUtils.logError(e);
         }
      }
   }
}
