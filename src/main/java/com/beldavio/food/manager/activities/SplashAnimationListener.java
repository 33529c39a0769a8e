/*
 * Animation listener for MainActivity's splash. When the animation ends it starts the automatic
 * login and hides the splash view. The repeat and start events do nothing.
 */
package com.beldavio.food.manager.activities;

import android.view.View;
import android.view.animation.Animation;

final class SplashAnimationListener implements Animation.AnimationListener {
    private MainActivity activity;

    SplashAnimationListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // The saved-account login starts before the splash view is set to GONE.
        MainActivity.autoLogin(this.activity);
        // GONE also frees the layout space the splash view took.
        this.activity.splashView.setVisibility(View.GONE);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }
}
