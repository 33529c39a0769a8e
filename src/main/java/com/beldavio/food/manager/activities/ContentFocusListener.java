/*
 * Focus handler for CropImageActivity's content field. When the field gains focus, its whole text
 * is selected so typing replaces it; losing focus changes nothing.
 */
package com.beldavio.food.manager.activities;

import android.view.View;

final class ContentFocusListener implements View.OnFocusChangeListener {
    private CropImageActivity activity;

    ContentFocusListener(CropImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            this.activity.contentEdit.selectAll();
        }
    }
}
