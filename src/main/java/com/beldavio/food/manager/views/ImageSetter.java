/*
 * Captures an image view, a rotated bitmap and a matrix-reset flag so that the setImage call can
 * be handed off as a Runnable and performed whenever run() is invoked.
 */
package com.beldavio.food.manager.views;

import com.beldavio.food.manager.image.RotatedBitmap;

final class ImageSetter implements Runnable {
    private ImageViewTouchBase target;
    private RotatedBitmap image;
    private boolean resetMatrix;

    ImageSetter(ImageViewTouchBase imageView, RotatedBitmap bitmap, boolean resetMatrix) {
       super();
       this.target = imageView;
       this.image = bitmap;
       this.resetMatrix = resetMatrix;
    }

    @Override
    public final void run() {
       this.target.setImage(this.image, this.resetMatrix);
    }
 }
