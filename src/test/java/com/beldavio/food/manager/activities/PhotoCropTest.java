/*
 * Drives the album screen's photo picker and the crop screen under Robolectric with native
 * graphics, so bitmaps decode, rotate and scale with real pixels. pick taps the upload button,
 * chooses a source from the alert dialog and returns the intent the album started. The test then
 * feeds results back by hand and expects CropImageActivity to start with the photo's file path.
 * The crop tests build CropImageActivity from the intent ActivityNavigator starts, using JPEGs
 * made by VendorProfileTest.jpeg, and check rotation, the saved size, and the refusals for small
 * images and missing dish names.
 */
package com.beldavio.food.manager.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;

import com.beldavio.food.manager.R;
import com.beldavio.food.manager.TestSupport;
import com.beldavio.food.manager.image.ActivityNavigator;

import java.io.File;
import java.io.FileInputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Picking a photo from the camera or the gallery (job 18) and cropping it (job 19), from the album's upload button. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoCropTest {
	/**
	 * Built in setUp after the card is marked mounted, so the picker is offered unless a test
	 * unmounts it first.
	 */
	private VendorPicsActivity album;

	@Before
	public void setUp() throws Exception {
		TestSupport.server();
		TestSupport.signIn();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		album = Robolectric.buildActivity(VendorPicsActivity.class).setup().get();
	}

	/** Taps the album's upload button and picks the given source (0 camera, 1 gallery); returns the started intent. */
	private Intent pick(int source) {
		album.findViewById(R.id.btn_right).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(source);
		// getNextStartedActivity consumes the intent, so each call sees the next start in order.
		return shadowOf(album).getNextStartedActivity();
	}

	@Test
	public void cameraOrGalleryPhotoGoesToTheCrop() throws Exception {
		// camera: writes to a new file on the card, which is cropped after the shot
		Intent camera = pick(0);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		File shot = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		assertTrue(shot.getPath().startsWith(Environment.getExternalStorageDirectory() + "/lehe_yy_s/photo/"));
		// Moves a generated 1000x800 JPEG to the path the app asked the camera to write.
		VendorProfileTest.jpeg(1000, 800).renameTo(shot);
		shadowOf(album).receiveResult(camera, Activity.RESULT_OK, null);
		Intent crop = shadowOf(album).getNextStartedActivity();
		assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());
		assertEquals(shot.getPath(), crop.getStringExtra("EXTRA_PHOTO_FILE"));
		// gallery: the user's pictures (on the card); the picked image's path is cropped
		Intent gallery = pick(1);
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, gallery.getData());
		File picked = VendorProfileTest.jpeg(800, 600);
		// The gallery answer is given as a file URI; the crop is then expected to receive that
		// file's plain path.
		shadowOf(album).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		assertEquals(picked.getPath(), shadowOf(album).getNextStartedActivity().getStringExtra("EXTRA_PHOTO_FILE"));
	}

	@Test
	public void noCardToastsSdcardNotAvailable() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		// The latest dialog is captured before the tap; if it is unchanged afterwards, the tap
		// opened no source picker.
		Object before = ShadowAlertDialog.getLatestAlertDialog();
		album.findViewById(R.id.btn_right).performClick();
		assertEquals(album.getString(R.string.sdcard_not_available), ShadowToast.getTextOfLatestToast());
		assertEquals(before, ShadowAlertDialog.getLatestAlertDialog());
	}

	/** The crop screen as ActivityNavigator opens it for the given type. */
	private CropImageActivity openCrop(int type, File photo) {
		ActivityNavigator.startCropImage(album, type, photo.getPath());
		// The crop screen is built from the intent the navigator started on the album, so it gets
		// the same extras as in the app.
		return Robolectric.buildActivity(CropImageActivity.class, shadowOf(album).getNextStartedActivity()).setup().get();
	}

	@Test
	public void cropTurnsAndReturnsTheImageWithDishNameAndPrice() throws Exception {
		CropImageActivity crop = openCrop(3, VendorProfileTest.jpeg(1000, 800));
		assertEquals(1000, crop.bitmap.getWidth());
		crop.findViewById(R.id.rotateClockWise).performClick();
		// A clockwise turn swaps width and height: 1000x800 becomes 800x1000.
		assertEquals(800, crop.bitmap.getWidth());
		assertEquals(1000, crop.bitmap.getHeight());
		((EditText) crop.findViewById(R.id.content)).setText("宫保鸡丁");
		((EditText) crop.findViewById(R.id.price)).setText("38");
		crop.findViewById(R.id.btn_right).performClick();
		assertTrue(crop.isFinishing());
		Intent result = shadowOf(crop).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
		assertEquals("宫保鸡丁", result.getStringExtra("EXTRA_DISH_NAME"));
		assertEquals("38", result.getStringExtra("EXTRA_DISH_PRICE"));
		// the centred square (4/5 of the short side, 640) scaled to the upload size
		Bitmap saved = BitmapFactory.decodeStream(new FileInputStream(result.getStringExtra("EXTRA_CROP_IMAGE")));
		assertEquals(480, saved.getWidth());
		assertEquals(480, saved.getHeight());
	}

	@Test
	public void cropChecksSizeAndDishName() throws Exception {
		// Type 5 refuses a 400x300 image with the too-small toast and stays open.
		CropImageActivity small = openCrop(5, VendorProfileTest.jpeg(400, 300));
		small.findViewById(R.id.btn_right).performClick();
		assertEquals(small.getString(R.string.crop_image_toosmall), ShadowToast.getTextOfLatestToast());
		assertFalse(small.isFinishing());
		CropImageActivity dish = openCrop(3, VendorProfileTest.jpeg(1000, 800));
		dish.findViewById(R.id.btn_right).performClick();
		assertEquals(dish.getString(R.string.dish_name_error), ShadowToast.getTextOfLatestToast());
		// A type 3 crop with no dish name sets no result at all.
		assertNull(shadowOf(dish).getResultIntent());
	}
}
