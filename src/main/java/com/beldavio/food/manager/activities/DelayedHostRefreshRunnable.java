package com.beldavio.food.manager.activities;

/**
 * Calls the activity's refresh view, reached through the HomeInfoPostRunnable that holds it.
 */
final class DelayedHostRefreshRunnable implements Runnable {
    private HomeInfoPostRunnable host;

    DelayedHostRefreshRunnable(HomeInfoPostRunnable host) {
        this.host = host;
    }

    @Override
    public final void run() {
        this.host.activity.refreshView.refresh();
    }
}
