/*
 * Watches typing in the menu input and treats separator characters as the end of an entry. Only
 * onTextChanged acts. A lone separator is wiped from the field, and a separator found inside
 * longer text makes the activity commit the field's current text through addMenus with the
 * separator flag.
 */
package com.beldavio.food.manager.activities;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

/** 文字输入监听 */
final class AddMenusTextWatcher implements TextWatcher {

    private AddMenusActivity activity;// 激活的Activity

    /** 构造器 */
    AddMenusTextWatcher(AddMenusActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before,
            int count) {
        if (!TextUtils.isEmpty(text)) {
            char[] sepChars = activity.SEPARATORS.toCharArray();// 分隔符的字符
            char[] chars = text.toString().toCharArray();// 录入的字符
            for (int i = 0; i < sepChars.length; i++) {
                // 首先判断下录入是否就是分隔符
                if (text.toString().equals(String.valueOf(sepChars[i]))) {
                    // Clearing the text re-enters this watcher with empty text, which the isEmpty
                    // check at the top skips.
                    activity.inputEdit.setText("");
                    return;
                }
                // 后面是录入汉字之后有分隔符出现的情况
                for (int j = 0; j < chars.length; j++) {
                    // 判断录入内容中是否有分隔符，有则做为分隔符对待
                    if (sepChars[i] == chars[j]) {
                        // This runs once per matching character: if SEPARATORS were ",", input
                        // "a,b," would call addMenus twice.
                        AddMenusActivity.addMenus(activity,
                                activity.inputEdit.getText().toString(), true);// 作为分隔符
                    }
                }
            }
        }
    }
}
