/*
 * Runs the confirm step of CropImageActivity. The checks run in order and each failure shows a
 * toast and returns early, leaving the activity open. The typed name and price are copied onto the
 * activity before the name rule is tested. croppedImagePath is set only once a temp file exists,
 * and returnCroppedImage is reached only after a successful save.
 */
package com.beldavio.food.manager.activities;

import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.beldavio.food.manager.R;
import com.beldavio.food.manager.image.AndroidUtils;
import com.beldavio.food.manager.image.ImageCropper;
import com.beldavio.food.manager.image.ImageFileUtil;

import java.io.File;

/**
 * Confirms the crop: checks size and dish name, writes the cropped bitmap to a temp file, then
 * returns it to the caller.
 */
final class OkClickListener implements View.OnClickListener {
    private CropImageActivity activity;

    OkClickListener(CropImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        Rect cropRect = this.activity.imageCropper.cropBox.getCropRect();
        int width = cropRect.width();
        int height = cropRect.height();
        AndroidUtils.logDebug("LEHE_FOOD_MANAGER", "Crop Rect" + cropRect + " width=" + width + " height=" + height);
        // Example: with uploadSize 640, a 700x600 box fails on its height, so only the toast is
        // shown.
        if (width < this.activity.uploadSize || height < this.activity.uploadSize) {
            Toast.makeText(this.activity, R.string.crop_image_toosmall, Toast.LENGTH_SHORT).show();
            return;
        }

        // These values are stored before the name check, so they stay on the activity even when
        // that check fails.
        this.activity.dishName = this.activity.contentEdit.getText().toString();
        this.activity.dishPrice = this.activity.priceEdit.getText().toString();
        // The name is required only when messageType is 3. For other types an empty name is
        // accepted.
        if (this.activity.messageType == 3 && TextUtils.isEmpty(this.activity.dishName)) {
            AndroidUtils.showToastResource(this.activity, R.string.dish_name_error);
            return;
        }

        File imageFile = ImageFileUtil.createTempImageFile();
        // A null file is reported as unavailable storage and stops the flow before
        // croppedImagePath is touched.
        if (imageFile == null) {
            AndroidUtils.showToastResource(this.activity, R.string.sdcard_not_available);
            return;
        }

        // The path is set before saving. The image is returned only when saveBitmap returns true.
        this.activity.croppedImagePath = imageFile.getAbsolutePath();
        if (ImageCropper.saveBitmap(this.activity.imageCropper.cropBitmap(this.activity.bitmap), imageFile)) {
            CropImageActivity.returnCroppedImage(this.activity);
        }

    }
}
