/*
 * Dialog click callback that starts an asynchronous delete of one news message, using the owning
 * adapter's activity and current keyword.
 */
package com.beldavio.food.manager.list.adapter;

import android.content.DialogInterface;

import com.beldavio.food.manager.model.MessageSpec;
import com.beldavio.food.manager.task.DeleteNewsTask;

final class DeleteDialogListener implements
		android.content.DialogInterface.OnClickListener {

	DeleteDialogListener(NewsListAdapter newslistadapter, MessageSpec messagespec) {
		adapter = newslistadapter;
		item = messagespec;
	}

	/**
	 * Every button index triggers the delete, and NewsDeleteTask gets the adapter, message and
	 * activity to handle the result.
	 */
	public final void onClick(DialogInterface dialoginterface, int i) {
		DeleteNewsTask deleteTask = new DeleteNewsTask(adapter.activity,
				new NewsDeleteTask(adapter, item, adapter.activity));
		// Argument order is keyword, then message.
		deleteTask.execute(new Object[] { adapter.keyword, item });
	}

	private MessageSpec item;
	private NewsListAdapter adapter;
}
