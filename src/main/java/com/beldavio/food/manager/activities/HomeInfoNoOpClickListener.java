/*
 * Click listener whose onClick body is empty, so attaching it gives a view a handler that performs
 * no action of its own.
 */
package com.beldavio.food.manager.activities;

import android.view.View;

/** 无操作的点击事件 */
final class HomeInfoNoOpClickListener implements View.OnClickListener {

    private HomeInfoActivity activity;// 激活的Activity

    /** 构造器 */
    HomeInfoNoOpClickListener(HomeInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
    }
}
