/*
 * Test harness shared by the app's tests. Each test calls server() first, which resets statics
 * left by an earlier test and points the app at the stub server. open or launch then builds
 * activities through Robolectric and keeps their controllers, so resume and destroy drive the same
 * instance. next() follows the app's startActivity calls, exec drives a Cordova plugin the way the
 * page's bridge does, and settle runs the main looper while background threads answer. texts and
 * describe read screens for assertions and failure messages.
 */
package com.eldevan.ehome;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/**
 * Runs the app as a device would: the stub server up and the app's setting pointed at it, then
 * the launcher and every screen it starts, one after another, with the main looper run between.
 */
public class AppRun {

	/**
	 * Shared by every call in the JVM, and created once under server()'s class lock.
	 */
	private static StubServer server;

	/**
	 * The stub server of this JVM, started on first use; the ehome.server setting points at it.
	 * Each test is a new process of the app: the app's statics that hold the last process's
	 * screens are let go.
	 */
	public static synchronized StubServer server() throws Exception {
		com.eldevan.ehome.utils.ShowDialogClass.dialog = null;
		// nor is the last process's crash handler, which this process's handler would hand on to
		Thread.UncaughtExceptionHandler crash = Thread.getDefaultUncaughtExceptionHandler();
		if (crash instanceof com.eldevan.ehome.utils.CatchCrash) {
			org.robolectric.util.ReflectionHelpers.setField(crash, "mDefaultHandler", null);
		}
		// a device has its ANDROID_ID, the device id that the app sends; the app reads it through
		// Settings.System, which a device answers from Settings.Secure and the host does not
		android.content.ContentResolver settings = RuntimeEnvironment.getApplication().getContentResolver();
		android.provider.Settings.Secure.putString(settings, android.provider.Settings.Secure.ANDROID_ID, "3f9a2c71e0b54d86");
		android.provider.Settings.System.putString(settings, android.provider.Settings.Secure.ANDROID_ID, "3f9a2c71e0b54d86");
		// The property is set only on the first start, so every later test keeps the same address.
		if (server == null) {
			server = new StubServer("stubs/server/data.json");
			System.setProperty("ehome.server", server.address());
		}
		return server;
	}

	/** Runs the main looper (and the delays on it) until background work has answered. */
	public static void settle(long millis) {
		// The deadline bounds the wait, but the loop body always runs at least once, so settle(0)
		// still idles the looper for one pass.
		long end = System.currentTimeMillis() + millis;
		do {
			// Each pass runs the tasks due within the next second of looper time, then sleeps 20
			// ms of wall time so background threads can post their answers.
			ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// An interrupt ends the wait without the final idle.
				return;
			}
		} while (System.currentTimeMillis() < end);
		// A last pass runs whatever background work posted during the final sleep.
		ShadowLooper.idleMainLooper();
	}

	/**
	 * The launcher opened as a device opens it. An installed app is signed, so the package carries
	 * its signing certificate.
	 */
	public static Activity launch() throws Exception {
		android.content.pm.PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		Shadows.shadowOf(pm).getInternalMutablePackageInfo("com.eldevan.ehome").signatures =
				new android.content.pm.Signature[] { new android.content.pm.Signature("3082011e30820188a003".getBytes()) };
		return open(pm.getLaunchIntentForPackage("com.eldevan.ehome"));
	}

	/** Creates, starts and resumes the activity an intent names, as the system would. */
	public static Activity open(Intent intent) throws Exception {
		// The host has no SDK sandbox, whose check would stop LocalActivityManager (the tab home's
		// host of its tab screens): the device's sandbox-activity flag is off.
		com.android.sdksandbox.flags.FakeFeatureFlagsImpl flags = new com.android.sdksandbox.flags.FakeFeatureFlagsImpl(new com.android.sdksandbox.flags.FeatureFlagsImpl());
		flags.setFlag(com.android.sdksandbox.flags.Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		org.robolectric.util.ReflectionHelpers.setStaticField(com.android.sdksandbox.flags.Flags.class, "FEATURE_FLAGS", flags);
		// The intent must name its component; next() skips the intents that do not.
		Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		// setup() takes the activity through create, start and resume, and makes it visible.
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(c, intent).setup();
		controllers.put(controller.get(), controller);
		return controller.get();
	}

	/**
	 * Weak keys let finished activities be collected. resume and destroy need an activity that
	 * open put here.
	 */
	private static final java.util.Map<Activity, ActivityController<? extends Activity>> controllers = new java.util.WeakHashMap<Activity, ActivityController<? extends Activity>>();

	/** The screen comes to the front again, as when a screen that it opened closes. */
	public static void resume(Activity activity) {
		controllers.get(activity).pause().resume();
	}

	/** Takes a finished screen down, as the system does once it has finished. */
	public static void destroy(Activity activity) {
		controllers.remove(activity).pause().stop().destroy();
	}

	/** The next screen the app asked for, opened; null when it asked for none. */
	public static Activity next() throws Exception {
		Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// Started intents without a component, such as implicit ones, are dropped and the next one
		// is taken.
		while (intent != null && intent.getComponent() == null) {
			intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		return intent == null ? null : open(intent);
	}

	/**
	 * A page's cordova.exec(service, action, args): through the plugin manager of the screen's web
	 * view, as the page's bridge calls it; returns what the bridge hands back to the page.
	 */
	public static String exec(Activity activity, String service, String action, String args) throws Exception {
		org.apache.cordova.CordovaWebView webView = ((org.apache.cordova.engine.SystemWebView) activity.findViewById(R.id.cordovaWebView)).getCordovaWebView();
		java.lang.reflect.Field field = webView.getClass().getDeclaredField("nativeToJsMessageQueue");
		field.setAccessible(true);
		org.apache.cordova.NativeToJsMessageQueue queue = (org.apache.cordova.NativeToJsMessageQueue) field.get(webView);
		// Bridge mode 0 keeps the plugin's answers waiting in the queue, where popAndEncode below
		// collects them.
		queue.setBridgeMode(0);
		// the bridge calls the plugin on its own thread, not on the main one
		Thread bridge = new Thread(() -> webView.getPluginManager().exec(service, action, service + action, args));
		bridge.start();
		// Waits at most 30 seconds for the plugin call, then gives the work it posted to the main
		// thread half a second.
		bridge.join(30000);
		settle(500);
		String sent = queue.popAndEncode(false);
		// All queued answers come back as one encoded string, or an empty string when nothing was
		// sent.
		return sent == null ? "" : sent;
	}

	/** The visible texts of a screen, in layout order. */
	public static List<String> texts(Activity activity) {
		List<String> texts = new ArrayList<String>();
		collect(activity.getWindow().getDecorView(), texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		// An invisible or gone view hides its whole subtree, so this returns before descending.
		if (view.getVisibility() != View.VISIBLE) return;
		// Only views with non-empty text count. Buttons, being TextViews, are included.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}

	public static String describe(Activity activity) {
		View web = activity.findViewById(R.id.cordovaWebView);
		// The last loaded URL is added only when the view with that id is a WebView. The result
		// names the screen in press()'s failure message.
		String page = web instanceof android.webkit.WebView ? " page " + Shadows.shadowOf((android.webkit.WebView) web).getLastLoadedUrl() : "";
		return activity.getClass().getName() + " \"" + activity.getTitle() + "\" " + texts(activity) + page;
	}
}
