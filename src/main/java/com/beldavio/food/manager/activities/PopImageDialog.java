/*
 * Shows a pager over a list of photos passed in the launching intent and opens it at the page of a
 * given photo. onCreate reads the list, sizes the loaded flags to it, picks the start index and
 * calls setupPager. setupPager inflates one page per photo and calls onPageChanged for the start
 * page. onPageChanged keeps the neighbours of the current page visible and loads the current
 * photo's image, using a loader chosen by the photo's step.
 */
package com.beldavio.food.manager.activities;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.beldavio.food.manager.R;
import com.beldavio.food.manager.model.Order;
import com.beldavio.food.manager.image.AndroidUtils;
import com.beldavio.food.manager.image.ImageUtils;
import com.beldavio.food.manager.views.HorizontalPager;
import com.beldavio.food.manager.views.PageChangeListener;

import java.util.ArrayList;

public class PopImageDialog extends Activity implements PageChangeListener {
	private ArrayList photos;
	private Order currentPhoto;
	private HorizontalPager pager;

	private int currentIndex = 0;

	/**
	 * Parallel to photos: index i holds the ImageView of page i, so both lists must keep the same
	 * order.
	 */
	private ArrayList imageViews;
	/**
	 * One flag per photo, sized in onCreate. A true flag makes onPageChanged skip loading that
	 * page again.
	 */
	boolean[] loaded;

	private void setupPager() {
		try {
			pager = (HorizontalPager) findViewById(R.id.horizontal_pager);
			pager.pagingEnabled = true;
			// Pages are added in list order, so a pager page index is also an index into photos,
			// imageViews and loaded.
			for (int i = 0; i < photos.size(); i++) {
				LayoutInflater inflater = getLayoutInflater();
				View item = inflater.inflate(R.layout.pop_image_item, null);

				ImageView imageView = (ImageView) item.findViewById(R.id.ivPhoto);

				imageViews.add(imageView);
				pager.addView(item);
			}
			pager.setPageChangeListener(this);
			pager.setCurrentPage(currentIndex, false);
			// The direct call makes the start page's neighbours visible and starts loading its
			// image as soon as setup ends.
			onPageChanged(currentIndex);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public final void onPageChanged(int nowIndex) {
		try {
			AndroidUtils.logDebug("LEHE_FOOD_MANAGER", "onScreenSwitched");

			// hide the pages two steps away, show the direct neighbours
			try {
				// getChildAt returns null outside 0..childCount-1, so at either end setVisibility
				// throws and the empty catch skips that side. For example, on page 0 only page 2
				// is hidden and page 1 shown.
				pager.getChildAt(nowIndex - 2).setVisibility(View.INVISIBLE);
			} catch (Exception e) {
			}
			try {
				pager.getChildAt(nowIndex + 2).setVisibility(View.INVISIBLE);
			} catch (Exception e) {
			}
			try {
				pager.getChildAt(nowIndex - 1).setVisibility(View.VISIBLE);
			} catch (Exception e) {
			}
			try {
				pager.getChildAt(nowIndex + 1).setVisibility(View.VISIBLE);
			} catch (Exception e) {
			}

			if (loaded[nowIndex]) {
				AndroidUtils.logDebug("LEHE_FOOD_MANAGER", "pic is loaded...");
				return;
			}

			Order photo = (Order) photos.get(nowIndex);
			if (photo == null) {
				AndroidUtils.logDebug("LEHE_FOOD_MANAGER", "Photo is null...");
				return;
			}

			String imageUrl = photo.getUrl();
			if (TextUtils.isEmpty(imageUrl)) {
				AndroidUtils.logDebug("LEHE_FOOD_MANAGER", "imageUrl is null");
				return;
			}

			ImageView ivPhoto = (ImageView) imageViews.get(nowIndex);
			if (ivPhoto == null) {
				AndroidUtils.logDebug("LEHE_FOOD_MANAGER", "ivPhoto is null");
				return;
			}

			// The '/small/' and '/normal/' path segments both become '/large/'. For example,
			// '.../small/a.jpg' turns into '.../large/a.jpg'.
			int step = photo.getStep();
			if (!TextUtils.isEmpty(imageUrl)) {
				imageUrl = imageUrl.replaceAll("/small/", "/large/");
				imageUrl = imageUrl.replaceAll("/normal/", "/large/");
			}

			if (!TextUtils.isEmpty(imageUrl)) {
				// Step 2 goes through displayImage with a placeholder drawable and a listener tied
				// to this page index. Any other step passes the string to ImageUtils.loadFile and
				// sets the returned bitmap at once.
				if (step == 2) {
					ImageUtils.displayImage(this, ivPhoto, imageUrl,
							R.drawable.picture, new PopImageLoadListener(this,
									ivPhoto, nowIndex), 0);
				} else {
					ivPhoto.setImageBitmap(ImageUtils.loadFile(imageUrl, 0));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pop_image);
		photos = (ArrayList) getIntent().getSerializableExtra(
				"EXTRA_PHOTO_LIST");
		currentPhoto = (Order) getIntent().getSerializableExtra("EXTRA_PHOTO");
		if (photos == null || photos.size() <= 0) {
			finish();
			return;
		}
		imageViews = new ArrayList();
		loaded = new boolean[photos.size()];
		// indexOf uses equals and gives -1 when currentPhoto is null or not in the list; the first
		// page is shown then.
		currentIndex = Math.max(photos.indexOf(currentPhoto), 0);
		setupPager();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
