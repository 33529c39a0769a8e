package com.beldavio.food.manager.activities;

import android.view.View;

import com.beldavio.food.manager.model.ShopInfo;

/**
 * Refresh button handler for one statistic row.
 */
final class StatisticItemRefreshListener implements View.OnClickListener {
    private HomeStatisticActivity activity;
    private ShopInfo item;

    StatisticItemRefreshListener(HomeStatisticActivity activity, ShopInfo item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        // Refreshes only the ShopInfo this listener was built with.
        this.activity.refreshItem(this.item);
    }
}
