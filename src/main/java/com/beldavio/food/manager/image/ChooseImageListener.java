/*
 * Starts the image source the user picked in a dialog. Item 1 opens the gallery picker with
 * request code 100. Item 0 opens the camera with request code 101 and has it save the photo into
 * outputFile. Any other index does nothing. Results come back to the activity's onActivityResult
 * under those codes.
 */
package com.beldavio.food.manager.image;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

final class ChooseImageListener implements DialogInterface.OnClickListener {

	private Activity activity;
	private File outputFile;
	
	ChooseImageListener(Activity activity, File tempFile) {
		this.activity = activity;
		this.outputFile = tempFile;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent;
		
		switch (which) {
		case 1: // from library
			intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			activity.startActivityForResult(intent, 100);
			break;
		case 0: // from camera		
			intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(outputFile));
			activity.startActivityForResult(intent, 101);
			break;
		}
	}
}
