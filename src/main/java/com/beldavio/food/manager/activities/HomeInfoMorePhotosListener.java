/*
 * Click handler that holds a goods list and an Order captured at construction. On click it passes
 * both, together with the activity, to HomeInfoActivity.onPhotoClicked.
 */
package com.beldavio.food.manager.activities;

import android.view.View;

import com.beldavio.food.manager.model.Order;

import java.util.ArrayList;

/** 点击更多图片时 */
final class HomeInfoMorePhotosListener implements View.OnClickListener {

    private HomeInfoActivity activity;// 激活的Activity
    private View view;// 点击的view
    private ArrayList goodsList;// 菜单项的列表
    private Order order;// 订单

    /** 构造器 */
    HomeInfoMorePhotosListener(HomeInfoActivity activity, View view,
            ArrayList goodsList, Order order) {
        this.activity = activity;
        this.view = view;
        this.goodsList = goodsList;
        this.order = order;
    }

    @Override
    public final void onClick(View v) {
        HomeInfoActivity.onPhotoClicked(activity, goodsList, order);// 点击餐单提示
    }
}
