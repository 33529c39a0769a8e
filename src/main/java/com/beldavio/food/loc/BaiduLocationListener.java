/*
 * Receives a Baidu location callback, stores the raw result and its code in LocationUtil's static
 * fields, and posts baidu_returned to LocationUtil.handler so LocationStateHandler judges it on
 * the handler's thread.
 */
package com.beldavio.food.loc;

import android.util.Log;

import com.baidu.location.BDLocation;

final class BaiduLocationListener implements com.baidu.location.BDLocationListener {

    private LocationUtil service;

    BaiduLocationListener(LocationUtil service) {
        this.service = service;
    }

    @Override
    public final void onReceiveLocation(BDLocation location) {
        Log.d("LocationUtil", String.format("baidu onReceiveLocation %s", location));
        // A null callback is stored as result code 6000 instead of being read.
        LocationUtil.baiduResultCode = (location == null ? 6000 : location.getLocType());
        LocationUtil.baiduLocationInfo = location;
        LocationUtil.handler.sendEmptyMessageDelayed(LocationState.baidu_returned.ordinal(), 0);
        Log.d("LocationUtil", String.format("baidu onReceiveLocation resultCode=%s", LocationUtil.baiduResultCode));
    }
}
