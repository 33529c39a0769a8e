/*
 * Lists the picture entries of the first shop in LeheApplication.shopList and lets the user add or
 * delete them. onCreate sets the adapter's keyword to that shop's id and shows a progress dialog.
 * The activity is passed to the adapter and implements DataCallback, whose methods fill the
 * MoreListView and dismiss that progress. Adding goes from the photo picker to cropping, then to
 * UploadImageFileTask with a new Order built from the crop extras. A long press asks before
 * deleting an entry, and leaving returns RESULT_OK only when changed was set.
 */
package com.beldavio.food.manager.activities;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.beldavio.food.manager.LeheApplication;
import com.beldavio.food.manager.R;
import com.beldavio.food.manager.image.ActivityNavigator;
import com.beldavio.food.manager.image.AndroidUtils;
import com.beldavio.food.manager.image.DialogUtils;
import com.beldavio.food.manager.image.ImageFileUtil;
import com.beldavio.food.manager.image.ProgressDialogHelper;
import com.beldavio.food.manager.list.DataCallback;
import com.beldavio.food.manager.list.MoreListView;
import com.beldavio.food.manager.list.RequestType;
import com.beldavio.food.manager.list.adapter.BucketListAdapter;
import com.beldavio.food.manager.model.ImageViewHolder;
import com.beldavio.food.manager.model.Order;
import com.beldavio.food.manager.model.ShopDetail;
import com.beldavio.food.manager.task.UploadImageFileTask;

import java.io.File;
import java.util.Collection;

public class VendorPicsActivity extends Activity implements AdapterView.OnItemLongClickListener, DataCallback, View.OnClickListener {
	private MoreListView listView;
	private Button leftButton;
	private Button rightButton;
	private TextView titleView;
	BucketListAdapter adapter;
	private String photoPath = null;// 拍照时照片的路径
	ProgressDialogHelper progressHelper;
	ShopDetail vendor;
	/**
	 * The entry being uploaded, built from the last crop result.
	 */
	private Order pendingOrder;
	/**
	 * Set through markChanged; it decides the result code sent back when the screen closes.
	 */
	boolean changed;

	private void finishWithResult() {
		if (changed) {
			setResult(Activity.RESULT_OK);
		} else {
			setResult(Activity.RESULT_CANCELED);
		}
		finish();
	}

	/**
	 * Flags that the pictures were changed, so finishWithResult sends RESULT_OK. It always returns
	 * true.
	 */
	static boolean markChanged(VendorPicsActivity activity) {
		activity.changed = true;
		return true;
	}

	@Override
	public final void onFailure(String error, RequestType type) {
		// A failed refresh and a failed page load are completed through different list calls.
		// Either way, the progress dialog shown in onCreate is dismissed.
		if (type == RequestType.REFRESH) {
			listView.onRefreshComplete(false, null, error, null);
		} else {
			listView.onLoadMoreComplete(false, null, error);
		}
		progressHelper.dismissProgress();
	}

	@Override
	public final void onSuccess(Collection result) {
		// The list stays hidden from onCreate until the first successful refresh makes it visible.
		listView.onRefreshComplete(true, result, null, getString(R.string.pull_to_loadmore_nomore_search));
		listView.setVisibility(View.VISIBLE);
		if (result != null) {
			result.size();
		}
		progressHelper.dismissProgress();
	}

