/*
 * List footer that inflates its layout into itself and exposes a text label and a progress
 * spinner; setLoading shows or removes the spinner, while setVisibility is redirected to the
 * inflated inner layout.
 */
package com.beldavio.food.manager.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.beldavio.food.manager.R;

public final class LoadMoreFooter extends LinearLayout {
	public int backgroundResId = 0;
	public View footerLayout;
	private TextView textView;
	private ProgressBar progressBar;

	public LoadMoreFooter(Context context) {
		super(context);
		// Inflating with this as root attaches the layout here; footerLayout is the inner view
		// found by its id.
		footerLayout = LayoutInflater.from(getContext()).inflate(
				R.layout.listview_footer_loadmore, this)
				.findViewById(R.id.footBaseLayout);
		this.textView = (TextView) findViewById(R.id.text);
		this.progressBar = (ProgressBar) findViewById(R.id.progress);
		this.setFocusable(false);
	}

	public final void setFooterText(CharSequence cs) {
		this.textView.setText(cs);
	}

	public final void setLoading(boolean value) {
		int visibility = value ? View.VISIBLE : View.GONE;
		this.progressBar.setVisibility(visibility);
	}

	/**
	 * Only the inner layout is shown or hidden, so this container keeps its own visibility.
	 */
	@Override
	public final void setVisibility(int visibility) {
		footerLayout.setVisibility(visibility);
	}
}
