package com.beldavio.food.manager.activities;

/**
 * Clears exitPending on MainActivity when run, ending the window for a second back press.
 */
final class MainExitResetRunnable implements Runnable {
    private MainActivity activity;

    MainExitResetRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.activity.exitPending = false;
    }
}
