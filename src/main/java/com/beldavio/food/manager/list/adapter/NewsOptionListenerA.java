/*
 * Acts on a choice from the news options dialog for the item held by an `OperationClickListener`.
 * The chosen index is looked up in `options`, and the resulting text is compared with the
 * localized update and delete strings, so `options` must hold those exact strings. Update either
 * opens the news editor or asks for confirmation through `ApplyDialogListener`. Delete asks for
 * confirmation through `DeleteConfirmListener` or `DeleteDialogListener`.
 */
package com.beldavio.food.manager.list.adapter;

import android.content.DialogInterface;

import com.beldavio.food.manager.R;
import com.beldavio.food.manager.image.ActivityNavigator;
import com.beldavio.food.manager.image.DialogUtils;

final class NewsOptionListenerA implements DialogInterface.OnClickListener {

	private OperationClickListener owner;
	private String[] options;

	NewsOptionListenerA(OperationClickListener owner, String[] options) {
		this.owner = owner;
		this.options = options;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// `which` indexes the same array the dialog was built from; a text that matches neither
		// string does nothing.
		String option = options[which];
		if (owner.owner.activity.getString(R.string.news_edit_update)
				.equals(option)) {
			// Broadcast "0" opens the editor directly. Broadcast "1" asks for confirmation first, and
			// only when editable is "1". Any other combination does nothing.
			if ("0".equals(owner.item.getBroadcast())) {
				// The editor receives the message and the adapter's stored filter.
				ActivityNavigator.startIssueNews(owner.owner.activity,
						owner.item, owner.owner.filter);
			} else if ("1".equals(owner.item.getBroadcast())) {
				if ("1".equals(owner.item.getEditable())) {
					DialogUtils.showConfirmDialog(owner.owner.activity,
							R.string.dialog_title_tip,
							R.string.edit_news_alert,
							R.string.ok,
							new ApplyDialogListener(owner.owner,
									owner.item, owner.owner.filter),
							R.string.cancel);
				}
			}
		} else if (owner.owner.activity.getString(R.string.news_edit_delete)
				.equals(option)) {
			// Deletion follows the same broadcast and editable rules, each with its own confirmation
			// message and listener.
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
							new DeleteDialogListener(
									owner.owner, owner.item),
							R.string.cancel);
				}
			}
		}
	}
}
