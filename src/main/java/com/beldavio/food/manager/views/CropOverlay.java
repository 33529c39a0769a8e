/*
 * Keeps a crop region in image coordinates and shows it over a view, hit-testing touches against
 * its edges and applying drags to it. setup must run first: it stores the image-to-view matrix,
 * the limiting bounds and the region, and derives cropRect, the same region mapped into view
 * pixels. A caller asks getHandleAt which edge bits a touch hits, or whether it moves the region,
 * then feeds drag deltas to moveHandle. moveHandle converts them from view pixels to image units,
 * clamps the region and invalidates the view, and draw then dims everything outside cropRect.
 */
package com.beldavio.food.manager.views;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.view.View;

import com.beldavio.food.manager.LeheApplication;
import com.beldavio.food.manager.R;

public final class CropOverlay {
	// 手柄位标志
	static final int HANDLE_NONE = 1;
	/**
	 * Edge flags are distinct bits so that a corner hit carries two of them, for example left plus
	 * top.
	 */
	private static final int HANDLE_LEFT = 2;
	private static final int HANDLE_RIGHT = 4;
	private static final int HANDLE_TOP = 8;
	private static final int HANDLE_BOTTOM = 16;
	static final int HANDLE_MOVE = 32;

	public boolean active;
	/**
	 * cropRect is imageRect mapped through matrix into view pixels and rounded; it is refreshed by
	 * setup, moveHandle and updateCropRect.
	 */
	public Rect cropRect;
	public RectF imageRect;
	public Matrix matrix;
	/**
	 * Smallest allowed smaller side, in image units, that a resize may leave; zero or below turns
	 * the check off.
	 */
	public int minSize;
	boolean hidden;

	/**
	 * Limits, in image units, that both moving and resizing keep the region inside.
	 */
	private RectF bounds;
	/**
	 * Width over height of the region at setup time, used to couple the two axes when aspectLocked
	 * is set.
	 */
	private float aspectRatio;
	private boolean aspectLocked = false;
	private boolean circular = false;
	private final Paint fillPaint = new Paint();
	private final Paint dimPaint = new Paint();
	private final Paint strokePaint = new Paint();
	private CropMode mode = CropMode.None;
	private final TextPaint textPaint = new TextPaint();
	private Drawable frameDrawable;
	private View view;

	public CropOverlay(View view) {
		this.view = view;
	}

	/**
	 * Maps a copy of imageRect so the image-space rect itself is left unchanged, then rounds each
	 * side to whole pixels.
	 */
	private Rect computeCropRect() {
		RectF rectF = new RectF(imageRect.left, imageRect.top, imageRect.right,
				imageRect.bottom);
		matrix.mapRect(rectF);
		return new Rect(Math.round(rectF.left), Math.round(rectF.top),
				Math.round(rectF.right), Math.round(rectF.bottom));
	}

	/**
	 * Returns HANDLE_MOVE inside the region, or HANDLE_NONE with edge bits ORed on when a touch is
	 * within 20 px of an edge; with rect 100,100 to 300,200 a touch at (105,150) gives 1|2 = 3 and
	 * (105,105) gives 1|2|8 = 11, so callers test bits because the NONE bit stays set.
	 */
	public final int getHandleAt(float x, float y) {
		boolean inBottom = false;
		int handle = HANDLE_NONE;
		Rect rect = computeCropRect();
		// For a circular shape, a touch within 20 px of the circle picks one edge by its dominant
		// axis, and a touch inside the circle moves the region.
		if (circular) {
			float dx = x - rect.centerX();
			float dy = y - rect.centerY();
			int distance = (int) Math.sqrt(dx * dx + dy * dy);
			int radius = cropRect.width() / 2;
			if (Math.abs(distance - radius) <= 20.0F) {
				if (Math.abs(dy) > Math.abs(dx)) {
					if (dy < 0) {
						handle = HANDLE_TOP;
					} else {
						handle = HANDLE_BOTTOM;
					}
				} else if (dx < 0) {
					handle = HANDLE_LEFT;
				} else {
					handle = HANDLE_RIGHT;
				}
			} else if (distance < radius) {
				handle = HANDLE_MOVE;
			}
		} else {
			// An edge counts only if the touch also lies within the rect's span on the other axis,
			// widened by 20 px, so far-off points on the edge's line miss.
			boolean inTop = y >= rect.top - 20.0F && y < rect.bottom + 20.0F;
			inBottom = x >= rect.left - 20.0F && x < rect.right + 20.0F;
			if (Math.abs(rect.left - x) < 20.0F && inTop)
				handle |= HANDLE_LEFT;
			if (Math.abs(rect.right - x) < 20.0F && inTop)
				handle |= HANDLE_RIGHT;
			if (Math.abs(rect.top - y) < 20.0F && inBottom)
				handle |= HANDLE_TOP;
			if (Math.abs(rect.bottom - y) < 20.0F && inBottom)
				handle |= HANDLE_BOTTOM;
			// Move is chosen only when no edge bit was added and the point lies inside the rect.
			if (handle == HANDLE_NONE && rect.contains((int) x, (int) y)) {
				handle = HANDLE_MOVE;
			}
		}
		return handle;
	}

