/*
 * Click handler tied to one Order: it passes the clicked view, the activity's photoList and that
 * order to onPhotoClicked. The list is read at click time, so later changes to photoList are seen.
 */
package com.beldavio.food.manager.activities;

import android.view.View;

import com.beldavio.food.manager.model.Order;

/** 点击后上传图片 */
final class IssueNewsSubmitListener implements View.OnClickListener {

    private IssueNewsActivity activity;// 激活的Activity
    private Order order;// 订单

    /** 构造器 */
    IssueNewsSubmitListener(IssueNewsActivity activity, Order order) {
        this.activity = activity;
        this.order = order;
    }

    @Override
    public final void onClick(View v) {
        IssueNewsActivity.onPhotoClicked(activity, v, activity.photoList, order);// 上传图片
    }
}
