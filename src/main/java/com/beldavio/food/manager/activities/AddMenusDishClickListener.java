/*
 * Click handler for one stored text: it calls addMenus first with that text and flag false, then
 * with the input field's current text and flag true, in that order.
 */
package com.beldavio.food.manager.activities;

import android.view.View;

/** 点击后添加菜单 */
final class AddMenusDishClickListener implements View.OnClickListener {

    private AddMenusActivity activity;// 激活的Activity
    private String text;// 待添加的文本

    /** 构造器 */
    AddMenusDishClickListener(AddMenusActivity activity, String text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public final void onClick(View v) {
        AddMenusActivity.addMenus(activity, text, false);// 原有文本，不作为分割
        AddMenusActivity.addMenus(activity, activity.inputEdit
                .getText().toString(), true);// 输入内容，作为分割
    }
}
