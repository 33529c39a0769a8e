package com.beldavio.food.manager.activities;

import android.view.ViewTreeObserver;
import android.view.animation.TranslateAnimation;

/**
 * Slides the bottom panel up from below before its first draw.
 */
final class StatisticSlideInListener implements ViewTreeObserver.OnPreDrawListener {
    private HomeStatisticActivity activity;

    StatisticSlideInListener(HomeStatisticActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onPreDraw() {
        // onPreDraw runs before every frame, so the loaded flag is what keeps the animation from
        // repeating.
        if (!this.activity.loaded) {
            this.activity.loaded = true;
            // The animation starts one panel height below its final place and ends at 0. For
            // example, a 200 px panel slides up 200 px.
            TranslateAnimation animation = new TranslateAnimation(0.0F, 0.0F, this.activity.bottomLayout.getHeight(), 0.0F);
            animation.setDuration(1000L);
            this.activity.bottomLayout.startAnimation(animation);
        }

        // Returning true lets the current frame draw.
        return true;
    }
}
