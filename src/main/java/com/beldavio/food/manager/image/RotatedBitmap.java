/*
 * Pairs a bitmap with a rotation in degrees and derives display size and drawing matrix without
 * changing pixels. Example: 400x300 at 90 is a quarter turn, so it displays 300x400; the matrix
 * moves the centre (200,150) to the origin, rotates, and moves it to (150,200).
 */
package com.beldavio.food.manager.image;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/*纯rotation控制， 不处理bitmap*/
public final class RotatedBitmap
  {

    private Bitmap bitmap;
    private int rotation;


	public RotatedBitmap(Bitmap bmp) {
		bitmap = bmp;
		rotation = 0;
	}

	private boolean isQuarterTurned() {
		// Odd multiples of 90 count, including -90; 180 and 45 give 0 and do not.
		return (rotation / 90) % 2 != 0;
	}

	public final int getRotation() {
		return rotation;
	}

	public final void setRotation(int rotate) {
		rotation = rotate;
	}

	public final void setBitmap(Bitmap bmp) {
		bitmap = bmp;
	}

	public final Bitmap getBitmap() {
		return bitmap;
	}

	public final Matrix getTransform() {
		Matrix matrix = new Matrix();
		if (rotation != 0) {
			matrix.preTranslate(-(bitmap.getWidth() / 2),
					-(bitmap.getHeight() / 2));
			matrix.postRotate(rotation);
			matrix.postTranslate(getDisplayWidth() / 2, getDisplayHeight() / 2);
		}
		return matrix;
	}

	public final int getDisplayHeight() {
		return isQuarterTurned() ? bitmap.getWidth() : bitmap.getHeight();
	}

	public final int getDisplayWidth() {
		return isQuarterTurned() ? bitmap.getHeight() : bitmap.getWidth();
	}
  }
