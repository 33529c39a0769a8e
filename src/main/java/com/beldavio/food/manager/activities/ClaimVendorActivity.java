/*
 * Lets the user claim an existing vendor by uploading photos and choosing a password. It shows
 * three photo slots; each picked or camera image is cropped and then uploaded for the vendor. It
 * then checks the mobile number and password before sending a sign-up request with the uploaded
 * photo names and an MD5 hash of the password. photoList holds the slot objects and photoViews the
 * views built for them, at matching indexes, and refreshPhotoViews rebuilds both. currentPhoto
 * records which slot a picker was opened for, so the crop result arriving later in
 * onActivityResult lands in that slot.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldavio.food.manager.R;
import com.beldavio.food.manager.model.Order;
import com.beldavio.food.manager.model.ShopDetail;
import com.beldavio.food.manager.task.SignUpTask;
import com.beldavio.food.manager.task.UploadImageTask;
import com.beldavio.food.manager.image.AndroidUtils;
import com.beldavio.food.manager.image.ActivityNavigator;
import com.beldavio.food.manager.image.DialogUtils;
import com.beldavio.food.manager.image.ImageFileUtil;
import com.beldavio.food.manager.image.Md5Utils;
import com.beldavio.food.manager.image.PhoneValidator;
import com.beldavio.food.manager.image.UploadStatusRenderer;

import java.io.File;
import java.util.ArrayList;

/**
 * The lists are raw ArrayLists, so every element read is cast to Order or View where it is used.
 */
@SuppressWarnings("unchecked")
public class ClaimVendorActivity extends Activity implements View.OnClickListener, View.OnFocusChangeListener {

	/**
	 * Builds each slot's view and reports the combined upload state that onClick acts on.
	 */
	UploadStatusRenderer photoManager;
	/**
	 * Photo slots: three new entries from onCreate, or the saved list after
	 * onRestoreInstanceState.
	 */
	ArrayList photoList = null;
	/**
	 * Holds one view per slot at the same index as photoList, so refreshPhotoAt can pair them by
	 * position.
	 */
	private ArrayList photoViews = null;
	/**
	 * The slot a picker was opened for; the crop result (request 102) is written into it.
	 */
	Order currentPhoto;

	private LinearLayout photoLayout;
	/**
	 * Absolute path of the temp file given to the picker; the camera result (101) crops this file.
	 */
	String tempPhotoPath;
	/**
	 * Vendor being claimed; its id goes with every upload and its title into the header and the
	 * confirmation text.
	 */
	ShopDetail vendor;
	private Button backButton, authButton;
	private EditText mobileEdit, passwordEdit, rePasswordEdit;
	private TextView titleView, vendorNameView, vendorAddressView;

	/**
	 * Clears the layout and builds one view per photoList entry, each with an upload click
	 * listener, so photoViews ends up with exactly photoList.size() entries in the same order.
	 */
	private void refreshPhotoViews() {
		photoLayout.removeAllViews();
		if (photoViews == null) {
			photoViews = new ArrayList();
		} else {
			photoViews.clear();
		}
		for (int i = 0; i < photoList.size(); i++) {
			Order photo = (Order) photoList.get(i);
			View container = photoManager.createItemView(R.layout.item_img_photo, photo);
			container.setOnClickListener(new ClaimVendorUploadClickListener(this, photo));
			photoLayout.addView(container);
			photoViews.add(container);
		}
	}

	/**
	 * The callback receives the slot's container view, so it can update the view that belongs to
	 * this upload.
	 */
	final void uploadPhoto(View container, Order photo) {
		new UploadImageTask(this, new ClaimVendorUploadCallback(this, container, photo)).execute(4,
				photo, vendor.getId());
	}

