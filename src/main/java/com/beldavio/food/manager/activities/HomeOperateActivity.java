/*
 * Web view screen whose page and title come from the EXTRA_WEBVIEW_URL and EXTRA_WEBVIEW_TITLE
 * intent extras, falling back to the about URL and the app name when either is null or empty.
 */
package com.beldavio.food.manager.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.beldavio.food.manager.R;

public class HomeOperateActivity extends WebViewActivity {
    private Button leftButton;

    @Override
    protected final void loadExtras() {
        type = WebViewType.Operate;

        url = getIntent().getStringExtra("EXTRA_WEBVIEW_URL");
        if (TextUtils.isEmpty(url))
            url = getString(R.string.url_about);

        title = getIntent().getStringExtra("EXTRA_WEBVIEW_TITLE");
        if (TextUtils.isEmpty(title))
            title = getString(R.string.app_name);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        leftButton = (Button) findViewById(R.id.btn_left);
        leftButton.setVisibility(View.VISIBLE);
        // getParent is null when the activity runs on its own, so the left button closes it; when
        // hosted inside a parent activity, the button opens the menu instead.
        if (getParent() == null) {
            leftButton.setText(R.string.header_butn_back);
            leftButton.setOnClickListener(new HomeOperateCloseClickListener(
                    this));
        } else {
            leftButton.setText(R.string.header_menu);
            leftButton.setOnClickListener(new HomeOperateMenuClickListener(
                    this));
        }
    }
}
