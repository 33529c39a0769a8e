/*
 * Key listener for the menu input: a Delete key press while the field is empty asks the activity
 * to remove a menu entry, passing null.
 */
package com.beldavio.food.manager.activities;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

/** 按下删除键 */
final class AddMenusKeyListener implements View.OnKeyListener {

    private AddMenusActivity activity;// 激活的Activity

    /** 构造器 */
    AddMenusKeyListener(AddMenusActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        // 按下删除键，又无输入内容
        if (keyCode == KeyEvent.KEYCODE_DEL
                && event.getAction() == KeyEvent.ACTION_DOWN
                && TextUtils.isEmpty(activity.inputEdit.getText().toString())) {
            activity.removeMenu(null);
        }
        // Returning false leaves the key event unconsumed, so normal deletion still reaches the
        // field.
        return false;
    }
}