	/**
	 * Returns the region in image units, truncating each side toward zero (10.7 becomes 10),
	 * unlike the rounding used for cropRect.
	 */
	public final Rect getCropRect() {
		return new Rect((int) imageRect.left, (int) imageRect.top,
				(int) imageRect.right, (int) imageRect.bottom);
	}

	/**
	 * dx and dy are in view pixels; HANDLE_NONE is ignored, HANDLE_MOVE translates the region, and
	 * any other value resizes it by its edge bits.
	 */
	public final void moveHandle(int handle, float dx, float dy) {
		Rect rect = this.computeCropRect();
		float asX;
		float asY;
		RectF newRect;
		if (handle == HANDLE_NONE) {
			return;
		} else if (handle == HANDLE_MOVE) {
			// View-to-image scale per axis: 400 image units shown over 200 px gives 2, so a 10 px
			// drag moves the region 20 units.
			asX = imageRect.width() / rect.width();
			asY = imageRect.height() / rect.height();
			Rect oldRect = new Rect(cropRect);
			imageRect.offset(asX * dx, asY * dy);
			// These two offsets push the rect back inside bounds; the first corrects left and top
			// overruns, the second right and bottom ones.
			imageRect.offset(Math.max(0, bounds.left - imageRect.left),
					Math.max(0, bounds.top - imageRect.top));
			imageRect.offset(Math.min(0, bounds.right - imageRect.right),
					Math.min(0, bounds.bottom - imageRect.bottom));

			cropRect = computeCropRect();
			oldRect.union(cropRect);
			// Invalidates the old plus the new area, widened by 10 px so the stroke drawn on the
			// border is repainted too.
			oldRect.inset(-10, -10);
			view.invalidate(oldRect);
		} else {
			// An axis without a grabbed edge does not change.
			float xDelta = (handle & (HANDLE_LEFT | HANDLE_RIGHT)) == 0 ? 0 : dx;
			float yDelta = (handle & (HANDLE_TOP | HANDLE_BOTTOM)) == 0 ? 0 : dy;

			float changeX = imageRect.width() / rect.width() * xDelta;
			float changeY = yDelta * (imageRect.height() / rect.height());

			// Dragging the left or top edge outward gives a negative delta, so the sign is flipped
			// to make outward growth positive.
			int xSign = (handle & HANDLE_LEFT) != 0 ? -1 : 1;
			int ySign = (handle & HANDLE_TOP) != 0 ? -1 : 1;
			changeX *= xSign;
			changeY *= ySign;
			// With a locked ratio, the first nonzero axis drives the other.
			if (aspectLocked) {
				if (changeX != 0)
					changeY = changeX / aspectRatio;
				else if (changeY != 0)
					changeX = aspectRatio * changeY;
			}
			newRect = new RectF(imageRect);
			// Growth is applied to both sides (inset by the negative change), so the rect expands
			// around its centre and a changeX of 20 widens it by 40; growth is capped so width or
			// height cannot exceed bounds.
			if (changeX > 0 && newRect.width() + 2 * changeX > bounds.width()) {
				changeX = (bounds.width() - newRect.width()) / 2;
				if (aspectLocked) {
					changeY = changeX / aspectRatio;
				}
			}
			if (changeY > 0 && newRect.height() + 2 * changeY > bounds.height()) {
				changeY = (bounds.height() - newRect.height()) / 2;
				if (aspectLocked) {
					changeX = aspectRatio * changeY;
				}
			}
			newRect.inset(-changeX, -changeY);
			// Enforces a 25-unit minimum width and a matching minimum height, scaled by the ratio
			// when locked, again growing from the centre.
			if (newRect.width() < 25.0F) {
				newRect.inset((-(25.0F - newRect.width())) / 2, 0);
			}
			float minHeight = aspectLocked ? (25.0F / aspectRatio)
					: 25.0F;
			if (newRect.height() < minHeight) {
				newRect.inset(0, (-(minHeight - newRect.height())) / 2);
			}
			// A rect that grew past bounds is shifted back inside without changing its size.
			if (newRect.left < bounds.left) {
				newRect.offset(bounds.left - newRect.left, 0);
			} else if (newRect.right > bounds.right) {
				newRect.offset(-(newRect.right - bounds.right), 0);
			}
			if (newRect.top < bounds.top) {
				newRect.offset(0, bounds.top - newRect.top);
			} else if (newRect.bottom > bounds.bottom) {
				newRect.offset(0, -(newRect.bottom - bounds.bottom));
			}
			// The change is committed only if the smaller side meets minSize; otherwise the region
			// stays as it was.
			float smallerSide = Math.min(newRect.width(), newRect.height());
			if (CropOverlay.this.minSize <= 0
					|| !(smallerSide < CropOverlay.this.minSize)) {
				imageRect.set(newRect);
				cropRect = computeCropRect();
				view.invalidate();
			}
		}
	}

