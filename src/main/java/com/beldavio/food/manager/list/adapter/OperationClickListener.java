/*
 * Click callback on a news item that picks a dialog from the message's broadcast and editable
 * flags. Broadcast "0", and broadcast "1" with editable "1", both offer update and delete, each
 * with its own option listener. Broadcast "1" without editable "1" shows the news dialog, and any
 * other broadcast value shows nothing.
 */
package com.beldavio.food.manager.list.adapter;

import android.view.View;

import com.beldavio.food.manager.R;
import com.beldavio.food.manager.model.MessageSpec;
import com.beldavio.food.manager.image.DialogUtils;

final class OperationClickListener implements android.view.View.OnClickListener {

	OperationClickListener(NewsListAdapter newslistadapter, MessageSpec msgspec) {
		owner = newslistadapter;
		item = msgspec;
	}

	public final void onClick(View view) {
		// Broadcast "0" always offers edit and delete.
		if ("0".equals(item.getBroadcast())) {
			// The order matters: index 0 is update and index 1 is delete. The option listener
			// receives this same array.
			String options[] = new String[2];
			options[0] = owner.activity
					.getString(R.string.news_edit_update);
			options[1] = owner.activity
					.getString(R.string.news_edit_delete);
			DialogUtils.showItemsDialog(owner.activity,
					R.string.dialog_title_tip, options,
					new NewsOptionListenerA(this, options));
		} else if ("1".equals(item.getBroadcast())) {
			// Broadcast "1" offers edit and delete only when editable is "1"; otherwise the news dialog
			// is shown.
			if ("1".equals(item.getEditable())) {
				String options[] = new String[2];
				options[0] = owner.activity
						.getString(R.string.news_edit_update);
				options[1] = owner.activity
						.getString(R.string.news_edit_delete);
				DialogUtils.showItemsDialog(owner.activity,
						R.string.dialog_title_tip, options,
						new NewsOptionListenerB(this, options));
			} else {
				DialogUtils.showNewsDialog(owner.activity);
			}
		}
	}

	final NewsListAdapter owner;
	final MessageSpec item;
}
