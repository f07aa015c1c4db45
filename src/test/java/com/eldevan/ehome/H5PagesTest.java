/*
 * Drives the app's hybrid web pages under Robolectric. Each test opens a screen through AppRun and
 * feeds it a link or a plugin call the way page script would. It then checks what the native side
 * did: the screen it started, the URL last loaded into its web view, or what it wrote to the
 * pluginUserData preferences. The helpers below read that state back, and the stub server is
 * brought up before every test because the screens and plugins reach it.
 */
package com.eldevan.ehome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.eldevan.ehome.activity.fragment.secondpager.CordovaCustomerTargetActivity;
import com.eldevan.ehome.activity.fragment.secondpager.CordovaTargetActivity;
import com.eldevan.ehome.activity.fragment.secondpager.CordovaWebViewActivity;
import com.eldevan.ehome.activity.login.LoginActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class H5PagesTest {

	/**
	 * Base for the expected local page URLs. The assertions compare whole strings, so each
	 * expected URL must be joined onto this base exactly as the app joins it, character for
	 * character.
	 */
	private static final String PAGES = "file:///data/data/com.eldevan.ehome/www/";

	@Before
	public void serverUp() throws Exception {
		// Called only so the stub server is running before any screen opens; the returned value is
		// not used here.
		AppRun.server();
	}

	/**
	 * The cast is unchecked; if a layout has no cordovaWebView, this returns null and the shadowOf
	 * calls in the callers fail.
	 */
	private static WebView web(Activity screen) {
		return (WebView) screen.findViewById(R.id.cordovaWebView);
	}

	/** A link the page follows: true when the app took it over. */
	private static boolean follow(Activity screen, String url) {
		// Calls the client's shouldOverrideUrlLoading directly, as the web view would when
		// navigating. The view is looked up twice, and both lookups return the same view.
		return shadowOf(web(screen)).getWebViewClient().shouldOverrideUrlLoading(web(screen), url);
	}

	private static Intent opened() {
		// Robolectric's getNextStartedActivity removes the intent it returns from the queue. Each
		// call therefore yields the next start, and two calls never see the same intent.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private static String pluginUserData(String key) {
		// Gives null when the key is absent; the per-user test relies on this after the store has
		// been cleared.
		return RuntimeEnvironment.getApplication().getSharedPreferences("pluginUserData", Context.MODE_PRIVATE).getString(key, null);
	}

	private static Activity open(Class<? extends Activity> c, String outTarget) throws Exception {
		// Second-level pages take their target from the outTarget extra. Tests that drive a page
		// only through plugins pass an empty string.
		return AppRun.open(new Intent(RuntimeEnvironment.getApplication(), c).putExtra("outTarget", outTarget));
	}

	@Test
	public void linksAreRoutedToTheSecondLevelPages() throws Exception {
		// Every link below is replayed through the login screen's web view client, which does the
		// routing.
		Activity login = AppRun.open(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
		// The __target host stores the query text under the __target key and starts the target
		// page. Once opened, that page loads the main frame page, not the query itself.
		assertTrue(follow(login, "http://__target/?customer_detail"));
		assertEquals("customer_detail", pluginUserData("__target"));
		Intent target = opened();
		assertEquals(CordovaTargetActivity.class.getName(), target.getComponent().getClassName());
		assertEquals(PAGES + "/html/index/home/mainframe.html", shadowOf(web(AppRun.open(target))).getLastLoadedUrl());

		// in__target prefixes the query with the local page base, so html/policy/list.html arrives
		// as a full local URL in outTarget.
		assertTrue(follow(login, "http://in__target/?html/policy/list.html"));
		assertEquals(PAGES + "html/policy/list.html", opened().getStringExtra("outTarget"));

		assertTrue(follow(login, "http://out__target/?www.example.org/news.html"));
		assertEquals("http://www.example.org/news.html", opened().getStringExtra("outTarget"));

		// The report path sits on the host returned by UrlManager.host with an empty argument.
		// Such a link is prefixed like any other, but it starts the plain web view screen instead
		// of the target page.
		String report = com.eldevan.ehome.utils.UrlManager.host("") + "/IRchannel/http/gb2312/quarterly_reports_1.html";
		assertTrue(follow(login, "http://out__target/?" + report));
		Intent reportPage = opened();
		assertEquals(CordovaWebViewActivity.class.getName(), reportPage.getComponent().getClassName());
		assertEquals("http://" + report, reportPage.getStringExtra("outTarget"));

		// A local page link gets false, so the web view loads it itself.
		assertFalse(follow(login, "file:///data/data/com.eldevan.ehome/www/html/index/home/home_index.html"));
	}

	@Test
	public void titleBarRunsThePageMenuAndBackAndCloses() throws Exception {
		Activity page = open(CordovaTargetActivity.class, "");
		// setMenu takes a JSON array holding one JSON string, so the config is escaped twice
		// inside the Java literal. A menu with one entry puts that entry's name on the more
		// button, and a click loads its event as a javascript: URL.
		AppRun.exec(page, "MenusPlugin", "setMenu", "[\"{\\\"title\\\":\\\"保单详情\\\",\\\"menu\\\":[{\\\"event\\\":\\\"share()\\\",\\\"icon\\\":\\\"\\\",\\\"name\\\":\\\"分享\\\"}]}\"]");
		assertEquals("保单详情", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
		TextView more = (TextView) page.findViewById(R.id.tv_more);
		assertEquals("分享", more.getText().toString());
		more.performClick();
		assertEquals("javascript:share()", shadowOf(web(page)).getLastLoadedUrl());
		// The return area does not finish the screen; it hands back to the page script by loading
		// goBack().
		page.findViewById(R.id.ly_return).performClick();
		assertEquals("javascript:goBack()", shadowOf(web(page)).getLastLoadedUrl());

		// With two entries, the button shows a fixed label and a click opens a popup list instead
		// of running an event directly.
		AppRun.exec(page, "MenusPlugin", "setMenu", "[\"{\\\"title\\\":\\\"保单\\\",\\\"menu\\\":[{\\\"event\\\":\\\"a()\\\",\\\"icon\\\":\\\"\\\",\\\"name\\\":\\\"甲\\\"},{\\\"event\\\":\\\"b()\\\",\\\"icon\\\":\\\"\\\",\\\"name\\\":\\\"乙\\\"}]}\"]");
		assertEquals("更多", more.getText().toString());
		more.performClick();
		android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		android.widget.ListView items = (android.widget.ListView) popup.getContentView().findViewById(R.id.lv_popupwindow);
		// Position 1 picks the second entry, so its event b() is the one loaded.
		items.performItemClick(null, 1, 1);
		assertEquals("javascript:b()", shadowOf(web(page)).getLastLoadedUrl());
		// a title with an empty menu
		AppRun.exec(page, "MenusPlugin", "setMenu", "[\"{\\\"title\\\":\\\"保单列表\\\",\\\"menu\\\":[]}\"]");
		// An empty menu array must still update the title.
		assertEquals("保单列表", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());

		// Unlike the return area, the close area finishes the screen.
		page.findViewById(R.id.ly_close).performClick();
		assertTrue(page.isFinishing());
	}

	@Test
	public void closingANestedPageHandsTheBackButtonToItsParent() throws Exception {
		Activity parent = open(CordovaTargetActivity.class, "");
		// The second target page is opened after the first, so it is nested above it.
		Activity child = open(CordovaTargetActivity.class, "");
		// Saving the __close key is how page script asks its screen to close. The value is itself
		// a JSON string, hence the extra escaped quotes.
		AppRun.exec(child, "UserDataOperation", "save", "[\"__close\",\"\\\"close\\\"\",\"\"]");
		assertTrue(child.isFinishing());
		// The child is destroyed before back is pressed, so the parent's return area runs goBack()
		// and the parent stays open rather than finishing.
		AppRun.destroy(child);
		parent.findViewById(R.id.ly_return).performClick();
		assertEquals("javascript:goBack()", shadowOf(web(parent)).getLastLoadedUrl());
		assertFalse(parent.isFinishing());
	}

	@Test
	public void customerPageTogglesTheCollection() throws Exception {
		Activity page = open(CordovaCustomerTargetActivity.class, "customer");
		// A collection array in place of menu makes the collection view visible, and its entry's
		// event runs on a tap.
		AppRun.exec(page, "MenusPlugin", "setMenu", "[\"{\\\"title\\\":\\\"客户详情\\\",\\\"collection\\\":[{\\\"event\\\":\\\"collect()\\\",\\\"icon\\\":\\\"\\\",\\\"name\\\":\\\"收藏\\\",\\\"iscollection\\\":\\\"Y\\\"}]}\"]");
		assertEquals("客户详情", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
		View star = page.findViewById(R.id.collection);
		assertEquals(View.VISIBLE, star.getVisibility());
		star.performClick();
		assertEquals("javascript:collect()", shadowOf(web(page)).getLastLoadedUrl());
		// Switching the same screen back to a plain menu config must still update the title.
		AppRun.exec(page, "MenusPlugin", "setMenu", "[\"{\\\"title\\\":\\\"客户列表\\\",\\\"menu\\\":[]}\"]");
		assertEquals("客户列表", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
	}

	@Test
	public void reportPageLoadsWithTheEncryptedOperator() throws Exception {
		// The value is stored under education, the same key sendMobile writes in the per-user
		// test. The report page reads it as the operator.
		RuntimeEnvironment.getApplication().getSharedPreferences("pluginUserData", Context.MODE_PRIVATE).edit().putString("education", "13800138000").commit();
		Activity page = open(CordovaWebViewActivity.class, "http://reports.example/q1.html");
		String url = shadowOf(web(page)).getLastLoadedUrl();
		assertTrue(url.startsWith("http://reports.example/q1.html?Operator="));
		// Everything after the first '=' is compared with DESUtil.encrypt of the stored value, so
		// any '=' inside the encrypted text remains part of it.
		assertEquals(com.eldevan.ehome.utils.DESUtil.encrypt("13800138000", "YOUR_KEY"), url.substring(url.indexOf('=') + 1));
	}

	@Test
	public void userDataIsKeptPerUserAndAnotherUserClearsIt() throws Exception {
		Activity page = AppRun.open(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
		// save takes a key, a value and a user name; the user name is kept under beanUserName next
		// to the value.
		AppRun.exec(page, "UserDataOperation", "save", "[\"policyNo\",\"P001\",\"zhangsan\"]");
		assertEquals("P001", pluginUserData("policyNo"));
		assertEquals("zhangsan", pluginUserData("beanUserName"));
		// getData answers through the callback text that exec returns, which ends with " s"
		// followed by the value for the matching user.
		assertTrue(AppRun.exec(page, "UserDataOperation", "getData", "[\"policyNo\",\"zhangsan\"]").endsWith(" sP001"));
		// a read without a user name gets nothing, not the earlier read's value
		assertTrue(AppRun.exec(page, "UserDataOperation", "getData", "[\"policyNo\",\"\"]").endsWith(" s"));
		// A different user name gets no value and also removes the stored key, as the null read
		// next shows.
		assertTrue(AppRun.exec(page, "UserDataOperation", "getData", "[\"policyNo\",\"lisi\"]").endsWith(" s"));
		assertEquals(null, pluginUserData("policyNo"));
		// sendMobile stores its argument under education, the key the report page later reads.
		AppRun.exec(page, "UserDataOperation", "sendMobile", "[\"13800138000\"]");
		assertEquals("13800138000", pluginUserData("education"));
	}

	@Test
	public void versionPluginAnswersShellCoreAddressAndUser() throws Exception {
		// coreVersion is taken from versionMin in the sp store; shellVersion is not seeded here
		// and is checked as a fixed value.
		RuntimeEnvironment.getApplication().getSharedPreferences("sp", Context.MODE_PRIVATE).edit().putString("versionMin", "101").commit();
		RuntimeEnvironment.getApplication().getSharedPreferences("pluginUserData", Context.MODE_PRIVATE).edit().putString("beanUserName", "zhangsan").commit();
		Activity page = AppRun.open(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
		String sent = AppRun.exec(page, "CDVSettingOperation", "getVersion", "[]");
		// The JSON starts at the first " {" in the returned text; the +1 skips the space.
		JSONObject version = new JSONObject(sent.substring(sent.indexOf(" {") + 1));
		assertEquals("100", version.getString("shellVersion"));
		assertEquals("101", version.getString("coreVersion"));
		assertEquals("zhangsan", version.getString("ucode"));
		assertEquals("http://" + AppRun.server().address(), version.getString("upgradeAddress"));
	}

	@Test
	public void backPluginAsksBeforeLeaving() throws Exception {
		Activity page = open(CordovaTargetActivity.class, "");
		// confirmExit shows a dialog instead of finishing at once.
		AppRun.exec(page, "BackBtnPlugin", "confirmExit", "[]");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定要退出吗？", shadowOf(dialog).getMessage().toString());
		// 取消 stays, 确定 leaves
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// Settling lets posted work run before the finishing state is read.
		AppRun.settle(200);
		assertFalse(page.isFinishing());
		AppRun.exec(page, "BackBtnPlugin", "confirmExit", "[]");
		// A second confirmExit is needed because the negative button dismissed the first dialog.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppRun.settle(200);
		assertTrue(page.isFinishing());
	}
}
