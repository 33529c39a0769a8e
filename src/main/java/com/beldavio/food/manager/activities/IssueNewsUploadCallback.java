/*
 * Receives one photo upload result for a view and its Order. Success marks the view uploaded
 * through the activity's photoHelper and stores the returned string as the order's serial number;
 * failure marks the view failed.
 */
package com.beldavio.food.manager.activities;

import android.view.View;

import com.beldavio.food.manager.model.Order;
import com.beldavio.food.manager.task.ResultCallback;
import com.beldavio.food.manager.image.UploadStatusRenderer;

/**
 * 上传图片的回调
 */
final class IssueNewsUploadCallback extends ResultCallback {

    private IssueNewsActivity activity;// 激活的Activity
    private View view;// 要回调的view
    private Order order;// 菜单项对应的订单

    /** 构造器 */
    IssueNewsUploadCallback(IssueNewsActivity activity, View view, Order order) {
        this.activity = activity;
        this.view = view;
        this.order = order;
    }

    @Override
    public final void onSuccess(Object result) {
        // Any exception here, including a non-String result, is printed and not rethrown, and if
        // marking fails the serial number is not set.
        try {
            activity.photoHelper.markUploaded(view, order);// 更新上传状态
            order.setSerialNumber((String) result);// 返回的地址
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onError(Throwable error) {
        UploadStatusRenderer.showFailed(view, order);// 上传失败
    }
}
