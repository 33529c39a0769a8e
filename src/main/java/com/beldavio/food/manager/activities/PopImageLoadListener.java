/*
 * Image-load callback for one page of PopImageDialog. It keeps the target ImageView and the page
 * position. On a successful load it shows the bitmap and marks that position in the dialog's
 * loaded array.
 */
package com.beldavio.food.manager.activities;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;

final class PopImageLoadListener extends BitmapAjaxCallback {
    private PopImageDialog dialog;
    private ImageView imageView;
    private int position;

    PopImageLoadListener(PopImageDialog dialog, ImageView imageView, int position) {
        this.dialog = dialog;
        this.imageView = imageView;
        this.position = position;
    }

    @Override
    public final void callback(String url, ImageView view, Bitmap bitmap, AjaxStatus status) {
        try {
            // The image and the loaded flag change only when status.getCode() is 200. Otherwise both
            // stay as they were.
            if (status.getCode() == 200) {
                // The stored imageView is updated, not the view argument passed to callback.
                this.imageView.setImageBitmap(bitmap);
                // position must be within the loaded array. An out-of-range index is caught below
                // and only printed.
                this.dialog.loaded[this.position] = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
