/*
 * Dialog click callback that opens the issue-news screen through ActivityNavigator. It passes the
 * stored message and summary, and uses the owning news list adapter's activity as the context.
 */
package com.beldavio.food.manager.list.adapter;

import android.content.DialogInterface;

import com.beldavio.food.manager.model.MessageSpec;
import com.beldavio.food.manager.model.Summary;
import com.beldavio.food.manager.image.ActivityNavigator;

final class ApplyDialogListener implements android.content.DialogInterface.OnClickListener {

	ApplyDialogListener(NewsListAdapter newslistadapter, MessageSpec messagespec, Summary summary) {
		owner = newslistadapter;
		item = messagespec;
		this.summary = summary;
	}

	/**
	 * The dialog and the button index are both ignored, so every button leads to the same screen.
	 */
	public final void onClick(DialogInterface dialoginterface, int i) {
		ActivityNavigator.startIssueNews(owner.activity, item, summary);
	}

	private MessageSpec item;
	private Summary summary;
	private NewsListAdapter owner;
}
