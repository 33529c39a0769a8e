/*
 * Tests for the vendor's menus list and the add-menu screen. setUp starts the server, signs in,
 * clears toasts and loads the vendor into LeheApplication.currentUser, which the menus screen
 * lists when it is built. Rows are deleted by tapping a row and choosing the dialog's first item.
 * The add screen is opened from the header button with request code 110. Dishes are chosen there
 * by tapping chips or by typing names split at separators, and saving sends them all. Checks read
 * rendered rows, server.lastParams for the vendor_menu endpoint and the menus stored on the
 * server.
 */
package com.beldavio.food.manager.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.beldavio.food.manager.LeheApplication;
import com.beldavio.food.manager.R;
import com.beldavio.food.manager.TestSupport;
import com.beldavio.food.manager.model.MenuInfo;
import com.beldavio.food.manager.network.VendorApi;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import vendorserver.VendorServer;

/** Issue 7: the profile's Menus entry (jobs 20 and 21) against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class MenusTest {
	/**
	 * Fresh per test. lastParams and vendor are read from it.
	 */
	private VendorServer server;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.server();
		TestSupport.signIn();
		ShadowToast.reset();
		loadVendor();
	}

	/** The vendor as the profile screen loads it (HomeInfoVendorCallback sets currentUser). */
	private static void loadVendor() throws Exception {
		LeheApplication.currentUser = VendorApi.getInstance(RuntimeEnvironment.getApplication())
				.getVendorDetail(TestSupport.VENDOR_ID);
	}

	/** HomeInfoActivity starts MenusActivity with no extras. */
	private static MenusActivity openMenus() {
		return Robolectric.buildActivity(MenusActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				MenusActivity.class)).setup().get();
	}

	private static List<String> rows(MenusActivity activity) {
		ListView list = activity.findViewById(R.id.listView);
		List<String> out = new ArrayList<>();
		// The list has no header here, so every adapter position is a menu row. Each row's tvMenus
		// holds that menu's dishes.
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			out.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tvMenus)).getText().toString());
		return out;
	}

	private static void tapDelete(MenusActivity activity, int row) {
		ListView list = activity.findViewById(R.id.listView);
		list.getAdapter().getView(row, null, list).findViewById(R.id.layout_item).performClick();
		// Item 0 of the row's dialog is the delete action.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast() == null ? "" : ShadowToast.getTextOfLatestToast().toString();
	}

	private static int storedMenus(VendorServer server) {
		// The menus stored on the server for the signed-in vendor, independent of what the screen
		// shows.
		return server.vendor(TestSupport.VENDOR_ID).optJSONArray("menus").length();
	}

	@Test
	public void job20_listAndDeleteMenu() throws Exception {
		MenusActivity activity = openMenus();
		// Dishes in a row are joined by two spaces. The vendor starts with two menus.
		assertEquals(List.of("水煮鱼  回锅肉  夫妻肺片  担担面", "宫保鸡丁  麻婆豆腐  米饭"), rows(activity));
		tapDelete(activity, 0);
		TestSupport.waitFor(() -> toast().equals(activity.getString(R.string.del_menus_succeed)));
		assertEquals("2", server.lastParams("vendor_menu").get("act"));
		// Row 0 is menu 2102 of vendor 1001.
		assertEquals("2102", server.lastParams("vendor_menu").get("mid"));
		assertEquals("1001", server.lastParams("vendor_menu").get("vid"));
		assertEquals(List.of("宫保鸡丁  麻婆豆腐  米饭"), rows(activity));
		// Two stored menus minus the deleted one leaves one.
		assertEquals(1, storedMenus(server));
	}

	@Test
	public void job20_checks_failedDeleteAndEmptyView() throws Exception {
		MenusActivity activity = openMenus();
		// the menu is gone on the server meanwhile: the delete fails and the row stays
		MenuInfo gone = new MenuInfo();
		gone.setVendorId(TestSupport.VENDOR_ID);
		gone.setId("2102");
		// Deletes menu 2102 on the server behind the screen's back, so the screen still lists it
		// and its own delete must fail.
		VendorApi.getInstance(activity).deleteDish(gone);
		tapDelete(activity, 0);
		TestSupport.waitFor(() -> toast().startsWith(activity.getString(R.string.del_menus_failed, "")));
		// A failed delete keeps the row.
		assertEquals(2, rows(activity).size());
		tapDelete(activity, 1);
		TestSupport.waitFor(() -> rows(activity).size() == 1);
		// The second delete succeeds, leaving no menus on the server.
		assertEquals(0, storedMenus(server));
		// with no menus the empty view shows instead of the list
		loadVendor();
		MenusActivity empty = openMenus();
		assertEquals(View.VISIBLE, empty.findViewById(R.id.no_message).getVisibility());
		assertEquals(View.GONE, empty.findViewById(R.id.listView).getVisibility());
	}

	/** Opens AddMenusActivity as MenusActivity's add button does. */
	private static AddMenusActivity openAdd(MenusActivity menus) {
		menus.findViewById(R.id.btn_right).performClick();
		ShadowActivity.IntentForResult started = shadowOf(menus).getNextStartedActivityForResult();
		assertEquals(110, started.requestCode);
		return Robolectric.buildActivity(AddMenusActivity.class, started.intent).setup().get();
	}

	private static TextView dishChip(AddMenusActivity activity, String name) {
		// Each child of layoutDishs holds two chips, tvName1 and tvName2. Both are searched, and
		// an unknown name fails the test.
		ViewGroup dishes = activity.findViewById(R.id.layoutDishs);
		for (int i = 0; i < dishes.getChildCount(); i++)
			for (int id : new int[] { R.id.tvName1, R.id.tvName2 }) {
				TextView chip = dishes.getChildAt(i).findViewById(id);
				if (chip.getText().toString().equals(name))
					return chip;
			}
		throw new AssertionError("no dish " + name);
	}

	/** The chosen names as the list above the input shows them. */
	private static List<String> chosen(AddMenusActivity activity) {
		ListView list = activity.findViewById(R.id.listView);
		// The list is wrapped with header or footer views, so the wrapped adapter is read
		// directly. Each of its rows is a group of several name views.
		ListAdapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		List<String> out = new ArrayList<>();
		for (int i = 0; i < adapter.getCount(); i++) {
			ViewGroup row = (ViewGroup) adapter.getView(i, null, list);
			for (int j = 0; j < row.getChildCount(); j++)
				out.add(((TextView) row.getChildAt(j).findViewById(R.id.tvName)).getText().toString());
		}
		return out;
	}

	private static EditText input(AddMenusActivity activity) {
		// Reads the activity's input field directly.
		return activity.inputEdit;
	}

	@Test
	public void job21_addMenu() throws Exception {
		MenusActivity menus = openMenus();
		AddMenusActivity add = openAdd(menus);
		dishChip(add, "鱼香肉丝").performClick();
		input(add).setText("酸辣汤，凉拌黄瓜");
		// The first text splits at its comma into two chosen names. This text has no separator, so
		// it stays in the input and is not listed as chosen yet.
		input(add).setText("米饭");
		assertEquals(List.of("鱼香肉丝", "酸辣汤", "凉拌黄瓜"), chosen(add));
		add.findViewById(R.id.btn_right).performClick();
		TestSupport.waitFor(add::isFinishing);
		assertEquals(add.getString(R.string.add_menus_succeed), toast());
		assertEquals("1", server.lastParams("vendor_menu").get("act"));
		// The saved dishes keep their order: the tapped chip, the two typed names, and the text
		// still in the input, joined with commas.
		assertEquals("鱼香肉丝,酸辣汤,凉拌黄瓜,米饭", server.lastParams("vendor_menu").get("dishes"));
		// Two existing menus plus the new one make three.
		assertEquals(3, storedMenus(server));
		assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
		Intent result = shadowOf(add).getResultIntent();
		assertNotNull(result.getSerializableExtra("EXTRA_MENUS"));
		// The result is passed back by hand. The menus screen puts the new menu at row 0 from the
		// EXTRA_MENUS extra, without a fresh load.
		shadowOf(menus).receiveResult(add.getIntent(), Activity.RESULT_OK, result);
		assertEquals("鱼香肉丝  酸辣汤  凉拌黄瓜  米饭", rows(menus).get(0));
		assertEquals(3, rows(menus).size());
	}

	@Test
	public void job21_checks_separatorsToggleDelAndMax() throws Exception {
		AddMenusActivity add = openAdd(openMenus());
		// every separator the code names splits typed text
		input(add).setText("a,b，c.d。e;f；g h\ni");
		assertEquals(List.of("a", "b", "c", "d", "e", "f", "g", "h", "i"), chosen(add));
		assertEquals("", input(add).getText().toString());
		// Del on empty input removes the last
		input(add).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
		assertEquals(8, chosen(add).size());
		// a dish tap adds it, a second tap removes it
		dishChip(add, "水煮鱼").performClick();
		assertTrue(chosen(add).contains("水煮鱼"));
		dishChip(add, "水煮鱼").performClick();
		assertTrue(!chosen(add).contains("水煮鱼"));
		// at most ten
		input(add).setText("j,k,l,");
		assertEquals(10, chosen(add).size());
		assertEquals(add.getString(R.string.add_menus_error_max), toast());
	}
}
