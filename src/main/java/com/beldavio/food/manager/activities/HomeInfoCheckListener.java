/*
 * Radio group listener that passes the checked button id straight to the pager as a page index, so
 * button ids must equal page indexes for the right page to show.
 */
package com.beldavio.food.manager.activities;

import android.widget.RadioGroup;

/** 点击切换tab */
final class HomeInfoCheckListener implements RadioGroup.OnCheckedChangeListener {

    private HomeInfoActivity activity;// 激活的Activity

    /** 构造器 */
    HomeInfoCheckListener(HomeInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        activity.pager.setCurrentPage(checkedId, true);// 切换页面
    }
}
