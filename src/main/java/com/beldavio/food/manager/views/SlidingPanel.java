/*
 * LinearLayout whose open() makes it visible and plays a one-second downward slide of its own
 * height with an accelerating curve. PanelAnimationListener updates state and visibility at the
 * animation's start and end.
 */
package com.beldavio.food.manager.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

public class SlidingPanel extends LinearLayout {
	private TranslateAnimation slideAnimation;
	PanelState state = PanelState.CLOSE;// 收缩状态
	/**
	 * Length of the slide in milliseconds.
	 */
	private int duration = 1000;
	private Animation.AnimationListener animationListener = new PanelAnimationListener(this);

	public SlidingPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public final void open() {
		// Any running animation is cleared before a new one starts.
		clearAnimation();
		state = PanelState.OPEN;
		if (state == PanelState.OPEN) {
			slideAnimation = new TranslateAnimation(0.0F, 0.0F, 0.0F,
					getHeight());
			slideAnimation.setDuration(this.duration);
			slideAnimation.setInterpolator(new AccelerateInterpolator(1.0F));
			slideAnimation.setAnimationListener(animationListener);
			setVisibility(View.VISIBLE);
			startAnimation(slideAnimation);
		}
	}
}
