package com.beldavio.food.manager.list;

import java.io.Serializable;

/**
 * 数据获取来源
 */
public enum RequestType implements Serializable {

    /**
     * 下拉刷新
     */
    REFRESH, LOADMORE
}