	public final void draw(Canvas canvas) {
		if (!hidden) {
			canvas.save();
			Path clip = new Path();
			// 若未激活，则只绘制外边框
			if (!active) {
				strokePaint.setColor(Color.BLACK);
				canvas.drawRect(cropRect, strokePaint);
				canvas.restore();
			} 			
			else {
				Rect r = new Rect();
				view.getDrawingRect(r);
				if (circular) {
					float w = cropRect.width();
					float h = cropRect.height();
					clip.addCircle(cropRect.left + w / 2, cropRect.top + h / 2, w / 2,
							Path.Direction.CW);
					strokePaint.setColor(0xFFEF04D6);
				} 
				else {
					RectF rf = new RectF(cropRect);
					clip.addRect(rf, Path.Direction.CW);
					strokePaint.setColor(0xFFFF8A00);
					strokePaint.setColor(0x00000000);
					// The frame image is placed 1 px outside cropRect on each side.
					frameDrawable.setBounds(cropRect.left - 1,
							cropRect.top - 1, cropRect.right + 1,
							cropRect.bottom + 1);
					frameDrawable.draw(canvas);
				}
				// Clips out the crop shape, covers the rest of the view with the translucent gray
				// fill, then restores so the outline drawn last is not clipped away.
				canvas.clipPath(clip, Region.Op.DIFFERENCE);
				canvas.drawRect(r, active ? fillPaint : dimPaint);
				canvas.restore();
				canvas.drawPath(clip, strokePaint);
			}

			if(LeheApplication.isDebuggable) {
				// 显示尺寸
				String size = "" + Math.round(imageRect.width()) + "X" + Math.round(imageRect.height());
				// The size is in image units and is centred horizontally at one eighth of the view
				// height.
				float y = view.getHeight()*1/8;
				canvas.drawText(size, (view.getWidth() - textPaint.measureText(size)) / 2, y, textPaint);
			}
		}
	}

	/**
	 * Redraws only when the mode actually changes.
	 */
	public final void setMode(CropMode mode) {
		if (mode != CropOverlay.this.mode) {
			CropOverlay.this.mode = mode;
			view.invalidate();
		}
	}

	// 配置CropOverlay类的设置
	public final void setup(Matrix matrix, Rect bounds, RectF imageRect,
			boolean aspectlock) {
		// The matrix and bounds are copied, but imageRect is kept by reference, so moveHandle
		// changes the caller's RectF as well.
		this.matrix = new Matrix(matrix);
		this.imageRect = imageRect;
		this.bounds = new RectF(bounds);
		this.aspectLocked = aspectlock;
		this.circular = false;
		// The ratio is fixed from the initial region and is not recomputed on later resizes.
		aspectRatio = this.imageRect.width() / this.imageRect.height();
		cropRect = computeCropRect();
		// Both fills are gray at about half opacity (alpha 125 of 255).
		fillPaint.setARGB(125, 50, 50, 50);
		dimPaint.setARGB(125, 50, 50, 50);
		strokePaint.setStrokeWidth(3);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setAntiAlias(true);

		textPaint.setStyle(Paint.Style.FILL);
		textPaint.setColor(Color.GREEN);
		textPaint.setTextSize(30);
		textPaint.bgColor=view.getResources().getColor(com.beldavio.food.manager.R.color.yellow);

		mode = CropMode.None;
		frameDrawable = view.getResources().getDrawable(
				R.drawable.crop_frame);
	}

	/**
	 * Recomputes cropRect after the public matrix or imageRect fields are changed from outside,
	 * since draw uses cropRect directly.
	 */
	public final void updateCropRect() {
		cropRect = computeCropRect();
	}
}
