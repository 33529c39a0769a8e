/*
 * Broadcast receiver that, for the ACTION_VENDOR_SUM action, reads a ContactInfo from the
 * EXTRA_VENDOR_SUM extra and hands it to the activity's updateVendorInfo; other actions and a
 * missing extra are ignored.
 */
package com.beldavio.food.manager.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.beldavio.food.manager.model.ContactInfo;

/** 接收商户汇总信息的广播 */
final class SlidingMenuVendorSumReceiver extends BroadcastReceiver {

    private SlidingMenuHomeActivity activity;// 激活的Activity

    SlidingMenuVendorSumReceiver(SlidingMenuHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null action or an extra of another type throws inside the try and is only printed, so
        // such a broadcast never reaches the activity.
        try {
            if (intent.getAction().equals("ACTION_VENDOR_SUM")) {
                // 通过intent获取SerializableExtra
                ContactInfo sum = (ContactInfo) intent
                        .getSerializableExtra("EXTRA_VENDOR_SUM");
                if (sum != null) {
                    // 刷新汇总信息
                    SlidingMenuHomeActivity.updateVendorInfo(activity, sum);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
