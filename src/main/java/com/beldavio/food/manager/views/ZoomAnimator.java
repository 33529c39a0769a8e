/*
 * Runnable that animates a zoom linearly over 300 ms, reposting itself on the target's handler
 * until the time is up.
 */
package com.beldavio.food.manager.views;

final class ZoomAnimator implements Runnable {
	private float scaleStep;
	private float focusX;
	private float focusY;
	private long startTime;
	private float startScale;
	private ImageViewTouchBase target;
	private float durationMs;

	ZoomAnimator(ImageViewTouchBase imageView, long startTime, float startScale,
			float scaleStep, float focalX, float focalY) {
		this.target = imageView;
		this.durationMs = 300;
		this.startTime = startTime;
		this.startScale = startScale;
		this.scaleStep = scaleStep;
		this.focusX = focalX;
		this.focusY = focalY;
	}

	@Override
	public final void run() {
		long now = System.currentTimeMillis();
		float currentMs = Math.min(this.durationMs,
				(float) (now - this.startTime));
		// scaleStep is per millisecond; a start of 1 and a step of 1/300 give 1.5 at 150 ms and 2
		// on the clamped final frame.
		float scale = this.startScale + this.scaleStep * currentMs;
		this.target.zoomTo(scale, this.focusX, this.focusY);
		if (currentMs < this.durationMs) {
			this.target.handler.post(this);
		}

	}
}
