/*
 * Dialog item listener for an existing photo, built with the photo list, the Order it belongs to
 * and its view. Item 0 opens the image viewer over the list, item 1 removes the photo for the
 * order, and item 2 starts an upload for the view and order; other indexes do nothing.
 */
package com.beldavio.food.manager.activities;

import android.content.DialogInterface;
import android.view.View;

import com.beldavio.food.manager.model.Order;
import com.beldavio.food.manager.image.ActivityNavigator;

import java.util.ArrayList;

/** 对已有的图片进行操作，如查看，删除等 */
final class IssueNewsOptionsListener implements DialogInterface.OnClickListener {

    private ArrayList items;// 图片列表
    private IssueNewsActivity activity;// 激活的Activity
    private Order order;// 订单
    private View view;// 菜单项对应的view

    /** 构造器 */
    IssueNewsOptionsListener(IssueNewsActivity activity,
            ArrayList items, Order order, View view) {
        this.activity = activity;
        this.items = items;
        this.order = order;
        this.view = view;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (which == 0) {
            ActivityNavigator.startPopImage(activity, items, order);// 打开图片幻灯片显示图片，可以点击上一张下一张
        } else if (which == 1) {
            IssueNewsActivity.removePhoto(activity, order);// 点击删除
        } else if (which == 2) {
            activity.uploadPhoto(view, order);// 点击上传
        }
    }
}
