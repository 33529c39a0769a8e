/*
 * Click handler that forwards any click to the activity's menusView by calling performClick, so
 * that view's own click behaviour runs.
 */
package com.beldavio.food.manager.activities;

import android.view.View;

/** 把点击转发给菜单视图 */
final class HomeInfoClickDelegate implements View.OnClickListener {

    private HomeInfoActivity activity;// 激活的Activity

    /** 构造器 */
    HomeInfoClickDelegate(HomeInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.menusView.performClick();// 触发点击
    }
}
