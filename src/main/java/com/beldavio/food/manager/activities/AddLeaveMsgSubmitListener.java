package com.beldavio.food.manager.activities;

import android.view.View;

/**
 * 发送留言
 */
final class AddLeaveMsgSubmitListener implements View.OnClickListener {

    private AddLeaveMsgActivity activity;// 激活的Activity

    /** 构造函数 */
    AddLeaveMsgSubmitListener(AddLeaveMsgActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Only forwards the click; sending happens in sendMessage.
        AddLeaveMsgActivity.sendMessage(activity);
    }
}
