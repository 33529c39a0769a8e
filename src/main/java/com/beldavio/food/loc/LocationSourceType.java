package com.beldavio.food.loc;

/**
 * Where a dispatched location came from; kept as LocationUtil.lastResultType.
 */
enum LocationSourceType {
    Gps, Network, Null, Baidu, Google
}
