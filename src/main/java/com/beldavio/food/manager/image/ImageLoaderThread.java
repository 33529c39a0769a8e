package com.beldavio.food.manager.image;

import android.app.Activity;
import android.graphics.Bitmap;

final class ImageLoaderThread extends Thread {
	
	private ImageDownloader loader;

	ImageLoaderThread(ImageDownloader loader) 
	{
		this.loader = loader;
	}
	
	@Override
	public void run() {
		try {
			while (true) {
				// Thread waits until there are images in the queue to be retrieved
				if (loader.pending.queue.size() == 0)
				{
					// The size is checked again inside the lock, so a request added meanwhile is not
					// missed; after waking the loop checks the size again before taking anything.
					synchronized (loader.pending.queue) {
						if (loader.pending.queue.size() == 0)
							loader.pending.queue.wait();
					}
				}
				
				if (loader.pending.queue.size() != 0)
				{
					ImageRequest photoToLoad;
					synchronized (loader.pending.queue) {
						// While running, the oldest request is taken first; otherwise the newest.
						if (loader.running)
							photoToLoad = (ImageRequest) loader.pending.queue.removeFirst();
						else
							photoToLoad = (ImageRequest) loader.pending.queue.removeLast();
					}

					Bitmap bmp = ImageDownloader.fetchBitmap(photoToLoad.url,
							0, photoToLoad.width);

					if (bmp != null) {
						String tag = (String) loader.cache.get(photoToLoad.imageView);
						// Displays only if the view is still mapped to this URL. A view reused for
						// another URL keeps its newer image.
						if (tag != null && tag.equals(photoToLoad.url)) {
							
							BitmapDisplayTask bd = new BitmapDisplayTask(loader,
									bmp, photoToLoad.imageView);
							
							// The view's context must be an Activity, because of the cast.
							Activity a = (Activity) photoToLoad.imageView
									.getContext();
							a.runOnUiThread(bd);
						}
						
						try {
							if (loader.paused) {
								loader.cancel();

								if (loader.pendingTask != null) {
									Activity a = (Activity) photoToLoad.imageView
											.getContext();
									a.runOnUiThread(loader.pendingTask);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					
						

						// Interrupt is checked here only after a successful fetch. An interrupt
						// while waiting ends the thread through InterruptedException.
						if (Thread.interrupted())
							break;
					}
				}
			}
		} catch (InterruptedException e) {
		}
	}
}
