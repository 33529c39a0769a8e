/*
 * Carries a bitmap and its target ImageView so the assignment can run later as a Runnable; a null
 * bitmap leaves the view's current image in place.
 */
package com.beldavio.food.manager.image;

import android.graphics.Bitmap;
import android.widget.ImageView;

final class BitmapDisplayTask implements Runnable {

    private ImageDownloader holder;

    private ImageView imageView;

    private Bitmap bitmap;

    BitmapDisplayTask(ImageDownloader holder, Bitmap bitmap , ImageView imageView) {
        this.holder = holder;
        this.bitmap = bitmap;
        this.imageView = imageView;
    }

    @Override
    public final void run() {
        if(bitmap!=null){
            imageView.setImageBitmap(bitmap);
        }
    }

}
