/*
 * Click handler that ends the add-menu screen by calling finish on the activity captured at
 * construction; it does nothing else.
 */
package com.beldavio.food.manager.activities;

import android.view.View;

/** 关闭添加菜单 */
final class AddMenusCloseListener implements View.OnClickListener {

    private AddMenusActivity activity;// 激活的Activity

    /** 构造器 */
    AddMenusCloseListener(AddMenusActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();// 关闭Activity
    }
}
