/*
 * Draws the image through ImageViewTouchBase and then every overlay on top, and keeps each
 * overlay's matrix in step with the image matrix. Touches go one of two ways on cropper.ready:
 * picking, which highlights the box under the finger and commits it on release, or dragging, where
 * motionOverlay, motionHandle and lastX/lastY carry one drag from ACTION_DOWN to ACTION_UP.
 * setCropper must be called before the first touch, as onTouchEvent reads cropper.ready without a
 * null check.
 */
package com.beldavio.food.manager.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.beldavio.food.manager.image.ImageCropper;

import java.util.ArrayList;

/**
 * Shows the photo to crop with its crop overlays on top. A drag inside a box moves it, a drag on
 * an edge resizes it. While the cropper waits for a pick among several faces, a touch picks one.
 */
public class CropImageView extends ImageViewTouchBase {
	/**
	 * List order decides overlaps: both dragging and picking take the first overlay in the list
	 * that has a handle under the finger.
	 */
	public final ArrayList<CropOverlay> overlays = new ArrayList<CropOverlay>();
	private ImageCropper cropper;
	private CropOverlay motionOverlay; // 正在拖动的框
	private int motionHandle;
	/**
	 * Each move passes only the change since the previous event: DOWN at x 100, then moves to 104
	 * and 110, give deltas of 4 and 6.
	 */
	private float lastX;
	private float lastY;

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public final void setCropper(ImageCropper cropper) {
		this.cropper = cropper;
	}

	public final void addOverlay(CropOverlay overlay) {
		overlays.add(overlay);
		invalidate();
	}

	// 图像矩阵变化后，框跟着图像一起移动和缩放
	@Override
	public void setImageMatrix(Matrix matrix) {
		super.setImageMatrix(matrix);
		for (CropOverlay overlay : overlays) {
			// Each overlay's matrix is set from the view's current matrix, and its crop rectangle
			// is then recomputed from it.
			overlay.matrix.set(getImageMatrix());
			overlay.updateCropRect();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (CropOverlay overlay : overlays) {
			overlay.draw(canvas);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (cropper.ready) {
				pickOverlay(x, y);
			} else {
				for (CropOverlay overlay : overlays) {
					int handle = overlay.getHandleAt(x, y);
					if (handle != CropOverlay.HANDLE_NONE) {
						motionOverlay = overlay;
						motionHandle = handle;
						lastX = x;
						lastY = y;
						overlay.setMode(handle == CropOverlay.HANDLE_MOVE ? CropMode.Move : CropMode.Grow);
						// Only one overlay takes the drag, even when several boxes overlap at this
						// point.
						break;
					}
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (cropper.ready) {
				pickOverlay(x, y);
			} else if (motionOverlay != null) {
				motionOverlay.moveHandle(motionHandle, x - lastX, y - lastY);
				lastX = x;
				lastY = y;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (cropper.ready) {
				// The box under the finger becomes the crop box; the other faces are hidden.
				for (CropOverlay overlay : overlays) {
					// If the finger is lifted where no box is active, nothing is chosen and the
					// cropper stays ready for another touch.
					if (overlay.active) {
						cropper.cropBox = overlay;
						cropper.ready = false;
						for (CropOverlay other : overlays) {
							other.hidden = other != overlay;
						}
						invalidate();
						break;
					}
				}
			} else if (motionOverlay != null) {
				motionOverlay.setMode(CropMode.None);
			}
			// Cleared on every release, so later moves do nothing until a new press lands on a
			// box.
			motionOverlay = null;
			break;
		}
		// Always true, so the view keeps getting the rest of each gesture.
		return true;
	}

	// 只让手指下的框处于激活状态
	private void pickOverlay(float x, float y) {
		CropOverlay picked = null;
		for (CropOverlay overlay : overlays) {
			if (picked == null && overlay.getHandleAt(x, y) != CropOverlay.HANDLE_NONE) {
				picked = overlay;
			}
		}
		for (CropOverlay overlay : overlays) {
			overlay.active = overlay == picked;
		}
		invalidate();
	}
}
