/*
 * Tests for the guest-messages list reached from home's grid and for the thread/compose screen it
 * opens. setUp starts the server, signs in, clears toasts and drops the static
 * HomeLeaveMsgActivity.instance. openMessages loads the vendor into LeheApplication.currentUser,
 * builds home, taps grid entry 2, and waits until rows or the empty layout appear. Row taps and
 * the header button make home start AddLeaveMsgActivity for result. openStarted builds that
 * activity from the recorded intent. Results come from the rendered views, from server.lastParams
 * for the last request per endpoint, and from the stored server state. Work runs on AsyncTask's
 * serial queue, so settle and TestSupport.waitFor are used to wait for it.
 */
package com.beldavio.food.manager.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.beldavio.food.manager.AppConfig;
import com.beldavio.food.manager.LeheApplication;
import com.beldavio.food.manager.R;
import com.beldavio.food.manager.TestSupport;
import com.beldavio.food.manager.image.Md5Utils;
import com.beldavio.food.manager.model.ItemGroup;
import com.beldavio.food.manager.model.Shop;
import com.beldavio.food.manager.model.ShopDetail;
import com.beldavio.food.manager.network.VendorApi;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import vendorserver.VendorServer;

/** Issue 9: guests' messages (jobs 25 and 26) from home's messages entry, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class LeaveMsgTest {
	/**
	 * Fresh per test from TestSupport.server(). lastParams and state are read from it to check
	 * what the app sent and stored.
	 */
	private VendorServer server;
	private SlidingMenuHomeActivity home;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.server();
		TestSupport.signIn();
		ShadowToast.reset();
		// The runner does not reset the app's static fields between tests. Clearing this one makes
		// openMessages read the instance that this test's tap creates, not a leftover from an
		// earlier test.
		HomeLeaveMsgActivity.instance = null;
	}

	private static VendorApi api() {
		return VendorApi.getInstance(RuntimeEnvironment.getApplication());
	}

	/** Home with the vendor loaded (as its profile screen does), then the menu's messages entry (index 2). */
	private HomeLeaveMsgActivity openMessages(String vid) throws Exception {
		// currentUser must be set before home is built, because the messages screen works from
		// that vendor.
		LeheApplication.currentUser = api().getVendorDetail(vid);
		home = Robolectric.buildActivity(SlidingMenuHomeActivity.class).setup().get();
		GridView grid = home.findViewById(R.id.gridview);
		// Asks the adapter for a fresh row view at position 2 and clicks it, which works even
		// before the grid has laid out any children.
		grid.getAdapter().getView(2, null, grid).performClick();
		HomeLeaveMsgActivity messages = HomeLeaveMsgActivity.instance;
		// The wait ends on either outcome, so the same helper serves vendors with messages and
		// vendors without any.
		TestSupport.waitFor(() -> rowCount(messages) > 0 || messages.findViewById(R.id.layoutMessage).getVisibility() == View.VISIBLE);
		settle();
		return messages;
	}

	/** Waits until the tasks started so far (AsyncTask's serial queue) are done and their results delivered. */
	private static void settle() {
		// A serial executor runs tasks one at a time in submission order. This marker can only run
		// after every task queued before it.
		AtomicBoolean done = new AtomicBoolean();
		AsyncTask.SERIAL_EXECUTOR.execute(() -> done.set(true));
		TestSupport.waitFor(done::get);
		// Task results are posted back to the main looper, so idling it delivers them before the
		// caller asserts.
		ShadowLooper.idleMainLooper();
	}

	private static ListView list(Activity activity) {
		return activity.findViewById(R.id.listView);
	}

	/** Rows without the load-more footer. */
	private static int rowCount(Activity activity) {
		ListAdapter adapter = list(activity).getAdapter();
		// A null adapter counts as zero rows. For example, an adapter count of 11 with one footer
		// and no header gives 10.
		return adapter == null ? 0 : adapter.getCount() - list(activity).getFooterViewsCount() - list(activity).getHeaderViewsCount();
	}

	private static View row(Activity activity, int i) {
		ListView list = list(activity);
		// Offsets by the header count so i always indexes data rows, matching rowCount.
		return list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static String toast() {
		// Returns an empty string when no toast has been shown, so callers can use equals and
		// startsWith without a null check.
		return ShadowToast.getTextOfLatestToast() == null ? "" : ShadowToast.getTextOfLatestToast().toString();
	}

	/** Starts what a tap asked the home screen (the messages screen's parent) to open. */
	private AddLeaveMsgActivity openStarted() {
		ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
		// Requires the message screens' request code 106, so a start with any other code fails
		// here.
		assertEquals(106, started.requestCode);
		return Robolectric.buildActivity(AddLeaveMsgActivity.class, started.intent).setup().get();
	}

	/** The owner writes a new top-level message through the app's API, as the send button does. */
	private static void post(String content) throws Exception {
		// A message with no subject id set, which the server stores as a new top-level thread.
		Shop message = new Shop();
		message.setVendorId(TestSupport.VENDOR_ID);
		message.setContent(content);
		api().replyMessage(message);
	}

	@Test
	public void job25_browseMessages() throws Exception {
		// The eight new threads plus the server's three existing ones make 11. The first page
		// shows 10 and the count label shows 11.
		for (int i = 1; i <= 8; i++)
			post("message " + i);
		HomeLeaveMsgActivity messages = openMessages(TestSupport.VENDOR_ID);
		// type 1 is the top-level list request. A thread fetch later sends type 2 with a
		// subject_id.
		assertEquals("1", server.lastParams("vendor_owner_msg").get("type"));
		assertEquals(10, rowCount(messages));
		assertEquals(messages.getString(R.string.msg_count1, 11), text(messages.getWindow().getDecorView(), R.id.message_count));
		View newest = row(messages, 0);
		assertEquals("message 8", text(newest, R.id.content));
		// The newest thread was just posted and so has zero replies.
		assertEquals("0", text(newest, R.id.reply));
		// load more brings the eleventh, the oldest thread
		View footer = list(messages).getAdapter().getView(list(messages).getAdapter().getCount() - 1, null, list(messages));
		footer.findViewById(R.id.footBaseLayout).performClick();
		TestSupport.waitFor(() -> rowCount(messages) == 11);
		// The second page's request carries p=1.
		assertEquals("1", server.lastParams("vendor_owner_msg").get("p"));
		// Index 10 is the eleventh row, the oldest thread, which arrives only with the second
		// page.
		View oldest = row(messages, 10);
		assertEquals("爱吃辣的小王", text(oldest, R.id.title));
		assertEquals("水煮鱼很地道，就是周末排队有点久，能订位吗？", text(oldest, R.id.content));
		assertEquals("2024-03-10 19:20", text(oldest, R.id.date));
		assertEquals("2", text(oldest, R.id.reply));
		// the guest's avatar from the server (120 px) replaces the placeholder
		ImageView avatar = oldest.findViewById(R.id.avatar);
		// The 120 px width proves the server's image replaced the placeholder; any other drawable
		// keeps the wait going.
		TestSupport.waitFor(() -> avatar.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() == 120);
		// a row opens its thread
		oldest.findViewById(R.id.layout_item).performClick();
		AddLeaveMsgActivity thread = openStarted();
		// The thread opened from the oldest row is subject 4001, for the vendor currently loaded.
		assertEquals("4001", thread.leaveMessage.getId());
		assertEquals(TestSupport.VENDOR_ID, thread.vendor.getId());
		assertFalse(thread.isFinishing());
	}

	@Test
	public void job25_checks_emptyView() throws Exception {
		// Signs in a second account straight through the API with the MD5 of its password. The
		// group's name is then used as the session token.
		ItemGroup group = api().login("13900139000", Md5Utils.getInstance().md5("654321"), false);
		AppConfig.token = group.getName();
		// an account whose (first) vendor has no messages: 1005
		LeheApplication.shopList = new ArrayList(group.getItems().subList(1, 2));
		assertEquals("1005", ((ShopDetail) LeheApplication.shopList.get(0)).getId());
		HomeLeaveMsgActivity messages = openMessages("1005");
		assertEquals(View.VISIBLE, messages.findViewById(R.id.layoutMessage).getVisibility());
		assertEquals(View.GONE, list(messages).getVisibility());
	}

	@Test
	public void job26_replyInThreadAndWriteNew() throws Exception {
		HomeLeaveMsgActivity messages = openMessages(TestSupport.VENDOR_ID);
		// With only the three existing threads, newest first, row 2 is the oldest, subject 4001.
		row(messages, 2).findViewById(R.id.layout_item).performClick();
		AddLeaveMsgActivity thread = openStarted();
		// The thread fetch returns two rows for this subject before any reply is sent.
		TestSupport.waitFor(() -> rowCount(thread) == 2);
		assertEquals("2", server.lastParams("vendor_owner_msg").get("type"));
		assertEquals("4001", server.lastParams("vendor_owner_msg").get("subject_id"));
		assertEquals("好的，下周末带朋友过去。", text(row(thread, 1), R.id.reply_content));
		// tapping a message quotes it; the reply goes to that message in this thread
		row(thread, 1).findViewById(R.id.layout_item).performClick();
		EditText edit = thread.findViewById(R.id.content);
		// Tapping a message fills the input with a quote prefix built from the author's name.
		assertEquals(thread.getString(R.string.reply_content, "爱吃辣的小王"), edit.getText().toString());
		edit.append("欢迎！");
		thread.findViewById(R.id.butn_send).performClick();
		TestSupport.waitFor(() -> rowCount(thread) == 3);
		assertEquals(thread.getString(R.string.send_msg_succeed), toast());
		JSONArray stored = server.state().getJSONArray("messages");
		JSONObject reply = stored.getJSONObject(stored.length() - 1);
		assertEquals("4001", reply.getString("subject_id"));
		// The reply stays in thread 4001 but points at the tapped message, 4003, through reply_to.
		assertEquals("4003", reply.getString("reply_to"));
		assertEquals("回复：爱吃辣的小王欢迎！", text(row(thread, 2), R.id.reply_content));
		// A successful send clears the input and adds the reply as a third row.
		assertEquals("", edit.getText().toString());
		// a new message from the header button closes with OK, and the list shows it
		messages.findViewById(R.id.btn_right).performClick();
		AddLeaveMsgActivity write = openStarted();
		// No leaveMessage means compose mode for a new thread rather than a reply.
		assertNull(write.leaveMessage);
		((EditText) write.findViewById(R.id.content)).setText("  本周六店休一天  ");
		write.findViewById(R.id.butn_send).performClick();
		TestSupport.waitFor(write::isFinishing);
		assertEquals("1", server.lastParams("vendor_owner_msg").get("act"));
		// Leading and trailing spaces are trimmed before sending.
		assertEquals("本周六店休一天", server.lastParams("vendor_owner_msg").get("content"));
		assertNull(server.lastParams("vendor_owner_msg").get("subject_id"));
		assertEquals(Activity.RESULT_OK, shadowOf(write).getResultCode());
		// The result is handed to home by hand. Once home has it, the list reloads and shows the
		// new thread first, three existing plus one.
		shadowOf(home).receiveResult(write.getIntent(), Activity.RESULT_OK, null);
		TestSupport.waitFor(() -> rowCount(messages) == 4);
		assertEquals("本周六店休一天", text(row(messages, 0), R.id.content));
	}

	@Test
	public void job26_checks_emptyTextAndFailure() throws Exception {
		HomeLeaveMsgActivity messages = openMessages(TestSupport.VENDOR_ID);
		row(messages, 0).findViewById(R.id.layout_item).performClick();
		AddLeaveMsgActivity thread = openStarted();
		// Waits until the thread fetch has gone out, so the next lastParams check concerns only
		// the send.
		TestSupport.waitFor(() -> "2".equals(server.lastParams("vendor_owner_msg").get("type")));
		EditText edit = thread.findViewById(R.id.content);
		// nothing but punctuation and spaces is not sent
		edit.setText("，。！ ？");
		thread.findViewById(R.id.butn_send).performClick();
		// After settle, any send task queued by the tap would have finished, so a missing act
		// proves no send request reached the server.
		settle();
		assertNull(server.lastParams("vendor_owner_msg").get("act"));
		// a server error keeps the text
		AppConfig.token = "expired";
		edit.setText("可以外卖");
		thread.findViewById(R.id.butn_send).performClick();
		// Formatting the failure string with an empty argument gives its fixed prefix; the rest of
		// the message depends on the server.
		TestSupport.waitFor(() -> toast().startsWith(thread.getString(R.string.send_msg_failed, "")));
		assertEquals("可以外卖", edit.getText().toString());
		assertFalse(thread.isFinishing());
	}
}
