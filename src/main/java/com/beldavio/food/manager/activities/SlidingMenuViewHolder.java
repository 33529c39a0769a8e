/*
 * Holds the four child views of one sliding-menu row, so SlidingMenuAdapter can rebind a recycled
 * row without looking them up again. The adapter reference is stored but not read here.
 */
package com.beldavio.food.manager.activities;

import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

final class SlidingMenuViewHolder {
    ImageView imageView;
    TextView titleView;
    TextView badgeView;
    RadioButton radioButton;
    private SlidingMenuAdapter adapter;

    SlidingMenuViewHolder(SlidingMenuAdapter adapter) {
        this(adapter, (byte)0);
    }

    private SlidingMenuViewHolder(SlidingMenuAdapter adapter, byte unused) {
        this.adapter = adapter;
    }
}
