/*
 * Caches one image row's layout and ImageView, found by id. thumbnailHolder is left for the
 * caller, and lookup failures are printed.
 */
package com.beldavio.food.manager.model;

import android.view.View;
import android.widget.ImageView;

import com.beldavio.food.manager.R;

public final class ImageViewHolder {
	private View	layoutItem;
	public ImageView	imageView;
	public Order    thumbnailHolder;

	public ImageViewHolder(final View target) {
		try {
			layoutItem = target.findViewById(R.id.layout_item);
			imageView = (ImageView) target.findViewById(R.id.image);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
