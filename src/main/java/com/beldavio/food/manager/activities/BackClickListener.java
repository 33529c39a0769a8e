/*
 * Click handler that closes CropImageActivity by finishing it. No crop is checked or saved on this
 * path.
 */
package com.beldavio.food.manager.activities;

import android.view.View;

final class BackClickListener implements View.OnClickListener {
    private CropImageActivity activity;

    BackClickListener(CropImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.finish();
    }
}
