/*
 * Screen for writing a message to a vendor: a new message when no thread is passed, or a reply
 * inside an existing thread. onCreate reads the vendor and the optional thread from the intent,
 * and init builds the views. With a thread, init shows the thread's own message as a list header
 * and starts loading its replies. Listener and callback objects call the static helpers to send,
 * reload or clear the quoted message. sendMessage reads vendor, leaveMessage and replyTo to fill
 * the outgoing message.
 */
package com.beldavio.food.manager.activities;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.beldavio.food.manager.R;
import com.beldavio.food.manager.model.ReplyViewHolder;
import com.beldavio.food.manager.model.Shop;
import com.beldavio.food.manager.model.ShopDetail;
import com.beldavio.food.manager.task.LoadMessagesTask;
import com.beldavio.food.manager.task.ReplyMessageTask;
import com.beldavio.food.manager.image.AndroidUtils;
import com.beldavio.food.manager.image.ImageUtils;
import com.beldavio.food.manager.image.StringUtils;
import com.beldavio.food.manager.list.adapter.LeaveMsgReplyAdapter;

import java.util.ArrayList;

public class AddLeaveMsgActivity extends Activity {

	/**
	 * Required: onCreate finishes the screen when the intent carries no vendor, because sending
	 * and loading both read its id.
	 */
	ShopDetail vendor;
	/**
	 * Thread being viewed. It is null when writing a new message; then the send hint is used and
	 * no header or replies are loaded.
	 */
	Shop leaveMessage;

	private Button btnBack;
	private Button btnSend;
	/**
	 * Message chosen by quoteMessage. When it is set, sendMessage attaches its id as the reply
	 * target.
	 */
	Shop replyTo;

	ListView listView;
	LeaveMsgReplyAdapter adapter;
	EditText contentEdit;
	private TextView titleView;
	ArrayList items;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_leave_msg);
		vendor = (ShopDetail) getIntent().getSerializableExtra("EXTRA_VENDOR");
		leaveMessage = (Shop) getIntent().getSerializableExtra("EXTRA_LEAVE_MESSAGE");

		// Returning right after finish keeps init from running, so no view is wired up for a
		// screen without a vendor.
		if (vendor == null) {
			finish();
			return;
		}
		init();
	}

	private void init() {
		btnBack = (Button) findViewById(R.id.btn_left);
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setText(R.string.back);
		btnBack.setOnClickListener(new AddLeaveMsgCloseListener(this));
        this.titleView = (TextView)findViewById(R.id.maintitle);
        this.titleView.setText(R.string.title_add_lm);

		contentEdit = (EditText) findViewById(R.id.content);
		btnSend = (Button) findViewById(R.id.butn_send);
		btnSend.setOnClickListener(new AddLeaveMsgSubmitListener(this));

		if (leaveMessage == null) {
			contentEdit.setHint(R.string.lm_content_hint_send);
		}
		listView = (ListView) findViewById(R.id.listView);
		adapter = new LeaveMsgReplyAdapter(this);

		// The thread's message is shown as a list header, using the same row layout as a reply.
		// Its row gets the item-click listener built with that message.
		if (leaveMessage != null) {
			Shop parent = leaveMessage;
			View headerView = getLayoutInflater().inflate(R.layout.item_leavemsg_reply, null);
			ReplyViewHolder holder = new ReplyViewHolder(headerView);
			holder.titleView.setText(parent.getTitle());
			holder.contentView.setText(parent.getContent());
			holder.dateView.setText(parent.getCommitTime());
			holder.layoutItem.setOnClickListener(new AddLeaveMsgItemClickListener(this, parent));
			ImageUtils.display(this, holder.avatarView, parent.getAvatar(), R.drawable.customer_head);
			headerView.setVisibility(View.VISIBLE);
			listView.addHeaderView(headerView);
			// The first load asks to scroll to the last reply; later reloads through
			// reloadLeaveMessages pass false.
			loadLeaveMessages(true);
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		}
	}

	/**
	 * Precondition: leaveMessage must be non-null, since its id goes into the task with the vendor
	 * id. init calls this only inside that check.
	 */
	private void loadLeaveMessages(boolean scrollToLast) {
		new LoadMessagesTask(this, new AddLeaveMsgLoadCallback(this, scrollToLast)).execute(vendor.getId(), leaveMessage.getId());
	}

	// Helpers called by the listeners and callbacks of this screen.
	static Shop clearReplyTo(AddLeaveMsgActivity activity) {
		// Forgets the quoted message so the next send carries no reply target. The return value is
		// always null.
		activity.replyTo = null;
		return null;
	}

	static void reloadLeaveMessages(AddLeaveMsgActivity activity) {
		activity.loadLeaveMessages(false);
	}

	static void sendMessage(AddLeaveMsgActivity activity) {
		String content = activity.contentEdit.getText().toString().trim();
		// Nothing is sent unless the trimmed text still has characters left after
		// StringUtils.stripPunctuation, so blank input is ignored.
		if (!TextUtils.isEmpty(StringUtils.stripPunctuation(content))) {
			Shop message = new Shop();
			message.setVendorId(activity.vendor.getId());
			message.setContent(content);
			// A thread id files the message under that thread, and a quoted message adds its own
			// id on top of it.
			if (activity.leaveMessage != null) {
				message.setSubjectId(activity.leaveMessage.getId());
			}
			if (activity.replyTo != null) {
				message.setReplyToId(activity.replyTo.getId());
			}
			new ReplyMessageTask(activity, new AddLeaveMsgSendCallback(activity)).execute(message);
		}
	}

	/**
	 * Fills the input with the reply_content string formatted with the author. It puts the cursor
	 * after that text (for example at 9 for a 9-character prefix) and toggles the keyboard.
	 * replyTo is set first, so it stays set even if a later step throws and the exception is only
	 * printed.
	 */
	public final void quoteMessage(Shop message) {
		try {
			replyTo = message;
			String content = getString(R.string.reply_content, message.getAuthor());
			contentEdit.setText(content);
			contentEdit.setSelection(content.length());
			AndroidUtils.toggleKeyboard(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
