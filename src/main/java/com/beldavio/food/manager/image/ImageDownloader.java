package com.beldavio.food.manager.image;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.beldavio.food.manager.LeheApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

public final class ImageDownloader {

	Map cache;
	boolean running;
	boolean paused;
	PendingQueue pending;
	private ImageLoaderThread worker;
	Runnable pendingTask;

	/**
	 * The downloader ends up with both running and paused set to true.
	 */
	public ImageDownloader() {
		// Weak keys let entries vanish once a key is no longer referenced elsewhere, and the
		// synchronized wrapper allows access from several threads.
		cache = Collections
				.synchronizedMap(new WeakHashMap<>());
		running = false;
		paused = false;
		pending = new PendingQueue(this);
		worker = new ImageLoaderThread(this);
		pendingTask = null;
		paused = true;
		running = true;
		// One step below the normal priority.
		worker.setPriority(Thread.NORM_PRIORITY - 1);
		worker.start();
	}

	/**
	 * A read or write error ends the copy and returns false, as the destination may then hold only
	 * part of the data.
	 */
	private static boolean copyStream(InputStream in, OutputStream out) {
		try {
			byte[] buf = new byte[1024];
			int len;
			while ((len = in.read(buf, 0, buf.length)) != -1) {
				out.write(buf, 0, len);
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Tries the local cache first. Otherwise it downloads to photoDir/md5(url), overwriting any
	 * file there, and decodes with width as the target width. Any failure returns null.
	 */
	static Bitmap fetchBitmap(String url, int roundCorner, int width) {
		Bitmap bitmap = ImageUtils.loadCachedBitmap(url, roundCorner);

		if (bitmap == null) {
			if (url == null || url.trim().equals("")
					|| url.trim().equalsIgnoreCase("NULL")) {
				return null;
			}

			try {
				String photoDir = LeheApplication.getPhotoDirectory();
				if (TextUtils.isEmpty(photoDir))
					return null;

				String fileName = Md5Utils.getInstance().md5(url);
				if (TextUtils.isEmpty(fileName)) {
					return null;
				}

				File smallFile = new File(photoDir, fileName);

				HttpURLConnection urlConnection = (HttpURLConnection) (new URL(
						url)).openConnection();
				urlConnection.setConnectTimeout(30000);
				urlConnection.setReadTimeout(30000);
				InputStream in = urlConnection.getInputStream();
				OutputStream smallOut = new FileOutputStream(smallFile);
				boolean copied = copyStream(in, smallOut);
				smallOut.close();
				in.close();
				urlConnection.disconnect();
				if (!copied) {
					smallFile.delete();
					return null;
				}
				bitmap = ImageUtils.decodeFile(smallFile, roundCorner, width);
			} catch (Exception e) {
				return null;
			}
		}
		return bitmap;
	}



	/**
	 * This only interrupts the worker; running and paused stay as they are.
	 */
	public final void cancel() {
		worker.interrupt();
	}
}
