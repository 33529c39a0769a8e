/*
 * Row click handler for HomeStatisticActivity. It passes its ShopInfo item to openStatDetail. The
 * item is fixed when the listener is built, so each instance serves one row.
 */
package com.beldavio.food.manager.activities;

import android.view.View;

import com.beldavio.food.manager.model.ShopInfo;

final class StatisticItemClickListener implements View.OnClickListener {
    private HomeStatisticActivity activity;
    private ShopInfo item;

    StatisticItemClickListener(HomeStatisticActivity activity, ShopInfo item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        HomeStatisticActivity.openStatDetail(this.activity, this.item);
    }
}