	/**
	 * Walks both lists by index, gives every slot view a retry click listener, and uploads only
	 * the slot equal to target. If photoViews is shorter than photoList, get throws and the catch
	 * ends the walk, leaving the later slots unchanged.
	 */
	private void refreshPhotoAt(Order target) {
		int i = 0;
		try {
			for (; i < photoList.size(); i++) {
				Order photo = (Order) photoList.get(i);
				View container = (View) photoViews.get(i);
				container.setOnClickListener(new ClaimVendorRetryClickListener(this, photo));
				if (target.equals(photo)) {
					uploadPhoto(container, photo);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A STATUS_NEW slot opens the picker; any other slot opens an action dialog, which has an
	 * upload item only when the status is STATUS_DELIVERING. currentPhoto is set before the file
	 * check, so it stays set even when only the storage toast appears.
	 */
	static void showPhotoActions(ClaimVendorActivity activity, View view, ArrayList list, Order photo) {
		if (photo.getStatus() == Order.STATUS_NEW) {
			// An empty slot asks for a new picture
			activity.currentPhoto = photo;
			File file = ImageFileUtil.createTempImageFile();
			if (file != null) {
				// Stored in a field because the camera result comes back in a later
				// onActivityResult call.
				activity.tempPhotoPath = file.getAbsolutePath();
				DialogUtils.showPhotoPickerDialog(activity, file, R.string.claim_photo);
				AndroidUtils.logDebug("LEHE_FOOD_MANAGER", "mTempPhotoFile:" + file.getAbsolutePath());
			} else {
				AndroidUtils.showToastResource(activity, R.string.sdcard_not_available);
			}
		} else {
			DialogUtils.showItemsDialog(activity, R.string.image_click_title,
					photo.getStatus() == Order.STATUS_DELIVERING
					? new String[] { activity.getString(R.string.image_click_show),
					activity.getString(R.string.image_click_delete), activity.getString(R.string.image_click_upload) }
					: new String[] { activity.getString(R.string.image_click_show),
					activity.getString(R.string.image_click_delete) },
					new ClaimVendorPhotoDialogListener(activity, list, photo, view));
		}
	}

	/**
	 * If no photo names can be joined, only a toast is shown and no request is sent. Otherwise
	 * SignUpTask receives mobile, vendorTel, vendor, the names and the password hash, in that
	 * order.
	 */
	static void submitClaim(ClaimVendorActivity activity, String mobile, String vendorTel, ShopDetail vendor,
			ArrayList photos, String password) {
		String photoIds = UploadStatusRenderer.joinPhotoNames(photos);
		String encoded = Md5Utils.getInstance().md5(password);
		if (TextUtils.isEmpty(photoIds)) {
			AndroidUtils.showToastResource(activity, R.string.claim_photo_empty);
		} else {
			new SignUpTask(activity, new ClaimVendorRequestCallback(activity)).execute(mobile, vendorTel,
					vendor, photoIds, encoded);
		}
	}

	// 100: picked from the gallery, 101: taken with the camera, 102: cropped, 105: claim finished
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		AndroidUtils.logDebug("LEHE_FOOD_MANAGER", String.format("ClaimActivity resultCode=%s requestCode=%s",
				resultCode, requestCode));
		// Only RESULT_OK results are handled here; all others go to the superclass.
		if (resultCode == RESULT_OK) {
			if (requestCode == 100 && data != null) {
				Uri selectedImageUri = data.getData();
				if (selectedImageUri != null) {
					try {
						String selectedImagePath;
						// A URI with an authority is treated as a content URI and resolved through
						// the media DATA column; a URI without one is used as a plain file path.
						if (!TextUtils.isEmpty(selectedImageUri.getAuthority())) {
							Cursor cursor = getContentResolver().query(selectedImageUri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
							// A null cursor means the query could not run, so a toast is shown and
							// no crop starts.
							if (cursor == null) {
								AndroidUtils.showToastResource(this, R.string.crop_query_failed);
								return;
							}
							try {
								// An empty cursor makes getString throw, and the outer catch turns
								// that into the same failure toast.
								cursor.moveToFirst();
								int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
								selectedImagePath = cursor.getString(idx);
							} finally {
								cursor.close();
							}
						} else {
							selectedImagePath = selectedImageUri.getPath();
						}
						ActivityNavigator.startCropImage(this, 4, selectedImagePath);
					} catch (Exception e) {
						AndroidUtils.logError(e);
						AndroidUtils.showToastResource(this, R.string.crop_query_failed);
					}
				}
			}
			
			else if (requestCode == 101) {
				AndroidUtils.logDebug("LEHE_FOOD_MANAGER", "file:" + tempPhotoPath);
				// tempPhotoPath survives recreation through onSaveInstanceState, so it is still
				// set if the activity was rebuilt while the camera was open.
				ActivityNavigator.startCropImage(this, 4, tempPhotoPath);
			} else if (requestCode == 102) {
				String croppedFilePath = data.getStringExtra("EXTRA_CROP_IMAGE");
				// The cropped file replaces the slot's URL, and the slot is reset and marked
				// STATUS_ACCEPTED before refreshPhotoAt uploads it.
				currentPhoto.setUrl(croppedFilePath);
				currentPhoto.resetStep();
				currentPhoto.setStatus(Order.STATUS_ACCEPTED);
				refreshPhotoAt(currentPhoto);
			} else if (requestCode == 105) {
				// Reports success to the calling screen before closing.
				setResult(RESULT_OK);
				finish();
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.btn_left) {
			finish();
		} else if (id == R.id.btn_get_auth_canting) {
			String mobile = mobileEdit.getText().toString();
			String password = passwordEdit.getText().toString();
			String rePassword = rePasswordEdit.getText().toString();
			// The checks run in order (mobile, password, repeated password) and stop at the first
			// failure with its toast.
			if (TextUtils.isEmpty(mobile) || !PhoneValidator.isValidPhone(mobile)) {
				AndroidUtils.showToastResource(this, R.string.claim_mobile_empty);
				return;
			}
			if (TextUtils.isEmpty(password)) {
				AndroidUtils.showToastResource(this, R.string.claim_password_empty);
				return;
			}
			// The repeated password is checked only while its field is visible.
			if (rePasswordEdit.getVisibility() == View.VISIBLE) {
				if (TextUtils.isEmpty(rePassword)) {
					AndroidUtils.showToastResource(this, R.string.claim_password_empty);
					return;
				}
				if (!password.equals(rePassword)) {
					AndroidUtils.showToastResource(this, R.string.claim_password_differ);
					return;
				}
			}
			// State 1 shows an uploading toast, 2 opens a confirm dialog whose OK listener
			// submits, 3 and 4 only show toasts, and any other value opens the summary dialog,
			// whose listener submits.
			int photoState = UploadStatusRenderer.getUploadState(photoList);
			if (photoState == 1) {
				AndroidUtils.showToastResource(this, R.string.photo_is_uploading);
			} else if (photoState == 2) {
				DialogUtils.showConfirmDialog(this, R.string.dialog_title_tip, R.string.claim_photo_failed_some,
						R.string.no_photo_ok, new ClaimVendorSubmitListener(this, mobile, password), R.string.no_photo_cancel);
			} else if (photoState == 3) {
				AndroidUtils.showToastResource(this, R.string.claim_photo_failed_all);
			} else if (photoState == 4) {
				AndroidUtils.showToastResource(this, R.string.claim_photo_zero);
			} else {
				// The summary puts the message, the vendor title, the mobile number and the
				// password on separate lines.
				String msg = getString(R.string.claim_confrim_msg)
						+ "\n"
						+ getString(R.string.claim_confrim_name,
								vendor.getTitle())
						+ "\n"
						+ getString(R.string.claim_confrim_mobile,
								mobile)
						+ "\n"
						+ getString(R.string.claim_confrim_password,
								password);
				DialogUtils.showMessageDialog(this, msg, new ClaimVendorRetrySubmitListener(this, mobile, password));
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.claim_vendor);
		// Must exist before refreshPhotoViews runs at the end of onCreate.
		photoManager = new UploadStatusRenderer(this);
		Intent intent = getIntent();
		// The intent must carry the vendor, since its title and address are read unchecked below.
		vendor = (ShopDetail) intent.getSerializableExtra("EXTRA_VENDOR");
		backButton = (Button) findViewById(R.id.btn_left);
		backButton.setVisibility(View.VISIBLE);
		backButton.setText(R.string.back);
		backButton.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.maintitle);
		vendorNameView = (TextView) findViewById(R.id.tv_vendor_name);
		vendorAddressView = (TextView) findViewById(R.id.tv_vendor_address);
		mobileEdit = (EditText) findViewById(R.id.et_auth_mobile);
		authButton = (Button) findViewById(R.id.btn_get_auth_canting);
		authButton.setOnClickListener(this);
		photoLayout = (LinearLayout) findViewById(R.id.layoutPhoto);
		mobileEdit.setOnFocusChangeListener(this);
		passwordEdit = (EditText) findViewById(R.id.et_auth_Password);
		rePasswordEdit = (EditText) findViewById(R.id.et_auth_RePassword);
		photoList = new ArrayList();
		// Each new screen starts with three empty slots.
		for (int i = 0; i < 3; i++) {
			Order photo = UploadStatusRenderer.newPhoto();
			photoList.add(photo);
		}
		titleView.setText(vendor.getTitle());
		vendorNameView.setText(vendor.getTitle());
		vendorAddressView.setText(vendor.getAddress());
		refreshPhotoViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		if (hasFocus) {
			try {
				// Moves the cursor to the end of the text when a field gains focus; only the
				// mobile field registers this listener.
				EditText edit = (EditText) view;
				edit.setSelection(edit.getText().toString().length());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	public void onRestoreInstanceState(Bundle inState) {
		super.onRestoreInstanceState(inState);
		tempPhotoPath = inState.getString("STATE_PHOTO_FILE");
		// The saved list replaces the three new slots from onCreate, and the views are then
		// rebuilt from it.
		photoList = (ArrayList) inState.getSerializable("STATE_PHOTO_LIST");
		vendor = (ShopDetail) inState.getSerializable("STATE_VENDOR");
		currentPhoto = (Order) inState.getSerializable("STATE_CURRENT_PHOTO");
		refreshPhotoViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// These keys must match the ones read in onRestoreInstanceState.
		outState.putString("STATE_PHOTO_FILE", tempPhotoPath);
		outState.putSerializable("STATE_PHOTO_LIST", photoList);
		outState.putSerializable("STATE_VENDOR", vendor);
		outState.putSerializable("STATE_CURRENT_PHOTO", currentPhoto);
		super.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
}
