/*
 * Covers the app's start path: application setup, unpacking the shipped H5 bundle, the version and
 * security checks, the H5 and shell update prompts, failures that warn before routing on, the
 * no-network and rooted-device checks, the guide, routing to login or gesture unlock, and crash
 * reporting. Each test starts the stub server, launches the launcher, lets it settle, and then
 * opens the screen the launcher routed to. Tests that change the server's data or the file system
 * undo the change in finally, so the next test finds both as they were.
 */
package com.eldevan.ehome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.eldevan.ehome.activity.locked.UnlockGesturePasswordActivity;
import com.eldevan.ehome.activity.login.LoginActivity;
import com.eldevan.ehome.activity.login.updata.DialogActivity;
import com.eldevan.ehome.activity.splash.SplashActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {

	/**
	 * Folder where the bundle is unpacked on the emulated device; the paths below are built onto
	 * it.
	 */
	private static final String WWW = "/data/data/com.eldevan.ehome/www/";
	private StubServer server;

	@Before
	public void serverUp() throws Exception {
		// Kept so tests can read what the server received and edit the data it serves.
		server = AppRun.server();
	}

	private static SharedPreferences sp(String file) {
		return RuntimeEnvironment.getApplication().getSharedPreferences(file, Context.MODE_PRIVATE);
	}

	/** Opens the launcher, lets the start run, and opens the screen it routes to. */
	private static Activity start() throws Exception {
		AppRun.launch();
		AppRun.settle(2500);
		// next() returns the screen the launcher routed to, or null when the start stopped short,
		// for example behind a warning dialog.
		return AppRun.next();
	}

	@Test
	public void applicationStartRegistersTheServicesOfTheApp() {
		MyApplication app = MyApplication.getInstance();
		assertEquals("wxd0000000debug01", app.getAppId());
		assertNotNull(app.getWxApi());
		assertNotNull(app.getLockPatternUtils());
		assertNotNull(app.locationService);
		// The crash catcher must be the default handler, because the crash test depends on it
		// taking a thread's uncaught exception.
		assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof com.eldevan.ehome.utils.CatchCrash);
	}

	@Test
	public void firstStartUnzipsTheBundleChecksTheVersionAndShowsTheGuide() throws Exception {
		Activity next = start();
		assertTrue(next instanceof SplashActivity);
		assertTrue(new File(WWW + "html/index/home/index.html").isFile());
		// The bundle version is stored as the string "100", and later starts compare against it.
		assertEquals("100", sp("sp").getString("versionCodeMax", null));
		assertEquals("100", server.received("/EldevanRenew/MoblieVersionUpdatingServlet").get(0).get("version"));
		// the bundle's and the app signature's digests go to the security check with the time
		java.util.Map<String, String> check = server.received("/EldevanRenew/SecurityCheckHttpServlet").get(0);
		// MD5 of the bundle asset as hex; BigInteger.toString(16) writes no leading zeros, so the
		// app's digest must be formatted the same way for the match to hold.
		String zip = new java.math.BigInteger(1, java.security.MessageDigest.getInstance("MD5").digest(next.getAssets().open("www.zip").readAllBytes())).toString(16);
		// encode is the MD5 of a concatenation: the MD5 of the signature hex, the bundle digest
		// and the time the app sent. The test rebuilds it from the received time, so no clock is
		// needed.
		assertEquals(StubServer.md5(StubServer.md5("3082011e30820188a003") + zip + check.get("time")), check.get("encode"));
	}

	@Test
	public void sameBundleIsNotUnzippedAgainButANewerOneIs() throws Exception {
		start();
		// The marker is a file the bundle does not contain, so it survives only while the unpacked
		// folder is left untouched.
		File marker = new File(WWW + "marker");
		marker.createNewFile();
		start();
		assertTrue("same bundle, no unzip", marker.exists());
		// Recording 99 makes the shipped 100 look newer, so the next start unpacks again and the
		// marker disappears along with the old folder.
		sp("sp").edit().putString("versionCodeMax", "99").commit();
		start();
		assertFalse("newer bundle unzipped over the old one", marker.exists());
	}

	@Test
	public void newH5VersionIsDownloadedUnzippedAndRecorded() throws Exception {
		start();
		// The server offers H5 version 101, above the shipped 100; after the start, 101 is
		// recorded and its page replaces the shipped one, which is why the page contains v101.
		assertEquals("101", sp("sp").getString("versionMin", null));
		String page = new String(Files.readAllBytes(new File(WWW + "html/index/home/home_support.html").toPath()), StandardCharsets.UTF_8);
		assertTrue(page.contains("v101"));
	}

	@Test
	public void anH5BundleThatFailsIsToldAndNotRecordedAndTheStartGoesOn() throws Exception {
		// the shipped bundle is in place; a folder stands where the update's page goes
		sp("sp").edit().putString("versionCodeMax", "100").commit();
		File blocked = new File(WWW + "html/index/home/home_support.html");
		blocked.delete();
		blocked.mkdirs();
		JSONObject h5 = server.data.getJSONObject("versions").getJSONArray("h5").getJSONObject(0);
		try {
			failedUpdateWarnsThenRoutesOn();
			// a bundle that cannot be downloaded (the server fails it) is told the same way
			blocked.delete();
			// Renaming the key leaves the server's entry without its files; finally renames it
			// back, but only if the renamed key is still present.
			h5.put("files-", h5.remove("files"));
			failedUpdateWarnsThenRoutesOn();
		} finally {
			blocked.delete();
			if (h5.has("files-")) h5.put("files", h5.remove("files-"));
		}
	}

	private static void failedUpdateWarnsThenRoutesOn() throws Exception {
		AppRun.launch();
		AppRun.settle(2500);
		// While the warning is showing, nothing has been routed yet.
		assertNull(AppRun.next());
		// versionMin stays at 100 because a failed update is never recorded.
		assertEquals("the shipped H5 version stays", "100", sp("sp").getString("versionMin", null));
		android.app.Dialog warning = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		assertTrue(warning.isShowing());
		assertEquals("版本检测升级失败", ((TextView) warning.findViewById(R.id.txt_reason)).getText().toString());
		// Tapping the dialog's button lets the start continue, and after settling it reaches the
		// guide.
		warning.findViewById(R.id.ll_btn).performClick();
		AppRun.settle(1500);
		assertTrue(AppRun.next() instanceof SplashActivity);
	}

	@Test
	public void forcedH5UpdateShowsItsHint() throws Exception {
		JSONObject h5 = server.data.getJSONObject("versions").getJSONArray("h5").getJSONObject(0);
		h5.put("is_force", "Y");
		try {
			AppRun.launch();
			AppRun.settle(2500);
			Intent hint = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			// Started intents are popped in order, and any that come before the hint are skipped.
			while (hint != null && !DialogActivity.class.getName().equals(hint.getComponent().getClassName())) {
				hint = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			}
			AppRun.open(hint);
			assertEquals("页面已更新", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
			// a later start in the same process, with nothing newer on the server, shows it no more
			AppRun.launch();
			AppRun.settle(2500);
			// Drains every intent started by the second launch; none of them may be the hint
			// dialog.
			for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
				assertFalse(i.getComponent() != null && DialogActivity.class.getName().equals(i.getComponent().getClassName()));
			}
		} finally {
			// Puts the flag back even when an assertion fails.
			h5.put("is_force", "N");
		}
	}

	@Test
	public void newShellVersionAsksToUpdateAndOpensTheDownload() throws Exception {
		JSONObject shell = server.data.getJSONObject("versions").getJSONObject("shell");
		// A server shell version of 101 against the 100 restored in finally brings up the update
		// prompt.
		shell.put("version", "101");
		try {
			Activity loading = AppRun.launch();
			AppRun.settle(2500);
			Activity dialog = AppRun.next();
			assertTrue(dialog instanceof DialogActivity);
			AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("修复已知问题", shadowOf(alert).getMessage().toString());
			assertEquals("not forced: it can be skipped", android.view.View.VISIBLE, alert.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
			alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			AppRun.settle(200);
			Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, browser.getAction());
			// The download link opens in a browser with the offered version in its file name, and
			// both the dialog and the launcher finish.
			assertTrue(browser.getDataString().endsWith("/download/ehome-101.apk"));
			assertTrue(dialog.isFinishing());
			assertTrue(loading.isFinishing());

			// The version stays at 101, so the next start prompts again, this time as a forced
			// update.
			shell.put("is_force", "Y");
			start();
			assertEquals("forced: no way to skip", android.view.View.GONE, ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
		} finally {
			shell.put("version", "100").put("is_force", "N");
		}
	}

	@Test
	public void failedVersionCheckWarnsThenRoutesOn() throws Exception {
		// Removing the versions object makes the version check fail on the server side; finally
		// puts it back.
		JSONObject versions = (JSONObject) server.data.remove("versions");
		try {
			failedUpdateWarnsThenRoutesOn();
		} finally {
			server.data.put("versions", versions);
		}
	}

	@Test
	public void aBundleThatCannotBeCopiedIsToldAndNotRecorded() throws Exception {
		// the storage refuses the copy: a folder stands where the bundle goes
		File blocked = new File("/data/data/com.eldevan.ehome/www.zip");
		blocked.delete();
		blocked.mkdirs();
		try {
			AppRun.launch();
			AppRun.settle(2500);
			// A failed copy records no bundle version.
			assertNull(sp("sp").getString("versionCodeMax", null));
			TextView reason = (TextView) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.txt_reason);
			assertEquals("版本检测升级失败", reason.getText().toString());
		} finally {
			blocked.delete();
		}
	}

	@Test
	public void withoutNetworkTheSettingsDialogShowsAndNothingRoutes() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network is how the shadow reports that there is no connection.
		shadowOf(cm).setActiveNetworkInfo(null);
		AppRun.launch();
		AppRun.settle(2000);
		assertEquals("网络不可用，是否进行网络设置？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// With only the settings dialog up, the start routes nowhere.
		assertNull(AppRun.next());
	}

	@Test
	public void rootedDeviceGetsTheSafetyTip() throws Exception {
		File su = new File("/system/xbin/su");
		// The non-short-circuit | runs both calls. made is true if either one created something,
		// and cleanup runs only then, so an su file that already existed is left alone. The parent
		// folders are removed only if they are empty.
		boolean made = su.getParentFile().mkdirs() | su.createNewFile();
		try {
			AppRun.launch();
			// The tip is read straight after launch, without settling.
			assertEquals("您的设备已被Root，存在安全风险", ShadowToast.getTextOfLatestToast());
		} finally {
			if (made) {
				su.delete();
				new File("/system/xbin").delete();
				new File("/system").delete();
			}
		}
	}

	@Test
	public void skippingTheGuideStoresItAndOpensTheLoginPage() throws Exception {
		Activity guide = start();
		guide.findViewById(R.id.txt_skip1).performClick();
		// Skipping stores 200 under splash, which is the value later starts need in order to
		// bypass the guide.
		assertEquals(200, sp("sp").getInt("splash", 0));
		Activity login = AppRun.next();
		assertTrue(login instanceof LoginActivity);
		assertEquals("登录", ((TextView) login.findViewById(R.id.tv_title)).getText().toString());
		assertEquals("file:///data/data/com.eldevan.ehome/www//html/index/home/index.html",
				shadowOf((android.webkit.WebView) login.findViewById(R.id.cordovaWebView)).getLastLoadedUrl());
		// The login page's web bridge answers plugin calls, echoing the plugin and action names.
		assertTrue(AppRun.exec(login, "CDVSettingOperation", "getVersion", "[]").contains("CDVSettingOperationgetVersion"));
	}

	@Test
	public void laterStartsSkipTheGuideAndRouteByTheStoredGesture() throws Exception {
		sp("sp").edit().putInt("splash", 200).commit();
		// With the guide marked as seen and no gesture stored, the start goes to login; once any
		// gesture password is stored, it routes to the unlock screen instead.
		assertTrue(start() instanceof LoginActivity);
		sp("isGestureSetting").edit().putString("GesturePassword", "abc").commit();
		assertTrue(start() instanceof UnlockGesturePasswordActivity);
	}

	@Test
	public void crashIsLoggedAndSentToTheCrashServlet() throws Exception {
		// Counts the reports already received so that this crash's report is read at index before,
		// whatever was sent earlier in the run.
		int before = server.received("/EldevanRenew/LogMessageHttpServlet").size();
		Thread t = new Thread(() -> {
			throw new IllegalStateException("boom in the background");
		});
		t.start();
		// join waits at most 30 seconds; the report must have reached the server by then for the
		// received list to hold it.
		t.join(30000);
		java.util.Map<String, String> sent = server.received("/EldevanRenew/LogMessageHttpServlet").get(before);
		assertTrue(sent.get("logMessage").contains("boom in the background"));
		// The fileName sent with the report names a log file under the app's file path, and that
		// file must contain the exception's class name.
		File log = new File(MyApplication.getInstance().getFilePath(RuntimeEnvironment.getApplication()), sent.get("fileName"));
		assertTrue(new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8).contains("IllegalStateException"));
	}
}
