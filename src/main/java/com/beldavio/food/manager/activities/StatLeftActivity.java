/*
 * Shows one category passed in the intent together with a vendor id. Each of its tags becomes a
 * row with its label, keywords highlighted in green and a background chosen by position. The
 * category's URL then loads in a WebView below the rows. A missing category or vendor id closes
 * the screen before any row is built.
 */
package com.beldavio.food.manager.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldavio.food.manager.BaseActivity;
import com.beldavio.food.manager.R;
import com.beldavio.food.manager.model.Category;
import com.beldavio.food.manager.model.TagInfo;
import com.beldavio.food.manager.image.TextHighlighter;

import java.util.ArrayList;

public class StatLeftActivity extends BaseActivity {
	private Button rightButton;
	private TextView titleView;

	private Category detail;
	String vid;
	private LinearLayout contentLayout;//各Item
	private WebView webView;

	/**
	 * Reads detail for the title, so it must run after detail is set; onCreate calls it only after
	 * the null check.
	 */
	@Override
	protected final void initLeftButton() {
		super.initLeftButton();

		titleView = (TextView) findViewById(R.id.maintitle);
		titleView.setText(detail.getName());
		titleView.setVisibility(View.VISIBLE);

		rightButton = (Button) findViewById(R.id.btn_right);
		rightButton.setVisibility(View.INVISIBLE);
	}

	/**
	 * Left empty, so results passed to this activity are ignored.
	 */
	@Override
	public final void handleActivityResult(int requestCode, int resultCode) {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stat_left);
		this.vid = getIntent().getStringExtra("EXTRA_VID");
		this.detail = (Category)getIntent().getSerializableExtra("EXTRA_DETAIL");
		// A null detail or an empty vid ends the activity before any row or WebView is set up.
		if(this.detail == null || TextUtils.isEmpty(this.vid)){
			finish();
			return;
		}

		initLeftButton();

		contentLayout = (LinearLayout) findViewById(R.id.layoutContents);

	    ArrayList list = detail.getTags();
	    if( list != null && list.size()>0) {
	    	for(int i=0; i<list.size(); i++) {
	    		TagInfo tag = (TagInfo) list.get(i);
	    		if(tag == null) continue;
	    		//add item
	    		View item = getLayoutInflater().inflate(R.layout.item_stat_left, null);
	    		TextView tvTemp = (TextView) item.findViewById(R.id.content);
	    		tvTemp.setText(tag.getLabel());
	    		TextHighlighter.highlightKeywords(tvTemp, tag.getKeywords(), getResources().getColor(R.color.green));
				//set background drawable
				boolean isTop = i==0;
				boolean isBottom = i==list.size()-1;
				// Backgrounds follow position: a single row gets 'one', the first row 'top' and
				// the last 'down'. Middle rows keep the layout's own background, so with three
				// tags index 1 is left as is.
				if(isTop && isBottom) {
					tvTemp.setBackgroundResource(R.drawable.selector_list_one);
				} else if(isTop) {
					tvTemp.setBackgroundResource(R.drawable.selector_list_top);
				} else if(isBottom) {
					tvTemp.setBackgroundResource(R.drawable.selector_list_down);
				}
				try {
					// A category that parses to a positive integer adds the arrow and click handler.
					// Non-numeric categories throw, which is caught, and the row is still added without
					// them.
					if(Integer.parseInt(tag.getCategory())>0) {
						tvTemp.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ico_arrow1, 0);//have arrow
						tvTemp.setOnClickListener(new StatLeftItemClickListener(this, tag));
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				contentLayout.addView(item);
	    	}
	    } else
			finish();

		// This is also reached when there were no tags: finish only schedules the close, so the
		// WebView is still set up.
		webView = (WebView) findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setBuiltInZoomControls(true);
		// The page URL is taken from the detail's url field.
		webView.loadUrl(detail.getUrl());
	}
}
