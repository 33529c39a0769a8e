/*
 * Click handler that closes the leave-message screen by calling finish on the activity captured at
 * construction; it holds no other state.
 */
package com.beldavio.food.manager.activities;

import android.view.View;

/**
 * 关闭商户留言
 */
final class AddLeaveMsgCloseListener implements View.OnClickListener {

    private AddLeaveMsgActivity activity;// 激活的Activity

    /** 构造函数 */
    AddLeaveMsgCloseListener(AddLeaveMsgActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
