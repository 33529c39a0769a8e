/*
 * Builds the path for a new photo: a JPEG named by the current time to the second, under
 * LeheApplication.photoDirPath on external storage. Missing parent folders are created. Returns
 * null when external storage is not mounted. Only the folder is made on disk; the image itself is
 * written by whoever uses the path.
 */
package com.beldavio.food.manager.image;

import android.os.Environment;

import com.beldavio.food.manager.LeheApplication;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/** 获取一个图片文件 */
public final class ImageFileUtil {
	
	public static File createTempImageFile() {
		File file = null;
		
		AndroidUtils.logDebug("LEHE_FOOD_MANAGER", " getNewSdcardTempFile() {");
	    
		if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) 	  
	    	return file;
			
	    // get sdcard image director
	    File mSdCardDirectory =  Environment.getExternalStorageDirectory();
	    
	    // get the output image file
	    SimpleDateFormat dateFormat = new SimpleDateFormat( "yyyy-MM-dd_HH.mm.ss" );
	    String filename = LeheApplication.photoDirPath + dateFormat.format(new Date()) + ".jpg";
    	// The name is resolved relative to the external storage root, so photoDirPath is used as a
    	// relative path.
    	file = new File(mSdCardDirectory, filename);
    	
    	/* 检查目录 如目录不存在就创建它 */
	    if (!file.getParentFile().exists())
	    	file.getParentFile().mkdirs();
	    
	    // A file already created in the same second leads to "(1)" being inserted before ".jpg" in
	    // the path.
	    if (file.exists()) { // 如文件存在则自动加序号
	    	String tmp = file.getAbsolutePath().replace(".jpg", "(1).jpg");
	    	file = new File(tmp);
	    }

    	return file;
	}
}
