/*
 * Click handler for the add/save button; it delegates to the activity's static saveMenus, passing
 * the activity captured at construction.
 */
package com.beldavio.food.manager.activities;

import android.view.View;

/** 执行添加/保存 */
final class AddMenusActionListener implements View.OnClickListener {

    private AddMenusActivity activity;// 激活的Activity

    /** 构造器 */
    AddMenusActionListener(AddMenusActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        AddMenusActivity.saveMenus(activity);// 添加/保存
    }
}
