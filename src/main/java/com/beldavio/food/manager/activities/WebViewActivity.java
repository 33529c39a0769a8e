/*
 * Shows a web page inside the app. loadExtras reads the page type, URL and title from the intent,
 * with fallbacks. onCreate sets up the header buttons, picks a title and URL for the known types,
 * configures the WebView with its page, chrome and download listeners, and wires the close, back,
 * forward and refresh buttons. The fields webView, errorMessage and handler are package-visible,
 * so other classes in this package can reach them.
 */
package com.beldavio.food.manager.activities;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.beldavio.food.manager.R;
import com.beldavio.food.manager.image.ProgressDialogHelper;

public class WebViewActivity extends Activity {

	private TextView titleView;

	// Layout parts for Title/WebView
	private View titleLayout = null;
	WebView webView = null;
	private View bottomLayout = null;

	String errorMessage;
	Handler handler = null;

	private View closeButton;
	private View backButton;
	private View forwardButton;
	private View refreshButton;

	private Button leftButton;
	private Button rightButton;

	protected WebViewType type;
	protected String title;

	protected String url;
	/**
	 * This is created during field initialisation with this activity, before onCreate runs.
	 */
	ProgressDialogHelper helper = new ProgressDialogHelper(this);

	protected void loadExtras() {
		type = (WebViewType) (getIntent()
				.getSerializableExtra("EXTRA_WEBVIEW_TYPE"));

		// Defaults to WebViewType.Help.
		if (type == null) {
			type = WebViewType.Help;
		}

		// A null or empty URL falls back to the about page string resource.
		url = getIntent().getStringExtra("EXTRA_WEBVIEW_URL");
		if (TextUtils.isEmpty(url)) {
			url = getString(R.string.url_about);
		}

		title = getIntent().getStringExtra("EXTRA_WEBVIEW_TITLE");
		if (TextUtils.isEmpty(title)) {
			// A null or empty title falls back to the app name.
			title = getString(R.string.app_name);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.com_webview);
		// This must run before the view setup, because type and url decide what follows.
		loadExtras();

		leftButton = (Button) findViewById(R.id.btn_left);
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setText(R.string.header_butn_back);
		leftButton.setOnClickListener(new WebCloseClickListener(this));

		rightButton = (Button) findViewById(R.id.btn_right);
		// INVISIBLE rather than GONE, so the right button keeps its space in the header.
		rightButton.setVisibility(View.INVISIBLE);

		titleView = (TextView) findViewById(R.id.maintitle);
		titleView.setVisibility(View.VISIBLE);

		// Layout parts for Title/WebView
		titleLayout = findViewById(R.id.layoutTitle);
		webView = (WebView) findViewById(R.id.webView);
		bottomLayout = findViewById(R.id.layoutWebBottom);

		// Each known type replaces any URL from the intent with its own resource URL and sets a
		// fixed title. Any other type keeps the intent URL and leaves the title view unset. For
		// example, an intent with a URL but no type still opens the about page, because the type
		// falls back to Help.
		if (type == WebViewType.Help) {
			titleLayout.setVisibility(View.VISIBLE);
			bottomLayout.setVisibility(View.VISIBLE);
			// The close button is hidden for these types, leaving the header back button to close
			// the screen.
			findViewById(R.id.butnClose).setVisibility(View.GONE);
			titleView.setText(R.string.title_help);
			url = getString(R.string.url_about);
		} else if (type == WebViewType.Operate) {
			titleLayout.setVisibility(View.VISIBLE);
			bottomLayout.setVisibility(View.VISIBLE);
			findViewById(R.id.butnClose).setVisibility(View.GONE);
			titleView.setText(R.string.slide_operate);
			url = getString(R.string.url_operation);
		} else if (type == WebViewType.ForgetPwd) {
			titleLayout.setVisibility(View.VISIBLE);
			bottomLayout.setVisibility(View.VISIBLE);
			findViewById(R.id.butnClose).setVisibility(View.GONE);
			titleView.setText(R.string.title_forgetpwd);
			url = getString(R.string.url_forget_pwd);
		}

		// This is assigned before loading starts, so the field is already set when the WebView's
		// clients are called back.
		handler = new WebLoadingHandler(this);
		// JavaScript and built-in zoom are on for every page this activity loads.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.setWebChromeClient(new WebChromeProgressClient(this));
		webView.setDownloadListener(new WebDownloadListener(this));
		webView.setWebViewClient(new WebPageClient(this));
		webView.loadUrl(url);

		// closeButton finds the same view that was hidden above for the known types, so its
		// listener only matters for other types.
		closeButton = findViewById(R.id.butnClose);
		backButton = findViewById(R.id.butnBack);
		forwardButton = findViewById(R.id.butnForward);
		refreshButton = findViewById(R.id.butnRefresh);

		closeButton.setOnClickListener(new WebViewCloseListener(this));
		backButton.setOnClickListener(new WebViewBackListener(this));
		forwardButton.setOnClickListener(new WebViewForwardListener(this));
		refreshButton.setOnClickListener(new WebViewReloadListener(this));
	}
}
