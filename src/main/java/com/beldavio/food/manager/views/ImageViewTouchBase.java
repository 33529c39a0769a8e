package com.beldavio.food.manager.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.beldavio.food.manager.image.RotatedBitmap;

/**
 * ImageView showing a rotated bitmap through a matrix: the base matrix rotates it and fits it into
 * the view, centred; the supplementary matrix holds the zoom and pan on top of that.
 */
public abstract class ImageViewTouchBase extends ImageView {
	private final Matrix baseMatrix = new Matrix();
	private final Matrix suppMatrix = new Matrix();
	private final Matrix displayMatrix = new Matrix();
	private final float[] values = new float[9];
	private final RotatedBitmap displayed = new RotatedBitmap(null);
	private Runnable layoutTask; // 视图还没有尺寸时，setImage推迟到onLayout
	final Handler handler = new Handler();

	public ImageViewTouchBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ImageView.ScaleType.MATRIX);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		Runnable task = layoutTask;
		if (task != null) {
			layoutTask = null;
			task.run();
		}
		// The fit depends on the view size, so it is worked out again on every layout.
		if (displayed.getBitmap() != null) {
			fitToView(displayed, baseMatrix);
			setImageMatrix(getDisplayMatrix());
		}
	}

	/**
	 * Shows the bitmap fitted to the view; resetMatrix also drops the zoom and pan.
	 */
	void setImage(RotatedBitmap bitmap, boolean resetMatrix) {
		if (getWidth() <= 0) {
			layoutTask = new ImageSetter(this, bitmap, resetMatrix);
			return;
		}
		if (bitmap.getBitmap() != null) {
			fitToView(bitmap, baseMatrix);
		} else {
			baseMatrix.reset();
		}
		super.setImageBitmap(bitmap.getBitmap());
		displayed.setBitmap(bitmap.getBitmap());
		displayed.setRotation(bitmap.getRotation());
		if (resetMatrix) {
			suppMatrix.reset();
		}
		setImageMatrix(getDisplayMatrix());
	}

	public final void setDisplayBitmap(Bitmap bitmap) {
		setImage(new RotatedBitmap(bitmap), true);
	}

	// 旋转后等比缩放到视图内并居中
	private void fitToView(RotatedBitmap bitmap, Matrix matrix) {
		float viewWidth = getWidth();
		float viewHeight = getHeight();
		float width = bitmap.getDisplayWidth();
		float height = bitmap.getDisplayHeight();
		float scale = Math.min(viewWidth / width, viewHeight / height);
		matrix.reset();
		matrix.postConcat(bitmap.getTransform());
		matrix.postScale(scale, scale);
		matrix.postTranslate((viewWidth - width * scale) / 2F, (viewHeight - height * scale) / 2F);
	}

	private Matrix getDisplayMatrix() {
		displayMatrix.set(baseMatrix);
		displayMatrix.postConcat(suppMatrix);
		return displayMatrix;
	}

	/** The zoom on top of the fitted size: 1 means not zoomed. */
	public final float getScale() {
		suppMatrix.getValues(values);
		return values[Matrix.MSCALE_X];
	}

	void zoomTo(float scale, float centerX, float centerY) {
		float delta = scale / getScale();
		suppMatrix.postScale(delta, delta, centerX, centerY);
		setImageMatrix(getDisplayMatrix());
		center();
	}

	/**
	 * On each axis an image smaller than the view is centred; a larger one is pulled back so no
	 * empty margin shows at its edges.
	 */
	public final void center() {
		Bitmap bitmap = displayed.getBitmap();
		if (bitmap == null) {
			return;
		}
		RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
		getDisplayMatrix().mapRect(rect);
		suppMatrix.postTranslate(centerDelta(rect.left, rect.right, getWidth()),
				centerDelta(rect.top, rect.bottom, getHeight()));
		setImageMatrix(getDisplayMatrix());
	}

	private static float centerDelta(float start, float end, int viewSize) {
		if (end - start < viewSize) {
			return (viewSize - (end - start)) / 2 - start;
		} else if (start > 0) {
			return -start;
		} else if (end < viewSize) {
			return viewSize - end;
		}
		return 0;
	}
}
