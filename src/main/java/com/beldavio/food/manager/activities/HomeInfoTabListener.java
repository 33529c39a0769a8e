/*
 * Page-change listener that mirrors the pager back onto the tab group by checking the id equal to
 * the new page index.
 */
package com.beldavio.food.manager.activities;

import com.beldavio.food.manager.views.PageChangeListener;

/**
 * 选中tab
 */
final class HomeInfoTabListener implements PageChangeListener {

    private HomeInfoActivity activity;// 激活的Activity

    /** 构造器 */
    HomeInfoTabListener(HomeInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPageChanged(int index) {
        activity.tabs.check(index);// 选中tab
    }
}
