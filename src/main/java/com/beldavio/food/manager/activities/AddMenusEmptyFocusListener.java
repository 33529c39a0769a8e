/*
 * Click handler that gives the activity's input field focus and then calls toggleKeyboard on the
 * activity, in that order.
 */
package com.beldavio.food.manager.activities;

import android.view.View;

import com.beldavio.food.manager.image.AndroidUtils;

/** 控制键盘 */
final class AddMenusEmptyFocusListener implements View.OnClickListener {

    private AddMenusActivity activity;// 激活的Activity

    /** 构造器 */
    AddMenusEmptyFocusListener(AddMenusActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.inputEdit.requestFocus();// 获取焦点
        AndroidUtils.toggleKeyboard(activity);// 显示键盘
    }
}
