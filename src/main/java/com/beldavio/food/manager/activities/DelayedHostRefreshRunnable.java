package com.beldavio.food.manager.activities;

/**
 * Refreshes the activity's vendor views, reached through the HomeInfoPostRunnable that holds it.
 */
final class DelayedHostRefreshRunnable implements Runnable {
    private HomeInfoPostRunnable host;

    DelayedHostRefreshRunnable(HomeInfoPostRunnable host) {
        this.host = host;
    }

    @Override
    public final void run() {
        HomeInfoActivity.showVendor(this.host.activity);
    }
}
