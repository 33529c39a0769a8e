package com.beldavio.food.manager.image;

import android.graphics.Bitmap;

import java.util.concurrent.CountDownLatch;

final class BitmapPostWaiter implements Runnable {
    final ImageCropper holder;

    BitmapPostWaiter(ImageCropper cropper) {
        this.holder = cropper;
    }

    /**
     * Blocks until the posted task counts down the latch, so it must not run on the handler's own
     * thread or await never returns.
     */
    public final void run() {
        CountDownLatch waiter = new CountDownLatch(1);
        Bitmap bitmap = holder.bitmap;
        // hand the bitmap to the UI thread and wait until it has been applied
        holder.handler.post(new BitmapSwapTask(this, bitmap, waiter));
        try {
            waiter.await();
            // faceDetectTask runs only after await has returned.
            holder.faceDetectTask.run();
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }
}
