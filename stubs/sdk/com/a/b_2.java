// Stand-in for the outside image loader (AQuery-like): only the members this app calls. The loader, built on an activity.
package com.a;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

public class b_2 {
	private final Activity activity;
	private View view;

	public b_2(Activity activity) {
		this.activity = activity;
	}

	/** The bitmap kept in memory for the url, or null. */
	public Bitmap a(String url) {
		return com.a.b.b.cached(url);
	}

	/** Selects the view the next request loads into. */
	public b_2 a(View view) {
		this.view = view;
		return this;
	}

	/** Runs the callback's request into the selected view. */
	public b_2 a(com.a.b.b callback) {
		callback.load(activity, view);
		return this;
	}
}
