/*
 * Click handler bound to one list row: it keeps the Shop entry for that row and, on click, hands
 * it to the activity's quoteMessage.
 */
package com.beldavio.food.manager.activities;

import android.view.View;

import com.beldavio.food.manager.model.Shop;

/** 点击某个留言条目 */
final class AddLeaveMsgItemClickListener implements View.OnClickListener {

    private AddLeaveMsgActivity activity;// 激活的Activity
    private Shop item;// 留言

    /** 构造器 */
    AddLeaveMsgItemClickListener(AddLeaveMsgActivity activity, Shop item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void onClick(View v) {
        activity.quoteMessage(this.item); // 引用留言
    }
}
