/*
 * Loads update information in the background for UpdateService and stops that service afterwards.
 * It reads cached update data through CacheManager. It broadcasts that data via ActivityNavigator
 * only when saveIfOverLimit reports a save and isExpired is false.
 */
package com.beldavio.food.manager.services;

import com.beldavio.food.manager.model.UpdateInfo;
import com.beldavio.food.manager.image.ActivityNavigator;
import com.beldavio.food.manager.image.AndroidUtils;
import com.beldavio.food.manager.network.CacheManager;

/**
 * 检查更新信息的线程
 */
final class UpdateThread extends Thread {
   private UpdateService service;

   UpdateThread(UpdateService service) {
      this.service = service;
   }

   @Override
   public final void run() {
      try {
      if (!AndroidUtils.isSdCardMounted()) {
         AndroidUtils.logDebug("LEHE_FOOD_MANAGER",
               "UpdateThread: sdcard not exist just return");
         // The return still passes through finally, so the service stops in this case too.
         return;
      }
         Thread.sleep(1000);
         CacheManager cacheManager = CacheManager.getInstance(service);
         UpdateInfo updateInfo = cacheManager.loadData();
         boolean saved = cacheManager.saveIfOverLimit(updateInfo);
         if (saved && !cacheManager.isExpired(updateInfo)) {
            ActivityNavigator.sendUpdateBroadcast(service, updateInfo);
         }
      } catch (Exception e) {
         e.printStackTrace();
         AndroidUtils.logError(e);
      } finally {
         // Runs on every exit path, including exceptions from loading or broadcasting.
         service.stopSelf();
      }
   }
}
