/*
 * Dialog click callback that deletes one news message. It runs a DeleteNewsTask on the adapter's
 * activity and hands it a NewsDeleteTask that reacts to the outcome.
 */
package com.beldavio.food.manager.list.adapter;

import android.content.DialogInterface;

import com.beldavio.food.manager.model.MessageSpec;
import com.beldavio.food.manager.task.DeleteNewsTask;

final class DeleteConfirmListener implements
		android.content.DialogInterface.OnClickListener {

	DeleteConfirmListener(NewsListAdapter newslistadapter, MessageSpec messagespec) {
		adapter = newslistadapter;
		item = messagespec;
	}

	public final void onClick(DialogInterface dialoginterface, int i) {
		// Any dialog button starts the delete; NewsDeleteTask receives the result of the delete
		// task.
		DeleteNewsTask deleteTask = new DeleteNewsTask(adapter.activity,
				new NewsDeleteTask(adapter, item, adapter.activity));
		// Arguments go keyword first, then the message, and adapter.keyword is read at click time.
		deleteTask.execute(new Object[] { adapter.keyword, item });
	}

	private NewsListAdapter adapter;
	private MessageSpec item;
}
