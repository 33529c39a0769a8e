/*
 * Receives statistics for the home statistics screen, storing them in the activity's statData and
 * choosing between drawing them and showing a refresh button.
 */
package com.beldavio.food.manager.activities;

import com.beldavio.food.manager.R;
import com.beldavio.food.manager.model.RestaurantInfo;
import com.beldavio.food.manager.task.ResultCallback;
import com.beldavio.food.manager.image.AndroidUtils;

/** 接收数据的回调 */
final class HomeStatisticCallback extends ResultCallback {

    private HomeStatisticActivity activity;// 激活的Activity

    /** 构造器 */
    HomeStatisticCallback(HomeStatisticActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onStart() {
        activity.progress
                .showProgress(R.string.data_loading);
    }

    @Override
    public final void onSuccess(Object result) {
        activity.progress.dismissProgress();
        RestaurantInfo stat = (RestaurantInfo) result;
        // A refresh button appears only when nothing was loaded before and the new result is null;
        // if old data exists, a null result still replaces it and showStatistic runs with statData
        // null.
        if (activity.statData == null && stat == null) {
            HomeStatisticActivity.showRefreshButton(activity);
        } else {
            activity.statData = stat;
            HomeStatisticActivity.showStatistic(activity);
        }
    }

    @Override
    public final void onError(Throwable error) {
        activity.progress.dismissProgress();
        AndroidUtils.showErrorToast(activity, error,
                R.string.load_count_data_fail);
        // Earlier data stays on screen after an error; only a first-load failure falls back to the
        // refresh button.
        if (activity.statData == null) {
            HomeStatisticActivity.showRefreshButton(activity);
        }
    }
}
