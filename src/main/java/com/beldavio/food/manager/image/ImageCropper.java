/*
 * Puts a crop box over a bitmap shown in a CropImageView and cuts the chosen region out,
 * optionally scaling the result so its longer side equals size. With face detection on, setBitmap
 * shows a progress dialog and hands the work to a background ProgressTask. Otherwise it builds a
 * centred square CropOverlay at once. cropBitmap reads that overlay's rectangle; the cropped flag
 * lets it cut only once, and every call clears the view's overlays.
 */
package com.beldavio.food.manager.image;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;

import com.beldavio.food.manager.R;
import com.beldavio.food.manager.views.CropImageView;
import com.beldavio.food.manager.views.CropOverlay;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public final class ImageCropper {
	
	Context context;
	CropImageView cropView;
	Bitmap bitmap;
	
	/**
	 * Target length of the output's longer side and the forced minimum crop size; 0 turns scaling
	 * off.
	 */
	int size = 0;
	boolean fixAspect = false;
	boolean detectFaces = false;
	
	/**
	 * Created on the constructing thread and handed to ProgressTask.
	 */
	Handler handler = new Handler();
	Runnable faceDetectTask = new FaceDetectTask(this);
	public CropOverlay cropBox;
	public boolean cropped;
	public boolean ready;
	
	public ImageCropper(Context context, CropImageView cropView, int size, boolean fixAspect, boolean  detectFaces) {
		this.context = context;
		this.cropView = cropView;
		// Registers this cropper with the view so the view can reach it.
		this.cropView.setCropper(this);
		this.size = size;
		this.fixAspect = fixAspect;
		this.detectFaces = detectFaces;
	}
	
	/** save bitmap to file */
	public static boolean saveBitmap(Bitmap bitmap, File outputFile) {
		// Writes JPEG at quality 75 and returns true only if compress, flush and close all finish
		// without an exception; on an exception it prints the stack trace and returns false.
		boolean value = false;
		
		try {
			FileOutputStream fos = new FileOutputStream(outputFile);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 75, fos);			
			fos.flush();
			fos.close();
			value = true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return value;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
		
		if (detectFaces) {
			// The context must be an Activity here, since it is cast. No dialog or thread is
			// started while the activity is finishing.
			if (!((Activity)context).isFinishing()) {
				String message = context.getResources().getString(R.string.running_face_detection);
				
				BitmapPostWaiter waiter = new BitmapPostWaiter(this);
				
				// progress dialog
				ProgressDialog progressDialog = ProgressDialog.show(context, null, message);
				
				// progress thread
				new Thread(new ProgressTask(this, progressDialog, waiter, handler)).start();
			}
		} else {
			CropOverlay cropOverlay = new CropOverlay(cropView);
			
			int imageWidth = bitmap.getWidth(), imageHeight = bitmap.getHeight();
			Rect imageRect = new Rect(0, 0, imageWidth, imageHeight);
			
			// Make the default size about 4/5 of the width or height
			int cropMinSize = Math.min(imageWidth, imageHeight);
			// Example with size 500 (threshold 400): a 1000x800 image gives side 800*4/5 = 640,
			// placed at x = 180, y = 80. A 300x800 image fails the threshold, so the side stays
			// 300 at x = 0, y = 250.
			float scaledMinSize = size * 4f / 5f;
			
			if (imageWidth > scaledMinSize && imageHeight > scaledMinSize) {
				cropMinSize = Math.min(imageWidth, imageHeight)
						* 4 / 5;
			}
			
			int x = (imageWidth - cropMinSize) / 2;
			int y = (imageHeight - cropMinSize) / 2;
			
			RectF cropRect = new RectF(x, y, x + cropMinSize, y + cropMinSize);
			// The overlay maps image coordinates through the view's current image matrix;
			// fixAspect is passed through unchanged.
			cropOverlay.setup(cropView.getImageMatrix(), imageRect, cropRect, fixAspect);
			
			cropView.addOverlay(cropOverlay);
			cropView.invalidate();
			// The overlay becomes the crop box only if it is the view's sole overlay. It then gets
			// minimum size equal to size and is activated; otherwise cropBox keeps its earlier
			// value.
			if (cropView.overlays.size() == 1) {
				cropBox = (CropOverlay) cropView.overlays.get(0);
				// Force minsize
				cropBox.minSize = size;
				cropBox.active = true;
			}
		}
	}

	public Bitmap cropBitmap(Bitmap bitmap) {
		// Set before the work, so any later call skips cropping and returns its argument as given.
		if (!cropped && cropBox != null) {
			cropped = true;
			
			// bounding box
			Rect bRect = cropBox.getCropRect();

			int width = bRect.width();
			int height = bRect.height();

			// The crop rectangle is copied into a new RGB_565 bitmap, which has no alpha channel,
			// of the same width and height.
			Bitmap tmpbitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
			Canvas canvas = new Canvas(tmpbitmap);
			Rect dstRect = new Rect(0, 0, width, height);
			canvas.drawBitmap(bitmap, bRect, dstRect, null);
			
			if (size != 0) {
				int scaleWidth, scaleHeight;
				
				// The longer side is scaled to size and the other kept in proportion, whether that
				// shrinks or enlarges. A 640x480 crop with size 300 becomes 300x225; a square
				// takes the width branch.
				if (Math.max(width, height) == width) {
				 	scaleWidth = size;
				 	scaleHeight = (int) (height * ((double) scaleWidth / (double) width));
				} else {
					scaleHeight = size;
					scaleWidth = (int) (width * ((double) scaleHeight / (double) height));
				}
				
				tmpbitmap = Bitmap.createScaledBitmap(tmpbitmap, scaleWidth, scaleHeight, false);
			}
			
			// The cropped copy is returned; the bitmap passed in is not changed.
			bitmap = tmpbitmap;
		}
		// Runs even when nothing was cropped, so the crop box disappears from the view after any
		// call.
		cropView.overlays.clear();
		
		return bitmap;
	}
}
