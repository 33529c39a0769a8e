/*
 * Turns image files into bitmaps and shows remote images in ImageViews. decodeFile and
 * loadCachedBitmap read files under the application's photo directory, the latter naming each file
 * by the MD5 of its trimmed URL. Either may round the corners through roundCorners, which makes a
 * new bitmap. displayImage hands remote loading to AQuery with memory and file caching, after
 * choosing a placeholder.
 */
package com.beldavio.food.manager.image;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.widget.ImageView;

import com.androidquery.AQuery;
import com.androidquery.callback.BitmapAjaxCallback;
import com.beldavio.food.manager.LeheApplication;
import com.beldavio.food.manager.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class ImageUtils {

	static {
		// A downloaded image is decoded from the bytes received, and only then written to the
		// file cache (by default the loader streams it to the file first and decodes the file).
		BitmapAjaxCallback.setDelayWrite(true);
	}

	/**
	 * Fills a rounded rectangle on a transparent ARGB_8888 canvas of the same size, then draws the
	 * source with SRC_IN so source pixels survive only where the rectangle was drawn; the corners
	 * stay transparent. The source is left for the caller to recycle.
	 */
	private static Bitmap roundCorners(Bitmap source, float radius) {
		Bitmap output = Bitmap.createBitmap(source.getWidth(),
				source.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, source.getWidth(),
				source.getHeight());
		RectF rectF = new RectF(rect);
		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		// SRC_IN replaces this fill colour with the source; only the area the fill covers matters.
		paint.setColor(-12434878);
		canvas.drawRoundRect(rectF, radius, radius,
				paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(source, rect, rect, paint);
		return output;
	}

	/**
	 * With a positive width the file is read twice, once for its bounds only and then at a
	 * power-of-two sample size; otherwise it is decoded at full size. A failed read or decode
	 * returns null.
	 */
	public static Bitmap decodeFile(File file, int roundRadius, int width) {
		Bitmap decoded = null;
		int scale = 1;
		try {
			if (width > 0) {

				//预加载bitmap的宽高等信息
				BitmapFactory.Options preOptions = new BitmapFactory.Options();
				preOptions.inTempStorage = new byte[16 * 1024];

				// Decode image size
				preOptions.inJustDecodeBounds = true;
				FileInputStream in = new FileInputStream(file);
				BitmapFactory.decodeStream(in, null,
						preOptions);
				in.close();

				int outputWidth = preOptions.outWidth;
				int outputHeight = preOptions.outHeight;

				while (true) {
					// Halving goes on while both halves still reach width, so neither side falls
					// below it. Example: 1000x800 with width 200 gives 500x400 (scale 2), then
					// 250x200 (scale 4), and stops as 125 < 200, so inSampleSize is 4.
					if (!(outputWidth / 2 >= width && outputHeight / 2 >= width)) {
						break;
					}
					outputWidth /= 2;
					outputHeight /= 2;
					scale *= 2;
				}
				BitmapFactory.Options decodeOpt = new BitmapFactory.Options();
				decodeOpt.inTempStorage = new byte[16 * 1024];
				decodeOpt.inSampleSize = scale;
				in = new FileInputStream(file);
				decoded = BitmapFactory.decodeStream(in,
						null, decodeOpt);
				in.close();
			} else {
				AndroidUtils.logDebug("LEHE_FOOD_MANAGER",
						"ImageLoader return original bitmap: " + file.length()
								+ " filename: " + file.getAbsolutePath());
				FileInputStream in = new FileInputStream(file);
				decoded = BitmapFactory
						.decodeStream(in);
				in.close();

			}
		} catch (IOException e) {
		}
		if (decoded == null)
			return null;
		Bitmap result;
		// When rounded, the decoded bitmap is recycled and only the new copy is returned.
		if (roundRadius > 0) {
			result = roundCorners(decoded, roundRadius);
			decoded.recycle();
		} else {
			result = decoded;
		}
		return result;
	}

	/**
	 * 
	 * 读取本地缓存的图片文件
	 * 
	 * @param fileName
	 *            图片的地址（URL）
	 * @param cornerRadius
	 *            图片的圆角半径
	 */
	public static Bitmap loadCachedBitmap(String fileName, int cornerRadius) {

		// Null, blank and the text "NULL" in any case all count as no image.
		if ((fileName == null) || (fileName.trim().equals(""))
				|| (fileName.trim().equalsIgnoreCase("NULL"))) {
			return null;
		}
		fileName = fileName.trim();
		String md5String = Md5Utils.getInstance().md5(fileName);

		Bitmap result = null;

		String photoDir = LeheApplication.getPhotoDirectory();
		if (TextUtils.isEmpty(photoDir) || TextUtils.isEmpty(md5String))
			return result;

		File imageFile = new File(photoDir, md5String);
		try {
			if (imageFile.exists()) {

				// 读取已存在的图片
				final BitmapFactory.Options preOptions = new BitmapFactory.Options();
				preOptions.inTempStorage = new byte[16 * 1024];
				// Decoded at full size with no sampling; if the decode fails and the radius is
				// positive, roundCorners throws and the catch below returns null.
				Bitmap originBitmap = BitmapFactory.decodeFile(imageFile.getPath(), preOptions);

				// 设置图片的圆角
				Bitmap fixedBitmap = null;
				if (cornerRadius > 0) {
					fixedBitmap = roundCorners(originBitmap, cornerRadius);
				}

				if (fixedBitmap != null) {
					originBitmap.recycle();
					result = fixedBitmap;
				} else {
					result = originBitmap;
				}
				return result;
			}
		} catch (Exception e) {
			return result;
		}
		return result;
	}

	public static void display(Activity context, ImageView imageView, String url, int defaultResourceId) {
		BitmapLoadCallback callback = new BitmapLoadCallback(imageView);
		displayImage(context, imageView, url, defaultResourceId, callback, 5);
	}
	
	public static void displayImage(Activity context, ImageView imageView,
			String url, int defaultResourceId, BitmapAjaxCallback callback, int corner) {
		// Only in debuggable builds with localNetEnabled is the host text swapped for the test
		// host from resources.
		if (url != null && LeheApplication.isDebuggable
				&& LeheApplication.localNetEnabled) {
			url = url.replace("img.example", context.getString(R.string.test_img_host));
		}
		AndroidUtils.logDebug("LEHE_FOOD_MANAGER", String.format("IMAGE %s", url));
		AQuery loader = new AQuery(context);

		// corner is given in dip; AQuery rounds in pixels.
		int cornerRadius = AndroidUtils.dipToPx(context, corner);
		String normalImageUrl = StringUtils.toNormalImageUrl(url);
		// The placeholder is looked for first in AQuery's memory cache, keyed by the normalised
		// URL, then in the raw resource.
		Bitmap bitmap = loader.getCachedImage(normalImageUrl);
		if (bitmap == null) {
			if (defaultResourceId != 0) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inTempStorage = new byte[16 * 1024];
				// RGB_565 stores two bytes per pixel rather than four and keeps no alpha.
				options.inPreferredConfig = Bitmap.Config.RGB_565;
				options.inPurgeable = true;
				options.inInputShareable = true;

				InputStream is = context.getResources().openRawResource(
						defaultResourceId);
				bitmap = BitmapFactory.decodeStream(is, null, options);
				try {
					is.close();
				} catch (IOException e) {
				}
			} else {
				bitmap = null;
			}
		}

		// 设置默认图像
		if (bitmap != null) {
			// The preset bitmap fills the view until the load completes.
			callback.preset(bitmap);
		}
		BitmapAjaxCallback builder = callback.memCache(true).url(url).fileCache(true)
				.animation(AQuery.FADE_IN_FILE);
		// The width is read when this runs, so a view not yet laid out passes 0.
		builder = builder.targetWidth(imageView.getWidth());
		builder.retry(1).round(cornerRadius);
		loader.id(imageView).image(callback);
	}

	/**
	 * Never rounds; a reqWidth of 0 or less decodes at full size.
	 */
	public static Bitmap loadFile(String filePath, int reqWidth) {
		return decodeFile(new File(filePath), 0, reqWidth);
	}

}
