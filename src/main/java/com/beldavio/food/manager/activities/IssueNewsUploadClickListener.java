/*
 * Upload click handler for one Order; each click reads the activity's current photoList and passes
 * it with the clicked view and order to onPhotoClicked.
 */
package com.beldavio.food.manager.activities;

import android.view.View;

import com.beldavio.food.manager.model.Order;

/** 上传照片 */
final class IssueNewsUploadClickListener implements View.OnClickListener {

    private IssueNewsActivity activity;// 激活的Activity
    private Order order;// 菜单

    /** 构造器 */
    IssueNewsUploadClickListener(IssueNewsActivity activity, Order order) {
        this.activity = activity;
        this.order = order;
    }

    @Override
    public final void onClick(View v) {
        IssueNewsActivity.onPhotoClicked(activity, v, activity.photoList, order);// 上传图片
    }
}
