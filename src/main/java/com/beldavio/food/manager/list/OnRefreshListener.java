package com.beldavio.food.manager.list;

/**
 * 下拉刷新监听事件
 */
public abstract interface OnRefreshListener {
    
    /**
     * Called right after the list has switched its header into the refreshing state.
     */
    public abstract void onRefresh();
}
