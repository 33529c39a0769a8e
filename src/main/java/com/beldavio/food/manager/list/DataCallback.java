package com.beldavio.food.manager.list;

import java.util.Collection;

/**
 * 数据获取之后的回调
 */
public interface DataCallback {

    /**
     * 数据加载成功之后的回调
     */
    void onSuccess(Collection data);

    /**
     * 数据追加之后的回调
     */
    void onAppend(Collection data);

    /**
     * 数据加载失败的回调
     */
    void onFailure(String error, RequestType type);
}
