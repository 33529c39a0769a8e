/*
 * Click handler for the refresh button, which restarts the statistics load through the activity's
 * loadStatistic.
 */
package com.beldavio.food.manager.activities;

import android.view.View;

/** 刷新 */
final class HomeStatisticRefreshListener implements android.view.View.OnClickListener {

    private HomeStatisticActivity activity;// 激活的Activity

    /** 构造器 */
    HomeStatisticRefreshListener(HomeStatisticActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.loadStatistic();// 加载统计
    }
}
