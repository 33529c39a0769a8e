/*
 * Runnable that starts the given animation on MainActivity's layoutSplashRoot view. As a Runnable,
 * the start can be posted to run later instead of at once.
 */
package com.beldavio.food.manager.activities;

import android.view.animation.Animation;

import com.beldavio.food.manager.R;

final class SplashStartAnimationRunnable implements Runnable {
    private MainActivity activity;
    private Animation animation;

    SplashStartAnimationRunnable(MainActivity activity, Animation animation) {
        this.activity = activity;
        this.animation = animation;
    }

    @Override
    public final void run() {
        this.activity.findViewById(R.id.layoutSplashRoot).startAnimation(this.animation);
    }
}
