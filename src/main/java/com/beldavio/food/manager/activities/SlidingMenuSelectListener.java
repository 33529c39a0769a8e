package com.beldavio.food.manager.activities;

import android.content.DialogInterface;

import com.beldavio.food.manager.image.AppPreferences;

/** 保存不再提醒的版本号 */
final class SlidingMenuSelectListener implements DialogInterface.OnClickListener {

    private SlidingMenuHomeActivity activity;// 激活的Activity
    private int versionCode;// 选择的版本号

    /** 构造函数 */
    SlidingMenuSelectListener(SlidingMenuHomeActivity activity, int versionCode) {
        this.activity = activity;
        this.versionCode = versionCode;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The stored versionCode is saved as the ignored version code, whichever button was pressed.
        AppPreferences.saveIgnoredVersionCode(
                activity.getApplicationContext(), versionCode);// 保存如果选择不再提醒的版本号
    }
}
