/*
 * Acts on the option picked in a photo's action dialog for one Order and its row view. Option 0
 * opens the image viewer over all photos, option 1 resets the row, and option 2 uploads again
 * through ClaimVendorActivity.uploadPhoto. Any other value does nothing.
 */
package com.beldavio.food.manager.activities;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;

import com.beldavio.food.manager.R;
import com.beldavio.food.manager.model.Order;
import com.beldavio.food.manager.image.ActivityNavigator;

import java.util.ArrayList;

final class ClaimVendorPhotoDialogListener implements
		DialogInterface.OnClickListener {

	private ClaimVendorActivity activity;
	private ArrayList photos;
	private Order info;
	private View itemView;

	ClaimVendorPhotoDialogListener(ClaimVendorActivity act, ArrayList photos,
			Order order, View view) {
		activity = act;
		this.photos = photos;
		info = order;
		itemView = view;

	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (which == 0) {
			ActivityNavigator.startPopImage(activity, photos, info);
		} else if (which == 1) {
			View item = this.itemView;
			Order photo = this.info;
			try {
				// Step 2 resets the status to done and any other step resets it to new. Then the
				// uploading and failed overlays are hidden and the row shows the placeholder
				// photograph drawable.
				if (2 == photo.getStep()) {
					photo.setStatus(Order.STATUS_DONE);
				} else {
					photo.setStatus(Order.STATUS_NEW);
				}
				View uploadStatusLayout = item.findViewById(R.id.uploading);
				ImageView imageView = (ImageView) item
						.findViewById(R.id.image);
				View failedView = item.findViewById(R.id.failed);
				failedView.setVisibility(View.GONE);
				uploadStatusLayout.setVisibility(View.GONE);
				imageView.setImageResource(R.drawable.photograph);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (which == 2) {
			activity.uploadPhoto(itemView, info);
		}
	}
}
