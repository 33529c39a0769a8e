package com.beldavio.food.manager.image;

import android.graphics.Bitmap;
import android.widget.ImageView;

final class BitmapLoadCallback extends com.a.b.b {
  private ImageView imageView;

  BitmapLoadCallback(ImageView image) {
    this.imageView = image;
  }

  /**
   * Sets the constructor's ImageView, not the view argument, and only when h() returns 200.
   */
  public final void a(ImageView view, Bitmap bitmap, com.a.b.d ass) {
    try {
      if (ass.h() == 200) {
        imageView.setImageBitmap(bitmap);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
