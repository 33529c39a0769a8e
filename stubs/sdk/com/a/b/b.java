// Stand-in for the outside image loader (AQuery-like): only the members this app calls. A bitmap request: fetch, decode, round, then the hook.
package com.a.b;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class b {
	private static final LruCache<String, Bitmap> memory = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};
	private static final Handler main = new Handler(Looper.getMainLooper());

	private String url;
	private Bitmap preset;
	private int radius;
	private boolean memCache, fileCache, fadeIn, fitWidth, retry, roundPreset;

	/** The bitmap kept in memory for the url, or null. */
	public static Bitmap cached(String url) {
		return url == null ? null : memory.get(url);
	}

	/** Bitmap shown while loading. */
	public b a(Bitmap bitmap) {
		preset = bitmap;
		return this;
	}

	/** The image url. */
	public b a(String url) {
		this.url = url;
		return this;
	}

	/** Keeps the bitmap in memory, and takes it from there next time. */
	public b c() {
		memCache = true;
		return this;
	}

	/** Keeps the downloaded bytes in the cache folder, and takes them from there next time. */
	public b f() {
		fileCache = true;
		return this;
	}

	/** Fades a downloaded bitmap in. */
	public b a() {
		fadeIn = true;
		return this;
	}

	/** Decodes at no more than the view's width. */
	public b b() {
		fitWidth = true;
		return this;
	}

	/** Tries the download once more when it fails. */
	public b g() {
		retry = true;
		return this;
	}

	/** Rounds the preset bitmap too. */
	public b h() {
		roundPreset = true;
		return this;
	}

	/** Rounds the corners by radius pixels. */
	public b b(int radius) {
		this.radius = radius;
		return this;
	}

	/** The hook called on the main thread when the request ends: sets the bitmap on the view. */
	public void a(ImageView view, Bitmap bitmap, d status) {
		if (view != null && bitmap != null)
			view.setImageBitmap(bitmap);
	}

	/** Runs the request: called by the loader com.a.b_2. */
	public void load(final Context context, View target) {
		final ImageView view = target instanceof ImageView ? (ImageView) target : null;
		if (view != null && preset != null)
			view.setImageBitmap(roundPreset ? round(preset, radius) : preset);
		final int width = (fitWidth && view != null) ? view.getWidth() : 0;
		new Thread(new Runnable() {
			public void run() {
				int code = 200;
				boolean fromMemory = false;
				Bitmap bitmap = memCache ? cached(url) : null;
				if (bitmap != null) {
					fromMemory = true;
				} else {
					byte[] data = null;
					for (int tries = retry ? 2 : 1; tries > 0 && data == null; tries--) {
						try {
							data = fetch(context);
							code = 200;
						} catch (IOException e) {
							code = e instanceof HttpCode ? ((HttpCode) e).code : -101;
						}
					}
					if (data != null) {
						bitmap = decode(data, width);
						if (bitmap == null)
							code = -103;
						else if (memCache)
							memory.put(url, bitmap);
					}
				}
				final Bitmap result = bitmap == null ? null : round(bitmap, radius);
				final d status = new d(code);
				final boolean fade = fadeIn && !fromMemory && result != null && view != null;
				main.post(new Runnable() {
					public void run() {
						if (fade) {
							AlphaAnimation animation = new AlphaAnimation(0f, 1f);
							animation.setDuration(300);
							view.startAnimation(animation);
						}
						a(view, result, status);
					}
				});
			}
		}).start();
	}

	/** The body of a 200 answer, from the cache folder when kept there. */
	private byte[] fetch(Context context) throws IOException {
		File file = fileCache && context != null && url != null
				? new File(new File(context.getCacheDir(), "images"), Integer.toHexString(url.hashCode())) : null;
		if (file != null && file.exists())
			return read(new FileInputStream(file));
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(30000);
		connection.setReadTimeout(30000);
		try {
			int code = connection.getResponseCode();
			if (code != 200)
				throw new HttpCode(code);
			byte[] data = read(connection.getInputStream());
			if (file != null) {
				file.getParentFile().mkdirs();
				OutputStream out = new FileOutputStream(file);
				try {
					out.write(data);
				} finally {
					out.close();
				}
			}
			return data;
		} finally {
			connection.disconnect();
		}
	}

	private static byte[] read(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0)
				out.write(buffer, 0, n);
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	private static Bitmap decode(byte[] data, int width) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		if (width > 0) {
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(data, 0, data.length, options);
			int sample = 1;
			while (options.outWidth / (sample * 2) >= width)
				sample *= 2;
			options = new BitmapFactory.Options();
			options.inSampleSize = sample;
		}
		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}

	private static Bitmap round(Bitmap source, int radius) {
		if (radius <= 0)
			return source;
		Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		new Canvas(output).drawRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()), radius, radius, paint);
		return output;
	}

	/** A non-200 answer. */
	private static final class HttpCode extends IOException {
		final int code;

		HttpCode(int code) {
			this.code = code;
		}
	}
}