	@Override
	public final void onAppend(Collection result) {
		// Appended pages only finish the list's load-more state and leave the progress dialog
		// alone.
		listView.onLoadMoreComplete(true, result, null);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		AndroidUtils.logDebug("LEHE_FOOD_MANAGER", "onActivityResult");
		if (resultCode == RESULT_OK) {
			if (requestCode == 100) {
				if (data != null) {
					Uri uri = data.getData();
					if (uri != null) {
						try {
							String cropFile = null;
							// Same Uri resolution as in the edit screen: with an authority, the
							// MediaStore DATA column gives the path; without one, the Uri's own
							// path is used.
							if (!TextUtils.isEmpty(uri.getAuthority())) {
								Cursor cursor = this.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
								if (null == cursor) {
									AndroidUtils.showToastResource(this, R.string.crop_query_failed);
									return;
								}
								try {
									cursor.moveToFirst();
									cropFile = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
								} finally {
									cursor.close();
								}
							} else {
								cropFile = uri.getPath();
							}
							ActivityNavigator.startCropImage(this, 5, cropFile);
						} catch (Exception e) {
							AndroidUtils.logError(e);
							AndroidUtils.showToastResource(this, R.string.crop_query_failed);
						}
					}
				}
			} else if (requestCode == 101) {
				ActivityNavigator.startCropImage(this, 5, photoPath);
			} else if (requestCode == 102) {
				// Builds the pending entry from the crop result's path, dish name and price, then
				// uploads it with the vendor id. VendorPicsUploadCallback receives the task's
				// result.
				String path = data.getStringExtra("EXTRA_CROP_IMAGE");
				String dishName = data.getStringExtra("EXTRA_DISH_NAME");
				String price = data.getStringExtra("EXTRA_DISH_PRICE");
				pendingOrder = new Order();
				pendingOrder.resetStep();
				pendingOrder.setStatus(Order.STATUS_ACCEPTED);
				pendingOrder.setUrl(path);
				pendingOrder.setDishName(dishName);
				pendingOrder.setPrice(price);
				@SuppressWarnings("unchecked")
				UploadImageFileTask task = new UploadImageFileTask(this, new VendorPicsUploadCallback(this));
				task.execute(Integer.valueOf(6), pendingOrder, vendor.getId());
			} else if (requestCode == 103) {
				// Re-applies the vendor id keyword, the same call onCreate uses to start the first
				// load.
				adapter.setKeyword(vendor.getId());
			}
			super.onActivityResult(requestCode, resultCode, data);
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	// 键盘中返回键的应答机制
	public void onBackPressed() {
		finishWithResult();
	}

	// 按钮应答机制
	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.btn_left) {
			finishWithResult();
		} else if (view.getId() == R.id.btn_right) {
			File file = ImageFileUtil.createTempImageFile();
			if (null != file) {
				// photoPath is kept, and saved across recreation in onSaveInstanceState, so the
				// crop step can find the picked file.
				photoPath = file.getAbsolutePath();
				DialogUtils.showPhotoPickerDialog(this, file, R.string.butn_upload_coupon_image);
			} else {
				AndroidUtils.showToastResource(this, R.string.sdcard_not_available);
			}
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.vendor_picture);
		progressHelper = new ProgressDialogHelper(this);
		// Takes the first shop in the application's list, so that list must be non-empty when this
		// screen opens. A restored instance state later replaces this vendor field.
		vendor = (ShopDetail) LeheApplication.shopList.get(0);
		leftButton = (Button) findViewById(R.id.btn_left);
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setOnClickListener(this);
		leftButton.setText(R.string.header_butn_back);
		leftButton.setOnClickListener(this);
		titleView = (TextView) this.findViewById(R.id.maintitle);
		titleView.setText(R.string.title_vendor_pic);
		titleView.setVisibility(View.VISIBLE);
		rightButton = (Button) this.findViewById(R.id.btn_right);
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setOnClickListener(this);
		rightButton.setText(R.string.header_add_photo);
		rightButton.setOnClickListener(this);

		listView = (MoreListView) this.findViewById(R.id.listView);
		listView.setVisibility(View.GONE);
		listView.setOnItemLongClickListener(this); // 绑定长按事件
		listView.setOnLoadMoreListener(new VendorPicsListCallback(this));
		adapter = new BucketListAdapter(this, this);
		listView.setAdapter(adapter);
		adapter.setListView(listView);

		adapter.setKeyword(vendor.getId());
		progressHelper.showProgress(R.string.loading_news);
	}

	@Override
	public boolean onItemLongClick(AdapterView adapterView, View view, int position, long id) {
		AndroidUtils.logDebug("LEHE_FOOD_MANAGER", "onItemLongClick");
		try {
			// The row view's tag is used as the entry to delete. A tag of another type throws, and
			// the exception is caught and printed.
			Order bucket = (Order) view.getTag();
			DialogUtils.showConfirmDialog(this, R.string.dialog_title_tip, R.string.delete_msg, R.string.ok, 
					new VendorPicsDeleteDialogListener(this, bucket), R.string.cancel);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Restores the photo path so that a picker result arriving after the activity was
		// recreated can still be cropped.
		photoPath = savedInstanceState.getString("STATE_PHOTO_FILE");
		vendor = (ShopDetail) savedInstanceState.getSerializable("STATE_VENDOR");
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putString("STATE_PHOTO_FILE", photoPath);
		outState.putSerializable("STATE_VENDOR", vendor);
		super.onSaveInstanceState(outState);
	}
}
