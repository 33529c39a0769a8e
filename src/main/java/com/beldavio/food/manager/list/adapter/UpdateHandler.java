/*
 * Handler that refreshes a reply list adapter when it receives message 1000, and passes any other
 * message to the default handling.
 */
package com.beldavio.food.manager.list.adapter;

import android.os.Handler;
import android.os.Message;

final class UpdateHandler extends Handler {

	UpdateHandler(ReplyListAdapter replylistadapter) {
		adapter = replylistadapter;
	}

	// Message 1000 requests a deferred refresh of the adapter
	public final void handleMessage(Message message) {
		if (message.what == 1000) {
			if (adapter.pendingNotify) {
				adapter.notifyDataSetChanged();
			} else {
				// When no refresh is pending, any further queued 1000 messages are removed before
				// the refresh runs.
				adapter.handler.removeMessages(1000);
				adapter.notifyDataSetChanged();
			}
		} else {
			super.handleMessage(message);
		}
	}

	private ReplyListAdapter adapter;
}
