/*
 * Switch handler that applies the local-network setting. It stores the new state in the static
 * LeheApplication.localNetEnabled and passes it to AppPreferences.saveLocalNet, so both agree.
 */
package com.beldavio.food.manager.activities;

import android.widget.CompoundButton;

import com.beldavio.food.manager.LeheApplication;
import com.beldavio.food.manager.image.AppPreferences;

final class MainCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    private MainActivity activity;

    MainCheckedChangeListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        LeheApplication.localNetEnabled = isChecked;
        AppPreferences.saveLocalNet(this.activity, isChecked);
    }
}
