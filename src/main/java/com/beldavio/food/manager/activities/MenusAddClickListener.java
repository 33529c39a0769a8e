/*
 * Click handler that opens AddMenusActivity for the shop shown in MenusActivity.
 */
package com.beldavio.food.manager.activities;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.beldavio.food.manager.model.ShopDetail;

final class MenusAddClickListener implements View.OnClickListener {
    private MenusActivity activity;

    MenusAddClickListener(MenusActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        Activity host = this.activity;
        ShopDetail shopDetail = this.activity.shopDetail;
        Intent intent = new Intent(host, AddMenusActivity.class);
        intent.putExtra("EXTRA_VENDOR", shopDetail);
        // Request code 110 comes back to MenusActivity.onActivityResult, so the host must match on
        // 110 to handle the result.
        host.startActivityForResult(intent, 110);
    }
}
