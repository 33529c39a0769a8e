/*
 * Lets the user rotate and crop a photo file and, for dish messages, enter a dish name and price
 * before returning. onCreate reads the photo path, upload size, aspect-ratio and face-detection
 * flags and message type from the intent, and sets the title from the message type. updateImage
 * then decodes a downsampled bitmap, applies the EXIF orientation plus the user's rotation, and
 * hands the result to a new CropImageView and ImageCropper. The rotate buttons change the rotation
 * and repeat the whole decode. Confirm delegates to OkClickListener, and returnCroppedImage packs
 * the cropped path, dish name and price into a RESULT_OK intent.
 */
package com.beldavio.food.manager.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldavio.food.manager.R;
import com.beldavio.food.manager.image.AndroidUtils;
import com.beldavio.food.manager.image.ImageCropper;
import com.beldavio.food.manager.views.CropImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class CropImageActivity extends Activity implements View.OnClickListener {
	// Complex ui
	private CropImageView cropView;
	/**
	 * The current decoded and rotated image, shared by the crop view and the cropper; it is
	 * recycled in onDestroy.
	 */
	Bitmap bitmap;
	ImageCropper imageCropper;
	private LinearLayout imageContainer;
	// Button
	private Button rotateClockWiseButton;
	private Button rotateAntiClockWiseButton;
	// Intent info
	private String photoFilePath;

	/**
	 * Passed unchanged to ImageCropper; it is 0 when the intent has no EXTRA_CROPIMAGE_UPLOADSIZE.
	 */
	int uploadSize = 0;

	/**
	 * onCreate overwrites this initializer, and the intent default there is false.
	 */
	private boolean maintainAspectRatio = true;

	private boolean detectFaces = false;
	private LinearLayout.LayoutParams layoutParams;
	/**
	 * Extra degrees from the rotate buttons in steps of 90. It may go negative or past 360, and it
	 * is added to the EXIF angle on every decode.
	 */
	private int rotation = 0;

	/**
	 * Values 1 to 5 each pick a title; 3 also shows the dish name and price fields.
	 */
	int messageType;

	private View contentLayout;
	EditText contentEdit;
	EditText priceEdit;
	/**
	 * Set only by the focus-loss listeners, so each holds the field text as of that field's last
	 * focus loss, or null if it never lost focus.
	 */
	String dishName, dishPrice;

	String croppedImagePath;
	
	//Layout views
	private Button leftButton;
	private Button rightButton;
	private TextView titleView;

	/**
	 * Rotates around the image centre into a new bitmap and recycles the input when a different
	 * bitmap came back. With zero rotation, a null input or an OutOfMemoryError, the input is
	 * returned as it is.
	 */
	private static Bitmap rotateBitmap(Bitmap bitmap, int rotation) {
		if (rotation != 0 && bitmap != null) {
			Matrix matrix = new Matrix();
			matrix.setRotate(rotation, bitmap.getWidth() / 2.0F,
					bitmap.getHeight() / 2.0F);
			try {
				Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0,
						bitmap.getWidth(), bitmap.getHeight(), matrix, true);

				if (bitmap != rotated) {
					bitmap.recycle();
					bitmap = rotated;
				}
			} catch (OutOfMemoryError ex) {

			}
		}
		return bitmap;
	}

	/**
	 * Reads the file twice, first for its size only and then for pixels at a power-of-two sample
	 * size; an IOException on either pass yields null.
	 */
	private static Bitmap decodeSampledBitmap(File file) {
		try {
			BitmapFactory.Options boundsOptions = new BitmapFactory.Options();
			boundsOptions.inTempStorage = new byte[16 * 1024];
			boundsOptions.inJustDecodeBounds = true;

			FileInputStream in = new FileInputStream(file);
			BitmapFactory.decodeStream(in, null, boundsOptions);
			in.close();
			int width = boundsOptions.outWidth, height = boundsOptions.outHeight;
			int scale = 1;
			// Halves only while both halves stay at least 960. For example, 4000x3000 becomes
			// 2000x1500 with scale 2, and then stops because 750 is below 960.
			while (true) {
				if (width / 2 < 960
						|| height / 2 < 960) {
					break;
				}
				width /= 2;
				height /= 2;
				scale *= 2;
			}

			BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
			decodeOptions.inTempStorage = new byte[16 * 1024];
			decodeOptions.inSampleSize = scale;
			in = new FileInputStream(file);
			final Bitmap bitmap = BitmapFactory.decodeStream(in, null, decodeOptions);
			in.close();
			return bitmap;
		} catch (IOException e) {
		}
		return null;
	}

	/**
	 * Decodes the file again on every call instead of rotating the shown bitmap, so the angle
	 * applied is always the EXIF angle plus the button rotation on a fresh decode.
	 */
	private void updateImage() {
		bitmap = null;
		cropView = null;
		imageCropper=null;
		bitmap = decodeSampledBitmap(new File(photoFilePath));

		int degree = 0;
		// Any other EXIF value, including the mirrored ones and the 0 returned when reading fails,
		// leaves degree at 0.
		switch (readExifOrientation()) {
		case ExifInterface.ORIENTATION_ROTATE_90:
			degree = 90;
			break;
		case ExifInterface.ORIENTATION_ROTATE_180:
			degree = 180;
			break;
		case ExifInterface.ORIENTATION_ROTATE_270:
			degree = 270;
			break;

		}

		// For example, EXIF ROTATE_90 plus one anticlockwise press (-90) sums to 0, so
		// rotateBitmap returns the decode unrotated.
		bitmap = rotateBitmap(bitmap, degree + rotation);

		// finish only schedules closing, so the view and cropper below are still built; setBitmap
		// is skipped when the bitmap is null.
		if (bitmap == null) {
			AndroidUtils.showToastResource(this, R.string.crop_decode_failed);
			finish();
		}
		cropView = new CropImageView(this, null);
		cropView.setImageBitmap(bitmap);
		cropView.setDisplayBitmap(bitmap);

		imageCropper = new ImageCropper(this, cropView, uploadSize,
				maintainAspectRatio, detectFaces);
		layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);

		// Clearing the container first keeps a single crop view in it after each rotation.
		imageContainer.removeAllViews();
		imageContainer.addView(cropView, layoutParams);
		if (bitmap != null) {
			imageCropper.setBitmap(bitmap);
		}

	}

	/**
	 * Returns 0 when the EXIF data cannot be read, and updateImage treats that as no rotation.
	 */
	private int readExifOrientation() {
		ExifInterface exifInterface;
		int exifOrientation = 0;
		try {
			exifInterface = new ExifInterface(photoFilePath);
			exifOrientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
		} catch (IOException e) {
			e.printStackTrace();
		}

		AndroidUtils.logDebug("LEHE_FOOD_MANAGER", "got orientation " + exifOrientation);
		return exifOrientation;

	}

	// Hands the cropped image and the dish details back to the caller
	static void returnCroppedImage(CropImageActivity activity) {
		Intent intent = new Intent();
		intent.putExtra("EXTRA_CROP_IMAGE", activity.croppedImagePath);
		intent.putExtra("EXTRA_DISH_NAME", activity.dishName);
		intent.putExtra("EXTRA_DISH_PRICE", activity.dishPrice);
		activity.setResult(RESULT_OK, intent);
		activity.finish();
	}

	private class CropCancelClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Cancelling returns RESULT_CANCELED with no data intent.
			setResult(RESULT_CANCELED);
			finish();
		}

	}

	private class CropConfirmClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// OkClickListener does the saving. Nothing here sets a result directly.
			new OkClickListener(CropImageActivity.this).onClick(v);

		}

	}

	/**
	 * Copies the price text only when the field loses focus.
	 */
	private class CropPriceFocusListener implements View.OnFocusChangeListener {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus == false) {
				dishPrice = priceEdit.getText().toString();
			}
		}
	}

	/**
	 * Copies the name text only when the field loses focus.
	 */
	private class CropNameFocusListener implements View.OnFocusChangeListener {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus == false) {
				dishName = contentEdit.getText().toString();
			}
		}

	}

	@Override
	public void onClick(View v) {
		// Each press moves the rotation by 90 degrees and redecodes the image through updateImage.
		switch (v.getId()) {
		case R.id.rotateClockWise: {
			rotation += 90;
			updateImage();
			break;
		}
		case R.id.rotateAntiClockWise: {
			rotation -= 90;
			updateImage();
			break;
		}

		}
	}

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.crop_image);
		// Hides the status bar for the cropping screen.
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		Intent intent = getIntent();
		messageType = intent.getIntExtra("EXTRA_MESSAGE_TYPE", 0);

		// 倒回
		leftButton = (Button) findViewById(R.id.btn_left);
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setText(R.string.back);
		leftButton.setOnClickListener(new CropCancelClickListener());

		// 写完成
		rightButton = (Button) findViewById(R.id.btn_right);
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setText(R.string.header_ok);
		rightButton.setOnClickListener(new CropConfirmClickListener());

		titleView = (TextView) findViewById(R.id.maintitle);
		// A message type outside 1 to 5 keeps the title from the layout.
		if (messageType == 4) {
			titleView.setText(R.string.crop_title_claim);
		}else if(messageType == 1) {
			titleView.setText(R.string.crop_title_coupon);
		}else if(messageType == 3) {
			titleView.setText(R.string.crop_title_dish);
		}else if(messageType == 2) {
			titleView.setText(R.string.crop_title_news);
		}else if(messageType == 5) {
			titleView.setText(R.string.crop_title_vendor_image);
		}

		photoFilePath = intent.getStringExtra("EXTRA_PHOTO_FILE");

		uploadSize = intent.getIntExtra("EXTRA_CROPIMAGE_UPLOADSIZE", 0);

		maintainAspectRatio = intent.getBooleanExtra(
				"EXTRA_CROPIMAGE_MAINTAINASPECTRATIO", false);

		detectFaces = intent.getBooleanExtra("EXTRA_CROPIMAGE_DETECTFACES",
				false);

		imageContainer = (LinearLayout) findViewById(R.id.image);
		rotateClockWiseButton = (Button) findViewById(R.id.rotateClockWise);
		rotateAntiClockWiseButton = (Button) findViewById(R.id.rotateAntiClockWise);

		contentLayout = findViewById(R.id.layout_content);
		contentEdit = ((EditText) findViewById(R.id.content));
		priceEdit = ((EditText) findViewById(R.id.price));
		// The name and price listeners are attached only for dish messages (type 3), so for every
		// other type dishName and dishPrice stay null.
		if (messageType == 3) {
			contentLayout.setVisibility(View.VISIBLE);
			contentEdit.setOnFocusChangeListener(new CropNameFocusListener());
			priceEdit.setOnFocusChangeListener(new CropPriceFocusListener());

		} else {
			contentLayout.setVisibility(View.GONE);

		}

		rotateClockWiseButton.setOnClickListener(this);
		rotateAntiClockWiseButton.setOnClickListener(this);
		// Runs last because it needs imageContainer, photoFilePath, uploadSize and the crop flags
		// set above.
		updateImage();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees the pixels of the last decoded bitmap when the screen is destroyed.
		if (bitmap != null) {
			bitmap.recycle();
		}
		bitmap = null;

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
