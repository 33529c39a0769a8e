/*
 * Callback that MoreListView and RefreshMoreListView fire from startLoadMore when the footer
 * begins loading the next page.
 */
package com.beldavio.food.manager.list;

/**
 * Footer加载监听事件
 */
public abstract interface OnLoadMoreListener {
    
    public abstract void onLoadMore();
}
