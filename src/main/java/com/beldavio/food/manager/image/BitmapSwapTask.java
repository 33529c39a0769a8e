/*
 * Runs a bitmap swap in a cropper's view and then releases a thread waiting on the latch.
 */
package com.beldavio.food.manager.image;

import android.graphics.Bitmap;

import java.util.concurrent.CountDownLatch;

final class BitmapSwapTask implements Runnable {
	
	private BitmapPostWaiter owner;
	private Bitmap bitmap;
	private CountDownLatch latch;
	
	BitmapSwapTask(BitmapPostWaiter waiter, Bitmap bitmap,
			CountDownLatch latch) {
		this.owner = waiter;
		this.bitmap = bitmap;
		this.latch = latch;
	}

	@Override
	public void run() {
		// Swaps only for a different, non-null bitmap; the view gets the new bitmap before the old
		// one is recycled.
		if (bitmap != owner.holder.bitmap && bitmap != null) {
			owner.holder.cropView.setDisplayBitmap(bitmap);
			owner.holder.bitmap.recycle();
			owner.holder.bitmap = bitmap;
		}
		
		if (owner.holder.cropView.getScale() == 1.0f) {
			owner.holder.cropView.center();
		}

		// Counted down in every case, so the waiter is released even when nothing was swapped.
		latch.countDown();
	}
};
