/*
 * Runnable that, when run on any thread, schedules a DelayedHostRefreshRunnable on the activity's
 * UI thread, passing itself as the argument.
 */
package com.beldavio.food.manager.activities;

/** 延迟执行的任务 */
final class HomeInfoPostRunnable implements Runnable {

    final HomeInfoActivity activity;// 激活的Activity

    /** 构造器 */
    HomeInfoPostRunnable(HomeInfoActivity activity) {
        this.activity = activity;
    }

    public final void run() {
        activity.runOnUiThread(new DelayedHostRefreshRunnable(this));
    }
}
