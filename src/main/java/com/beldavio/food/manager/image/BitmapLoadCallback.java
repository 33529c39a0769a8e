package com.beldavio.food.manager.image;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;

final class BitmapLoadCallback extends BitmapAjaxCallback {
  private ImageView imageView;

  BitmapLoadCallback(ImageView image) {
    this.imageView = image;
  }

  /**
   * Sets the constructor's ImageView, not the view argument, and only when the status code is 200.
   */
  @Override
  public final void callback(String url, ImageView view, Bitmap bitmap, AjaxStatus status) {
    try {
      if (status.getCode() == 200) {
        imageView.setImageBitmap(bitmap);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
