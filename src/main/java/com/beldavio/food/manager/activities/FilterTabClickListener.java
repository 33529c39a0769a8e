/*
 * Click handler for one entry of the sliding menu adapter. It records its index as the adapter's
 * selected index, blanks that entry's slot in the activity's vendorInfo array and calls the
 * matching show method on the activity. It then asks the adapter to redraw.
 */
package com.beldavio.food.manager.activities;

import android.view.View;

import com.beldavio.food.manager.image.AndroidUtils;

/** 切换tab */
final class FilterTabClickListener implements View.OnClickListener {

    private SlidingMenuAdapter host;// 宿主
    private int index;// 菜单列表的索引

    FilterTabClickListener(SlidingMenuAdapter host, int index) {
        this.host = host;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        AndroidUtils.logDebug("LEHE_FOOD_MANAGER", String.format(
                "currentIndex=%d", host.selectedIndex));
        host.selectedIndex = index;// 指向当前的索引
        // Indexes 0 to 5 map to info, news, leave messages, statistics, operating status and
        // settings, so vendorInfo needs at least six slots; any other index only changes
        // selectedIndex and redraws.
        if (index == 0) {
            host.activity.vendorInfo[0] = "";// 把旧信息清除
            host.activity.showInfo();// 显示信息
        } else if (index == 1) {
            host.activity.vendorInfo[1] = "";
            host.activity.showNews();// 显示资讯
        } else if (index == 2) {
            host.activity.vendorInfo[2] = "";
            host.activity.showLeaveMsg();// 显示留言
        } else if (index == 3) {
            host.activity.vendorInfo[3] = "";
            host.activity.showStatistic();// 显示统计
        } else if (index == 4) {
            host.activity.vendorInfo[4] = "";
            host.activity.showOperate();// 营业状态
        } else if (index == 5) {
            host.activity.vendorInfo[5] = "";
            host.activity.showSetting();// 显示设置
        }

        host.notifyDataSetChanged();// 通知视图更新
    }
}
