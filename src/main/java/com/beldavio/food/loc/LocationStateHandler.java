/*
 * Decides the outcome of one combined Baidu and Google locating round from messages whose what is
 * a LocationState ordinal. initialize moves LocationUtil.state from -1 through 0 to 1 and arms a
 * 20 s timeout. Once state is 1, each provider's result either dispatches its own location and
 * sets state 2, waits for the other side, or falls back to sendLastKnownLocation once both have
 * answered; the timeout falls back as well. All shared state lives in LocationUtil statics and is
 * changed under roundLock.
 */
package com.beldavio.food.loc;

import android.location.Location;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

final class LocationStateHandler extends Handler {

    @Override
    public final void handleMessage(Message msg) {
        // An ordinal outside the enum throws ArrayIndexOutOfBoundsException before any check runs.
        LocationState messageType = LocationState.values()[msg.what];
        Log.d("LocationUtil", String.format("HANDLE_MESSAGE: %s state=%s", messageType, LocationUtil.state));

        if (LocationUtil.handler != this) {
            Log.d("LocationUtil", "looper != this");
            return;
        }

        switch (messageType) {
            case initialize: {
                // 如果已经初始化完成，则不再多次初始化。
                if (LocationUtil.state != -1) {
                    return;
                }

                // 标记开始定位, 并发送timeout消息
                synchronized (LocationUtil.roundLock) {
                    LocationUtil.state = 0;
                    // Fresh placeholder locations, so values from an earlier round do not carry
                    // over.
                    LocationUtil.googleLocation = new Location("google initial");
                    LocationUtil.baiduLocation = new Location("baidu initial");
                    // A result code of 0 means that side has not answered yet.
                    LocationUtil.googleResultCode = 0;
                    LocationUtil.baiduResultCode = 0;
                    // After 20 s the timeout case falls back, unless a provider's result has set
                    // state 2 first.
                    sendMessageDelayed(obtainMessage(LocationState.timeout.ordinal()), 20000);
                    LocationUtil.state = 1;
                }

                break;
            }
            case baidu_returned: {
                // 只有在正在定位的状态，才会进行处理
                if (LocationUtil.state != 1) {
                    return;
                }
                synchronized (LocationUtil.roundLock) {
                    // 如果Baidu的返回结果是准确的，则直接返回
                    if (LocationUtil.isValidBaidu(LocationUtil.baiduLocationInfo)
                            && LocationUtil.isSuccessCode(LocationUtil.baiduResultCode)) {
                        LocationUtil.state = 2;
                        Log.d("LocationUtil", "MESSAGE_RETURN_BAIDU sendBroadcast");
                        // Converted to an android Location before dispatch.
                        LocationUtil.baiduLocation = LocationUtil.baidu2GoogleLocation(LocationUtil.baiduLocationInfo);
                        LocationUtil.dispatchLocation(LocationUtil.baiduLocation, LocationSourceType.Baidu,
                                LocationUtil.baiduResultCode);
                        break;
                    }

                    // 判断Google是否返回
                    if (LocationUtil.googleResultCode == 0) {
                        LocationUtil.state = 1;
                        Log.d("LocationUtil", "MESSAGE_RETURN_BAIDU wait google to finish");
                        break;
                    }

                    // 从Android的最后一次位置，转换一下。
                    LocationUtil.state = 2;
                    Log.d("LocationUtil", "MESSAGE_RETURN_BAIDU getAndroidLocation");
                    LocationUtil.sendLastKnownLocation();
                }
                break;
            }
            case google_returned: {
                // 只有在正在定位的状态，才会进行处理
                if (LocationUtil.state != 1) {
                    return;
                }

                synchronized (LocationUtil.roundLock) {
                    // 判断一下是否Google已经成功定位
                    if (LocationUtil.isValid(LocationUtil.googleLocation) && LocationUtil.googleResultCode == 2000) {
                        LocationUtil.state = 2;
                        Log.d("LocationUtil", "MESSAGE_RETURN_GOOGLE sendBroadcast");
                        LocationUtil.dispatchLocation(LocationUtil.googleLocation, LocationSourceType.Google,
                                LocationUtil.googleResultCode);
                        break;
                    }

                    //判断Baidu是否返回
                    if (LocationUtil.baiduResultCode == 0) {
                        LocationUtil.state = 1;
                        Log.d("LocationUtil", "MESSAGE_RETURN_GOOGLE wait baidu to finish");
                        break;
                    }

                    // 从Android的最后一次位置，转换一下。
                    LocationUtil.state = 2;
                    Log.d("LocationUtil", "MESSAGE_RETURN_GOOGLE getAndroidLocation ");
                    LocationUtil.sendLastKnownLocation();
                }
                break;
            }
            case timeout: {
                // A round already ended by a provider ignores the late timeout.
                if (LocationUtil.state != 1) {
                    return;
                }

                synchronized (LocationUtil.roundLock) {
                    // Unlike the provider branches, this one does not set state 2 here.
                    Log.d("LocationUtil", "MESSAGE_TIMEOUT getAndroidLocation ");
                    LocationUtil.sendLastKnownLocation();
                }
                break;
            }
        }
    }
}
