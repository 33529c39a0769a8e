/*
 * Baidu map search listener bound to ClaimVendorAddActivity. It keeps the activity reference and
 * declares no callback methods.
 */
package com.beldavio.food.manager.activities;

final class ClaimVendorAddMapListener implements com.baidu.mapapi.MKSearchListener {
    private ClaimVendorAddActivity activity;

    ClaimVendorAddMapListener(ClaimVendorAddActivity activity) {
        this.activity = activity;
    }
}
