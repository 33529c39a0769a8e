/*
 * Animation callbacks that keep a SlidingPanel's state field in step with its slide: the start
 * moves it into a transitional state, and the end settles it and sets visibility.
 */
package com.beldavio.food.manager.views;

import android.view.View;
import android.view.animation.Animation;

final class PanelAnimationListener implements Animation.AnimationListener {
    private SlidingPanel panel;

    PanelAnimationListener(SlidingPanel sp) {
       super();
       this.panel = sp;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
       panel.clearAnimation();
       // Only a closing animation ends hidden (GONE); every other end leaves the panel OPEN and
       // visible.
       if(this.panel.state == PanelState.CLOSING) {
          this.panel.state = PanelState.CLOSE;
          this.panel.setVisibility(View.GONE);
       } else {
          this.panel.state = PanelState.OPEN;
          this.panel.setVisibility(View.VISIBLE);
       }

    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
       // From CLOSE the slide counts as opening; from any other state it counts as closing.
       if(this.panel.state == PanelState.CLOSE) {
          this.panel.state = PanelState.OPENING;
       } else {
          this.panel.state = PanelState.CLOSING;
       }

    }
}
