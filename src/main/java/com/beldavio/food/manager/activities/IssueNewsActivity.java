/*
 * Screen for composing a news item for the first shop in the application's shop list, either a new
 * one or an edited copy passed in the launch intent. onCreate fills the form and a single photo
 * slot. Tapping the slot picks or manages a photo, and the picker, camera and crop results come
 * back through onActivityResult, which fills pendingPhoto and starts its upload. The send buttons
 * run submitCoupon, which validates the form, builds newsToSave and then either starts
 * SubmitNewsTask or, for broadcast "1", shows a StepsDialog first. photoList and photoViews are
 * kept index-parallel, and pendingPhoto and photoFilePath carry state from a photo request to its
 * result, including across instance-state saving.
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
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldavio.food.manager.LeheApplication;
import com.beldavio.food.manager.R;
import com.beldavio.food.manager.dialog.StepsDialog;
import com.beldavio.food.manager.image.ActivityNavigator;
import com.beldavio.food.manager.image.AndroidUtils;
import com.beldavio.food.manager.image.DateUtils;
import com.beldavio.food.manager.image.DialogUtils;
import com.beldavio.food.manager.image.ImageFileUtil;
import com.beldavio.food.manager.image.UploadStatusRenderer;
import com.beldavio.food.manager.image.VendorTypeCache;
import com.beldavio.food.manager.model.CategoryInfo;
import com.beldavio.food.manager.model.MessageSpec;
import com.beldavio.food.manager.model.Order;
import com.beldavio.food.manager.model.ShopDetail;
import com.beldavio.food.manager.model.SortableEntry;
import com.beldavio.food.manager.model.Summary;
import com.beldavio.food.manager.task.SubmitNewsTask;
import com.beldavio.food.manager.task.UploadImageTask;

import java.io.File;
import java.util.ArrayList;

public class IssueNewsActivity extends Activity implements View.OnClickListener {
	private Button backButton;
	private TextView balanceDescView;
	private TextView contentInput;
	private TextView normalSendButton;
	private TextView titleView;
	private ShopDetail vendor;
	private Summary couponBalance;
	private TextView startDateView;
	private TextView endDateView;
	private TextView trumpetSendButton;
	private CheckBox trumpetCheckBox;
	private LinearLayout photoLayout;
	private TextView titleInput;
	/**
	 * Set in onCreate by matching sendCount against the items of the first speaker-level category.
	 */
	private int speakerLevelIndex = 0;
	/**
	 * End of the validity period; when it is empty or DateUtils.isMaxDate holds, the end view
	 * shows the no-scope text.
	 */
	String endDate;
	/**
	 * The item being edited; onCreate replaces a missing one with an empty MessageSpec so the
	 * reads that follow can use its fields.
	 */
	private MessageSpec editingNews;
	/**
	 * Photo slot that the current picker, camera and crop round trip will fill; set in
	 * onPhotoClicked before the picker opens and read when the crop result arrives.
	 */
	Order pendingPhoto;
	/**
	 * String form of the edited item's send count, used only to look up speakerLevelIndex.
	 */
	private String sendCount = "";
	UploadStatusRenderer photoHelper;
	/**
	 * Rebuilt by submitCoupon on every send attempt that passes validation.
	 */
	MessageSpec newsToSave;
	/**
	 * "1" for a new item and "3" when editing; it is sent as the first task argument and decides
	 * whether the id is copied.
	 */
	String newsType = "1";
	String startDate;
	/**
	 * Photo slots as Order objects; must be non-null before refreshPhotoViews runs, and is saved
	 * with the instance state.
	 */
	ArrayList photoList = null;
	/**
	 * Views in the same order as photoList, so index i of one matches index i of the other;
	 * onActivityResult relies on that pairing.
	 */
	private ArrayList photoViews = null;
	private View.OnClickListener dateClickListener = new IssueNewsDateClickListener(
			this);
	/**
	 * Path of the temp file handed to the picker dialog, and the crop input for request 101.
	 */
	String photoFilePath = null;

	/**
	 * Discards every slot view and builds one per photoList entry, so a status change only shows
	 * after this is called; each new view sends its clicks to IssueNewsUploadClickListener with
	 * its own Order.
	 */
	final void refreshPhotoViews() {
		photoLayout.removeAllViews();
		if (photoViews == null) {
			photoViews = new ArrayList();
		} else {
			photoViews.clear();
		}
		for (int index = 0; index < photoList.size(); index++) {
			Order order = (Order) photoList.get(index);
			View view = photoHelper
					.createItemView(R.layout.item_img_photo, order);
			view.setOnClickListener(new IssueNewsUploadClickListener(this,
					order));
			photoLayout.addView(view);
			photoViews.add(view);
		}
	}

	/**
	 * Marks the slot as uploading at once, then starts UploadImageTask with the constant 2, the
	 * photo and the vendor id; the callback gets the same view and photo so it can update that
	 * slot when the task ends.
	 */
	final void uploadPhoto(View view, Order photo) {
		UploadStatusRenderer.showUploading(view, photo);
		new UploadImageTask(this, new IssueNewsUploadCallback(this, view, photo))
				.execute(Integer.valueOf(2), photo, vendor.getId());
	}

	// An empty local slot opens the photo picker; any other slot offers the matching actions.
	static void onPhotoClicked(IssueNewsActivity activity, View view,
			ArrayList photos, Order photo) {
		// A slot counts as empty when its status is STATUS_NEW and its step is not 2; pendingPhoto
		// and photoFilePath are set before the dialog opens so the later result can find them.
		if (photo.getStatus() == Order.STATUS_NEW && photo.getStep() != 2) {
			activity.pendingPhoto = photo;
			File file = ImageFileUtil.createTempImageFile();
			if (file != null) {
				activity.photoFilePath = file.getAbsolutePath();
				DialogUtils.showPhotoPickerDialog(activity, file,
						R.string.butn_upload_coupon_image);
			} else {
				// createTempImageFile returned null, so only a toast is shown and no dialog opens.
				AndroidUtils.showToastResource(activity,
						R.string.sdcard_not_available);
			}
		} else {
			// Option sets: a step-1 slot at STATUS_DELIVERING gets show, delete and upload; other
			// step-1 slots get show and delete; a STATUS_DONE slot at any other step gets show and
			// resume; every other slot gets show and delete.
			String[] items;
			if (photo.getStep() == 1) {
				if (photo.getStatus() == Order.STATUS_DELIVERING) {
					items = new String[] {
							activity.getString(R.string.image_click_show),
							activity.getString(R.string.image_click_delete),
							activity.getString(R.string.image_click_upload) };
				} else {
					items = new String[] {
							activity.getString(R.string.image_click_show),
							activity.getString(R.string.image_click_delete) };
				}
			} else if (photo.getStatus() == Order.STATUS_DONE) {
				items = new String[] {
						activity.getString(R.string.image_click_show),
						activity.getString(R.string.image_click_resume) };
			} else {
				items = new String[] {
						activity.getString(R.string.image_click_show),
						activity.getString(R.string.image_click_delete) };
			}
			DialogUtils.showItemsDialog(activity, R.string.image_click_title,
					items, new IssueNewsOptionsListener(activity, photos,
							photo, view));
		}
	}

	// Server photos toggle between deleted and uploaded; local photos are cleared.
	static void removePhoto(IssueNewsActivity activity, Order photo) {
		// Example: a step-2 photo at STATUS_DONE becomes STATUS_COOKING and a second call moves it
		// back to STATUS_DONE; a step-1 photo becomes STATUS_NEW, which onPhotoClicked treats as
		// an empty slot.
		if (2 == photo.getStep()) {
			if (Order.STATUS_DONE == photo.getStatus()) {
				photo.setStatus(Order.STATUS_COOKING);
			} else {
				photo.setStatus(Order.STATUS_DONE);
			}
		} else {
			photo.setStatus(Order.STATUS_NEW);
		}
		activity.refreshPhotoViews();
	}

	private void setPhotoList(ArrayList attachments) {
		// A null list is treated as empty. Exactly one slot is built: with attachments [a, b, c]
		// the slot holds only a, and with none it holds a fresh photo from newPhoto.
		if (attachments == null) {
			attachments = new ArrayList();
		}
		ArrayList photoList = new ArrayList();
		// Only one photo slot is shown
		for (int index = 0; index <= 0; index++) {
			if (attachments.size() > 0) {
				photoList.add((Order) attachments.get(0));
			} else {
				photoList.add(UploadStatusRenderer.newPhoto());
			}
		}
		// The list is replaced before the views are rebuilt so that photoViews matches it again.
		this.photoList = photoList;
		refreshPhotoViews();
	}

	/**
	 * footer is the broadcast flag from onClick, "0" or "1". Each failed check shows a toast and
	 * returns before anything is built, in this order: title, content, dates, upload state.
	 */
	private void submitCoupon(String footer) {
		String title = this.titleInput.getText().toString();
		if (TextUtils.isEmpty(title)) {
			AndroidUtils.showToastResource(this, R.string.coupon_info_no_title);
			return;
		}
		String content = this.contentInput.getText().toString();
		if (TextUtils.isEmpty(content)) {
			AndroidUtils.showToastResource(this,
					R.string.coupon_info_no_content);
			return;
		}
		String currentDate = DateUtils.getCurrentDate();
		// The end date must come after today and after the start date: a compareDate result of
		// zero or more for (today, end) or for (start, end) rejects it. With no end date set, both
		// checks are skipped.
		if (!TextUtils.isEmpty(this.endDate)) {
			if (DateUtils.compareDate(currentDate, this.endDate) >= 0) {
				AndroidUtils
						.showToastResource(this, R.string.end_date_error);
				return;
			}
			if (!TextUtils.isEmpty(this.startDate)) {
				if (DateUtils.compareDate(this.startDate, this.endDate) >= 0) {
					AndroidUtils.showToastResource(this,
							R.string.end_date_error);
					return;
				}
			}
		}
		String channel = "pic";
		// A checked trumpet box sends by "sms", otherwise by "pic".
		if (this.trumpetCheckBox.isChecked()) {
			channel = "sms";
		}
		// Upload state 1 stops the send, so sending waits while a slot is still uploading.
		if (UploadStatusRenderer.getUploadState(this.photoList) == 1) {
			AndroidUtils.showToastResource(this,
					R.string.photo_is_uploading);
			return;
		}
		this.newsToSave = new MessageSpec();
		// Only edits ("3") carry the existing id; a new item leaves the id unset.
		if ("3".equals(this.newsType)) {
			if (this.editingNews != null) {
				this.newsToSave.setId(this.editingNews.getId());
			}
		}
		this.newsToSave.setTitle(title);
		this.newsToSave.setContent(content);
		this.newsToSave.markSent();
		this.newsToSave.setBroadcast(footer);
		this.newsToSave.setChannel(channel);
		this.newsToSave.setStartTime(this.startDate);
		this.newsToSave.setEndTime(this.endDate);
		this.newsToSave.setAttachments(this.photoList);
		// Broadcast "1" shows a StepsDialog and returns, so SubmitNewsTask is not started here in
		// that case. An exception while reading the first speaker-level category prints the trace
		// and also returns without sending.
		if ("1".equals(this.newsToSave.getBroadcast())) {
			try {
				ArrayList items = ((CategoryInfo) VendorTypeCache
						.getInstance(this).speakerLevels.get(0)).getItems();
				VendorTypeCache.toNameArray(items);
				StepsDialog dialog = new StepsDialog(this);
				dialog.setResultListener(new IssueNewsConfirmListener(this,
						dialog));
				dialog.show();
				return;
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
		}
		// Broadcast "0" is sent at once, with no photo argument.
		submitNews(this.newsType, this.newsToSave, null);
	}

	/**
	 * Passes type, vendor id, news and photos to SubmitNewsTask in that order; IssueNewsCallback
	 * receives the result.
	 */
	final void submitNews(String newsType, MessageSpec news, ArrayList photos) {
		new SubmitNewsTask(this, new IssueNewsCallback(this)).execute(
				new Object[] { newsType, vendor.getId(), news, photos });
	}

	final void updateStartDateView() {
		TextView view = (TextView) findViewById(R.id.start_date);
		// An empty or max start date shows start_no_scope; any other value is shown as is.
		if (TextUtils.isEmpty(this.startDate) || DateUtils.isMaxDate(this.startDate)) {
			view.setText(R.string.start_no_scope);
		} else {
			view.setText(this.startDate);
		}
	}

	final void updateEndDateView() {
		TextView view = (TextView) findViewById(R.id.end_date);
		// Same rule for the end date, using end_no_scope.
		if (TextUtils.isEmpty(this.endDate) || DateUtils.isMaxDate(this.endDate)) {
			view.setText(R.string.end_no_scope);
		} else {
			view.setText(this.endDate);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		AndroidUtils.logDebug("LEHE_FOOD_MANAGER", "onActivityResult");
		// Cancelled or failed results go straight to the superclass and change nothing here.
		if (resultCode != Activity.RESULT_OK) {
			super.onActivityResult(requestCode, resultCode, intent);
			return;
		}
		String path;
		// Request 100 carries a Uri. With no authority its path is used directly; otherwise the
		// MediaStore DATA column of the first row gives the file path. Either way the path goes to
		// the crop screen.
		if (requestCode == 100 && intent != null) {
			Uri data = intent.getData();
			if (data != null) {
				try {
					if (TextUtils.isEmpty(data.getAuthority())) {
						path = data.getPath();
					} else {
						Cursor cursor = getContentResolver().query(data,
								new String[] { MediaStore.Images.Media.DATA },
								null, null, null);
						// A null cursor ends handling with a toast and skips the superclass call
						// at the end.
						if (cursor == null) {
							AndroidUtils.showToastResource(this,
									R.string.crop_query_failed);
							return;
						}
						try {
							cursor.moveToFirst();
							path = cursor.getString(cursor
									.getColumnIndex(MediaStore.Images.Media.DATA));
						} finally {
							// Closed in finally so the cursor is released even if reading the
							// column throws.
							cursor.close();
						}
					}
					ActivityNavigator.startCropImage(this, 1, path);
				} catch (Exception e) {
					AndroidUtils.logError(e);
					AndroidUtils.showToastResource(this, R.string.crop_query_failed);
				}
			}
		} else if (requestCode == 101) {
			// Request 101 crops the temp file named when the picker opened; photoFilePath is kept
			// in saved state so it is still there after recreation.
			ActivityNavigator.startCropImage(this, 1, this.photoFilePath);
		} else if (requestCode == 102) {
			// Request 102 returns the crop: pendingPhoto has its step reset, is set to
			// STATUS_ACCEPTED and gets the cropped path, dish name and price.
			path = intent.getStringExtra("EXTRA_CROP_IMAGE");
			String dishName = intent.getStringExtra("EXTRA_DISH_NAME");
			String price = intent.getStringExtra("EXTRA_DISH_PRICE");
			this.pendingPhoto.resetStep();
			this.pendingPhoto.setStatus(Order.STATUS_ACCEPTED);
			this.pendingPhoto.setUrl(path);
			this.pendingPhoto.setDishName(dishName);
			this.pendingPhoto.setPrice(price);
			Order photo = this.pendingPhoto;
			try {
				// Walks the index-parallel lists, switching every slot's click handler to
				// IssueNewsSubmitListener and uploading only the slot equal to pendingPhoto; any
				// exception is printed and ends the loop.
				for (int index = 0; index < this.photoList.size(); index++) {
					Order order = (Order) this.photoList.get(index);
					View view = (View) this.photoViews.get(index);
					view.setOnClickListener(new IssueNewsSubmitListener(this,
							order));
					if (photo.equals(order)) {
						uploadPhoto(view, order);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}

	@Override
	public void onClick(View view) {
		// Normal send passes broadcast "0" and trumpet send passes "1"; other views are ignored.
		if (view.getId() == R.id.butnSendNormal) {
			submitCoupon("0");
		} else if (view.getId() == R.id.butnSendTrumpet) {
			submitCoupon("1");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.issue_news);
		this.photoHelper = new UploadStatusRenderer(this);
		// Always works on the first shop in the application's shop list.
		this.vendor = (ShopDetail) LeheApplication.shopList.get(0);
		this.editingNews = (MessageSpec) getIntent().getSerializableExtra(
				"EXTRA_NEWS");
		this.couponBalance = (Summary) getIntent()
				.getSerializableExtra("EXTRA_COUPON_BALANCE");
		// With an item passed in, the screen edits it as type "3"; otherwise an empty MessageSpec
		// is used so the reads below work on its fields.
		if (this.editingNews != null) {
			this.newsType = "3";
		} else {
			this.editingNews = new MessageSpec();
		}
		this.startDate = this.editingNews.getStartTime();
		this.endDate = this.editingNews.getEndTime();
		this.sendCount = String.valueOf(this.editingNews.getSendCount());
		// Matches sendCount against the first speaker-level category through a SortableEntry whose
		// second field is empty.
		this.speakerLevelIndex = VendorTypeCache.indexOf(
				((CategoryInfo) VendorTypeCache.getInstance(this).speakerLevels
						.get(0)).getItems(), new SortableEntry(this.sendCount, ""));
		if (this.couponBalance == null) {
			this.couponBalance = new Summary();
		}
		this.backButton = (Button) findViewById(R.id.btn_left);
		this.backButton.setVisibility(View.VISIBLE);
		this.backButton.setText(R.string.back);
		this.backButton.setOnClickListener(new IssueNewsCloseListener(this));
		this.titleView = (TextView) findViewById(R.id.maintitle);
		// Type "1" is a new item and shows the issue title; any other type shows the edit title.
		if ("1".equals(this.newsType)) {
			this.titleView.setText(R.string.title_coupon_issue);
		} else {
			this.titleView.setText(R.string.title_coupon_edit);
		}
		this.photoLayout = (LinearLayout) findViewById(R.id.layoutPhoto);
		this.titleInput = (TextView) findViewById(R.id.etTitle);
		this.contentInput = (TextView) findViewById(R.id.etContent);
		this.trumpetCheckBox = (CheckBox) findViewById(R.id.cbCouponType);
		this.startDateView = (TextView) findViewById(R.id.start_date);
		this.endDateView = (TextView) findViewById(R.id.end_date);
		this.balanceDescView = (TextView) findViewById(R.id.tvBalanceDesc);
		this.trumpetSendButton = (TextView) findViewById(R.id.butnSendTrumpet);
		this.normalSendButton = (TextView) findViewById(R.id.butnSendNormal);
		this.trumpetSendButton.setOnClickListener(this);
		this.normalSendButton.setOnClickListener(this);
		this.startDateView.setOnClickListener(this.dateClickListener);
		this.endDateView.setOnClickListener(this.dateClickListener);
		// A single blank slot is shown first; setPhotoList below replaces it from the attachments.
		this.photoList = new ArrayList();
		for (int index = 0; index <= 0; index++) {
			Order photo = UploadStatusRenderer.newPhoto();
			this.photoList.add(photo);
		}
		refreshPhotoViews();
		// editingNews is set by this point, so the form is filled from it; for a new item that
		// means its empty fields.
		if (this.editingNews != null) {
			this.titleInput.setText(this.editingNews.getTitle());
			this.contentInput.setText(this.editingNews.getContent());
			updateStartDateView();
			updateEndDateView();
			setPhotoList(this.editingNews.getAttachments());
			if (this.couponBalance != null
					&& !TextUtils.isEmpty(this.couponBalance
							.getTitle())) {
				this.balanceDescView.setText(this.couponBalance
						.getTitle());
			}
			this.trumpetCheckBox.setChecked("sms".equals(this.editingNews
					.getChannel()));
			// The channel can only be changed while the item has no id.
			if (TextUtils.isEmpty(this.editingNews.getId())) {
				this.trumpetCheckBox.setEnabled(true);
			} else {
				this.trumpetCheckBox.setEnabled(false);
			}
			// Broadcast "1" leaves only the trumpet button and "0" only the normal one; any other
			// value keeps the layout's visibility.
			if ("1".equals(this.editingNews.getBroadcast())) {
				this.normalSendButton.setVisibility(View.GONE);
				this.trumpetSendButton.setVisibility(View.VISIBLE);
			} else if ("0".equals(this.editingNews.getBroadcast())) {
				this.normalSendButton.setVisibility(View.VISIBLE);
				this.trumpetSendButton.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Restores what a photo round trip needs, along with the vendor, so a result that arrives
		// after recreation still finds pendingPhoto and its file.
		this.photoFilePath = savedInstanceState.getString("STATE_PHOTO_FILE");
		this.photoList = (ArrayList) savedInstanceState
				.getSerializable("STATE_PHOTO_LIST");
		this.vendor = (ShopDetail) savedInstanceState
				.getSerializable("STATE_VENDOR");
		this.pendingPhoto = (Order) savedInstanceState
				.getSerializable("STATE_PENDING_PHOTO");
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putString("STATE_PHOTO_FILE", this.photoFilePath);
		outState.putSerializable("STATE_PHOTO_LIST", this.photoList);
		outState.putSerializable("STATE_VENDOR", this.vendor);
		outState.putSerializable("STATE_PENDING_PHOTO", this.pendingPhoto);
		super.onSaveInstanceState(outState);
	}
}
