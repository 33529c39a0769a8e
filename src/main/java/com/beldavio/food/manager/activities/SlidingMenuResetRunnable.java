/*
 * Runnable that sets the activity's exitPending flag back to false when it runs; it keeps no other
 * state.
 */
package com.beldavio.food.manager.activities;

/** 恢复重复点击状态 */
final class SlidingMenuResetRunnable implements Runnable {

    private SlidingMenuHomeActivity activity;// 激活的Activity

    SlidingMenuResetRunnable(SlidingMenuHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.exitPending = false;// 恢复重复点击状态
    }
}
