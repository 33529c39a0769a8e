/*
 * Focus handler for CropImageActivity's price field. When the field gains focus its whole text is
 * selected, so new typing replaces it.
 */
package com.beldavio.food.manager.activities;

import android.view.View;

final class PriceFocusListener implements View.OnFocusChangeListener {
    private CropImageActivity activity;

    PriceFocusListener(CropImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            this.activity.priceEdit.selectAll();
        }
    }
}
