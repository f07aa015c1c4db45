/*
 * Checks the logged-in tabs and the customer list against the stub server. The tab test opens the
 * tab host and clicks each radio button, checking which activity is current, which H5 page its web
 * view loaded and which target it stored. The customer tests open the list screen, let it settle,
 * and then read the rows by drawing them through the adapter, because drawing is what prunes
 * expired rows from the local cache. Tests that change the served customers restore them in
 * finally and clear the cache.
 */
package com.eldevan.ehome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.eldevan.ehome.activity.customer.SortModel;
import com.eldevan.ehome.activity.fragment.CustomerActivity;
import com.eldevan.ehome.activity.fragment.FindActivity;
import com.eldevan.ehome.activity.fragment.HomeActivity;
import com.eldevan.ehome.activity.fragment.MineActivity;
import com.eldevan.ehome.activity.fragment.SupportActivity;
import com.eldevan.ehome.activity.fragment.UIHome;
import com.eldevan.ehome.activity.fragment.secondpager.CordovaCustomerTargetActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class TabHomeTest {

	/**
	 * URL prefix of the pages as the tabs load them, doubled slash included.
	 */
	private static final String PAGES = "file:///data/data/com.eldevan.ehome/www//html/index/home/";
	private StubServer server;

	@Before
	public void loggedIn() throws Exception {
		server = AppRun.server();
		// Stored before any screen opens, so every test starts logged in.
		RuntimeEnvironment.getApplication().getSharedPreferences("pluginUserData", Context.MODE_PRIVATE).edit().putString("__token", "token-zhang").commit();
	}

	private static String page(Activity tab) {
		return shadowOf((WebView) tab.findViewById(R.id.cordovaWebView)).getLastLoadedUrl();
	}

	private static String title(Activity tab) {
		return ((TextView) tab.findViewById(R.id.tv_title)).getText().toString();
	}

	@Test
	public void tabsShowTheirScreensAndPages() throws Exception {
		UIHome home = (UIHome) AppRun.open(new Intent(RuntimeEnvironment.getApplication(), UIHome.class));
		// The tab host keeps its tabs as local activities; getCurrentActivity returns the one
		// whose page is showing.
		Activity tab = home.getLocalActivityManager().getCurrentActivity();
		assertTrue(tab instanceof HomeActivity);
		assertEquals(PAGES + "home_index.html", page(tab));
		// Each tab writes its own target name under __target in the shared preferences, so only
		// the most recently opened tab's value remains.
		assertEquals("home_home", tab.getSharedPreferences("pluginUserData", Context.MODE_PRIVATE).getString("__target", ""));

		((RadioButton) home.findViewById(R.id.tab_icon_find)).performClick();
		tab = home.getLocalActivityManager().getCurrentActivity();
		assertTrue(tab instanceof FindActivity);
		assertEquals(PAGES + "mainframe.html", page(tab));
		assertEquals("find_Index", tab.getSharedPreferences("pluginUserData", Context.MODE_PRIVATE).getString("__target", ""));
		// The plugin takes a single argument, a JSON string holding the title and the menu items,
		// hence the double escaping; the title it carries replaces the tab's title.
		AppRun.exec(tab, "MenusPlugin", "setMenu", "[\"{\\\"title\\\":\\\"发现·活动\\\",\\\"menu\\\":[{\\\"event\\\":\\\"share()\\\",\\\"icon\\\":\\\"\\\",\\\"name\\\":\\\"分享\\\"}]}\"]");
		assertEquals("发现·活动", title(tab));

		((RadioButton) home.findViewById(R.id.tab_icon_support)).performClick();
		assertTrue(home.getLocalActivityManager().getCurrentActivity() instanceof SupportActivity);
		assertEquals(PAGES + "home_support.html", page(home.getLocalActivityManager().getCurrentActivity()));
		assertEquals("支持", title(home.getLocalActivityManager().getCurrentActivity()));

		((RadioButton) home.findViewById(R.id.tab_icon_mine)).performClick();
		tab = home.getLocalActivityManager().getCurrentActivity();
		assertTrue(tab instanceof MineActivity);
		assertEquals(PAGES + "home_my.html", page(tab));
		assertEquals(View.VISIBLE, tab.findViewById(R.id.push_new).getVisibility());

		((RadioButton) home.findViewById(R.id.tab_icon_customer)).performClick();
		assertTrue(home.getLocalActivityManager().getCurrentActivity() instanceof CustomerActivity);
	}

	private CustomerActivity customers() throws Exception {
		CustomerActivity screen = (CustomerActivity) AppRun.open(new Intent(RuntimeEnvironment.getApplication(), CustomerActivity.class));
		AppRun.settle(1500);
		return screen;
	}

	/** The rows the list shows: section letter and name, as drawn. */
	private static List<String> rows(CustomerActivity screen) {
		// The sticky list wraps a plain ListView, and the rows come from its adapter.
		StickyListHeadersListView list = (StickyListHeadersListView) screen.findViewById(R.id.country_lvcountry);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			SortModel m = (SortModel) list.getAdapter().getItem(i);
			// Drawing each row with no recycled view runs the adapter's per-row work, including
			// the cache pruning the first customer test depends on.
			list.getAdapter().getView(i, null, list.getWrappedList());
			rows.add(m.getSortLetters() + ":" + m.getName());
		}
		return rows;
	}

	@Test
	public void customersAreLoadedCachedAndGroupedByPinyin() throws Exception {
		CustomerActivity screen = customers();
		// 刘洋's validTime has passed: drawing the list deletes the row from the cache
		assertEquals("[A:Anna, L:李娜, W:王芳, Z:张伟]", rows(screen).toString());
		// Four rows remain cached after drawing, and the expired row c005 is gone.
		assertEquals(4, DataSupport.findAll(SortModel.class).size());
		assertTrue(DataSupport.where("dcid = ?", "c005").find(SortModel.class).isEmpty());
		assertEquals("客户", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
	}

	@Test
	public void aCustomerWithoutANameIsListedUnderTheHash() throws Exception {
		org.json.JSONArray all = server.data.getJSONArray("customers");
		// The copy is made by reparsing the first customer's text, so the original object stays
		// unchanged; its empty name must be listed under the hash as "#:".
		all.put(new org.json.JSONObject(all.getJSONObject(0).toString()).put("dcid", "c009").put("custName", "").put("lastUpdateTime", "2026-12-15 10:00:00"));
		try {
			assertTrue(rows(customers()).contains("#:"));
		} finally {
			// Drops the added customer and clears the cached rows, so the list goes back to the
			// original served set.
			all.remove(all.length() - 1);
			DataSupport.deleteAll(SortModel.class);
		}
	}

	@Test
	public void searchFiltersByNameOrPinyin() throws Exception {
		CustomerActivity screen = customers();
		((TextView) screen.findViewById(R.id.filter_edit)).setText("wang");
		assertEquals("[W:王芳]", rows(screen).toString());
		((TextView) screen.findViewById(R.id.filter_edit)).setText("李");
		assertEquals("[L:李娜]", rows(screen).toString());
	}

	@Test
	public void laterLoadsFetchOnlyRowsChangedSinceTheNewestCached() throws Exception {
		customers();
		// The second load must send, as lastUpdateTime, the newest update time among the cached
		// rows, so only rows changed after it come back.
		customers();
		List<java.util.Map<String, String>> sent = server.received("/CustomerList/getCustList.json");
		assertEquals("2026-12-01 08:00:00", sent.get(sent.size() - 1).get("lastUpdateTime"));
	}

	@Test
	public void aReloadInsideTheAppStoresOnlyTheChangedCustomer() throws Exception {
		CustomerActivity screen = customers();
		org.json.JSONObject lina = server.data.getJSONArray("customers").getJSONObject(1);
		// Moving the second customer's update time past the cache's newest makes it the only
		// changed row on the next fetch.
		lina.put("lastUpdateTime", "2026-12-10 10:00:00");
		try {
			// a customer page asks the list to reload, and closes
			screen.getSharedPreferences("pluginUserData", Context.MODE_PRIVATE).edit().putString("title", "Y").commit();
			AppRun.resume(screen);
			AppRun.settle(1500);
			// The changed row replaces its cached copy, so the count stays at four instead of
			// gaining a duplicate.
			assertEquals(4, DataSupport.findAll(SortModel.class).size());
			assertEquals("[A:Anna, L:李娜, W:王芳, Z:张伟]", rows(screen).toString());
		} finally {
			// Restores the served time and clears the cache, which still holds the later time.
			lina.put("lastUpdateTime", "2026-11-20 14:00:00");
			DataSupport.deleteAll(SortModel.class);
		}
	}

	@Test
	public void aRowOpensTheCustomerPage() throws Exception {
		CustomerActivity screen = customers();
		StickyListHeadersListView list = (StickyListHeadersListView) screen.findViewById(R.id.country_lvcountry);
		ListView wrapped = list.getWrappedList();
		// Position 2 of the wrapped list opens the second customer in sorted order, as the __para
		// check shows, so wrapped positions run one ahead of the row order.
		wrapped.performItemClick(null, 2, 0);
		Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(CordovaCustomerTargetActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("customer", opened.getStringExtra("outTarget"));
		assertTrue(screen.getSharedPreferences("pluginUserData", Context.MODE_PRIVATE).getString("__para", "").contains("李娜"));
	}

	@Test
	public void serverFailureShowsTheDialogAndKeepsTheCachedList() throws Exception {
		customers();
		// Removing customers makes the list request fail; the second open must show the warning
		// and still list the four rows cached by the first open.
		Object all = server.data.remove("customers");
		try {
			CustomerActivity screen = customers();
			assertEquals("请退出后重试", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_reason)).getText().toString());
			assertEquals(4, rows(screen).size());
		} finally {
			server.data.put("customers", all);
		}
	}

	@Test
	public void headerRowsAndTheMorePopupOpenTheirCustomerPages() throws Exception {
		CustomerActivity screen = customers();
		StickyListHeadersListView list = (StickyListHeadersListView) screen.findViewById(R.id.country_lvcountry);
		// re_group is a header view inside the wrapped list; clicking it points the customer pages
		// at the group query and opens one.
		list.getWrappedList().findViewById(R.id.re_group).performClick();
		assertEquals("customer_indexCustomer", screen.getSharedPreferences("pluginUserData", Context.MODE_PRIVATE).getString("__target", ""));
		assertTrue(screen.getSharedPreferences("pluginUserData", Context.MODE_PRIVATE).getString("__para", "").contains("customerGroupQuery"));
		assertEquals(CordovaCustomerTargetActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

		// push_new opens a popup window, and each popup item stores its own target and parameters.
		screen.findViewById(R.id.push_new).performClick();
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		popup.findViewById(R.id.customer_preference).performClick();
		assertEquals("customerNew_operate_predilection2", screen.getSharedPreferences("pluginUserData", Context.MODE_PRIVATE).getString("__target", ""));
		screen.findViewById(R.id.push_new).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.customer_new).performClick();
		assertTrue(screen.getSharedPreferences("pluginUserData", Context.MODE_PRIVATE).getString("__para", "").contains("prosp_prospCustomeInfo"));
		// After the new-customer choice, no cached customer rows remain.
		assertTrue(DataSupport.findAll(SortModel.class).isEmpty());
	}
}
