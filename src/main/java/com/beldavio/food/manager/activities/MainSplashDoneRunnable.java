package com.beldavio.food.manager.activities;

/**
 * Sets exitPending on MainActivity when run.
 */
final class MainSplashDoneRunnable implements Runnable {
    private MainActivity activity;

    MainSplashDoneRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.activity.exitPending = true;
    }
}
