package com.beldavio.food.manager.activities;

import android.view.View;

import com.beldavio.food.manager.model.ShopInfo;

/**
 * Action button handler for one statistic row; it opens the news editor.
 */
final class StatisticItemActionListener implements View.OnClickListener {
    private HomeStatisticActivity activity;
    private ShopInfo item;

    StatisticItemActionListener(HomeStatisticActivity activity, ShopInfo item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        HomeStatisticActivity.openStatAction(this.activity, this.item);
    }
}
