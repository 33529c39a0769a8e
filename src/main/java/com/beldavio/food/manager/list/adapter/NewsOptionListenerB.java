/*
 * Handles a pick in the options dialog shown for one news message, reaching the adapter and the
 * message through the `OperationClickListener` it was built with. The picked entry is looked up in
 * `options` by index and matched by text against the localized update and delete labels, so the
 * array must contain those same strings. A match on update leads to the editor or to an
 * `ApplyDialogListener` confirmation. A match on delete leads to a `DeleteConfirmListener` or
 * `DeleteDialogListener` confirmation.
 */
package com.beldavio.food.manager.list.adapter;

import android.content.DialogInterface;

import com.beldavio.food.manager.R;
import com.beldavio.food.manager.image.ActivityNavigator;
import com.beldavio.food.manager.image.DialogUtils;

final class NewsOptionListenerB implements DialogInterface.OnClickListener {

	private OperationClickListener owner;
	private String[] options;

	NewsOptionListenerB(OperationClickListener owner, String[] options) {
		this.owner = owner;
		this.options = options;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// An entry equal to neither label leaves the choice without effect.
		String option = options[which];
		if (owner.owner.activity.getString(R.string.news_edit_update).equals(option)) {
			// Broadcast "0" edits directly. Broadcast "1" needs editable "1" and a confirmation, and other
			// values are ignored.
			if ("0".equals(owner.item.getBroadcast())) {
				// Passes the message together with the adapter's filter to the editor.
				ActivityNavigator.startIssueNews(owner.owner.activity, owner.item, owner.owner.filter);
			} else if ("1".equals(owner.item.getBroadcast())) {
				if ("1".equals(owner.item.getEditable())) {
					DialogUtils.showConfirmDialog(owner.owner.activity,
							R.string.dialog_title_tip,
							R.string.edit_news_alert,
							R.string.ok,
							new ApplyDialogListener(owner.owner, owner.item, owner.owner.filter),
							R.string.cancel);
				}
			}
		} else if (owner.owner.activity.getString(R.string.news_edit_delete).equals(option)) {
			// Delete mirrors the edit rules. Broadcast "0" and broadcast "1" use different confirmation
			// texts and listeners.
			if ("0".equals(owner.item.getBroadcast())) {
				DialogUtils.showConfirmDialog(owner.owner.activity,
						R.string.dialog_title_tip,
						R.string.delete_msg,
						R.string.ok,
						new DeleteConfirmListener(owner.owner, owner.item),
						R.string.cancel);
			} else if ("1".equals(owner.item.getBroadcast())) {
				if ("1".equals(owner.item.getEditable())) {
					DialogUtils.showConfirmDialog(owner.owner.activity,
							R.string.dialog_title_tip,
							R.string.delete_trumpet_msg,
							R.string.ok,
							new DeleteDialogListener(owner.owner, owner.item),
							R.string.cancel);
				}
			}
		}
	}
}
