/*
 * Tests the gesture lock. Patterns are drawn on LockPatternView with touch events computed from
 * cell numbers. The checks cover the screens' prompt texts, the stored GesturePassword, the
 * requests the stub server received and the next started screen. The GestureRelatedOperation
 * plugin is also driven through AppRun.exec from a LoginActivity page. Each test first brings the
 * stub server up and stores a login token.
 */
package com.eldevan.ehome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.eldevan.ehome.activity.fragment.UIHome;
import com.eldevan.ehome.activity.locked.CreateGesturePasswordActivity;
import com.eldevan.ehome.activity.locked.LockPatternView;
import com.eldevan.ehome.activity.locked.UnlockGesturePasswordActivity;
import com.eldevan.ehome.activity.login.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class GestureLockTest {

	/**
	 * Kept to read the requests the app sent.
	 */
	private StubServer server;

	@Before
	public void serverUp() throws Exception {
		server = AppRun.server();
		RuntimeEnvironment.getApplication().getSharedPreferences("pluginUserData", Context.MODE_PRIVATE).edit().putString("__token", "token-zhang").commit();
	}

	/** Draws through the cells (0..8, row by row) with one finger. */
	static void draw(Activity screen, int viewId, int... cells) {
		LockPatternView view = (LockPatternView) screen.findViewById(viewId);
		// Cell size comes from the shorter side. On a 300-pixel view, cell 5 is column 2, row 1,
		// so it is touched at (250, 150).
		float size = Math.min(view.getWidth(), view.getHeight()) / 3f;
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < cells.length; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
			float x = (cells[i] % 3 + 0.5f) * size, y = (cells[i] / 3 + 0.5f) * size;
			// Events are 10 ms apart and share one down time: down on the first cell, then moves
			// through the rest.
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, action, x, y, 0));
			// Lifting 5 ms after the last move ends the pattern.
			if (i == cells.length - 1) view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10 + 5, MotionEvent.ACTION_UP, x, y, 0));
		}
		AppRun.settle(300);
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private Activity create(String extra) throws Exception {
		// With the extra set to goHomePager, a finished creation opens the home screen. Tests that
		// do not wait for the home screen pass an empty string.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreateGesturePasswordActivity.class).putExtra("goHomePager", extra);
		return AppRun.open(intent);
	}

	@Test
	public void createdGestureIsStoredSentAndOpensTheHome() throws Exception {
		Activity screen = create("goHomePager");
		draw(screen, R.id.gesturepwd_create_lockview, 0, 1, 2, 5, 8);
		// A valid first pattern is asked for a second time.
		assertEquals("请再次绘制解锁图案", text(screen, R.id.gesturepwd_create_text));
		draw(screen, R.id.gesturepwd_create_lockview, 0, 1, 2, 5, 8);
		// Gives time for storing the pattern and uploading it to the stub server.
		AppRun.settle(1500);
		String stored = MyApplication.getInstance().getSharedPreferences("isGestureSetting", Context.MODE_PRIVATE).getString("GesturePassword", "");
		assertFalse(stored.isEmpty());
		// The last request to this path carries the stored value as sigString.
		java.util.List<java.util.Map<String, String>> sent = server.received("/setsignal/SetSignal/setSignalPicture.json");
		assertEquals(stored, sent.get(sent.size() - 1).get("sigString"));
		assertTrue(AppRun.next() instanceof UIHome);
		assertTrue(screen.isFinishing());
	}

	@Test
	public void tooShortAndMismatchedPatternsAreRefused() throws Exception {
		Activity screen = create("");
		// Three cells are too few, and the prompt asks for at least four.
		draw(screen, R.id.gesturepwd_create_lockview, 0, 1, 2);
		assertEquals("至少连接4个点，请重新绘制", text(screen, R.id.gesturepwd_create_text));
		draw(screen, R.id.gesturepwd_create_lockview, 0, 3, 6, 7);
		draw(screen, R.id.gesturepwd_create_lockview, 0, 3, 6, 8);
		// A four-cell pattern followed by a different one is refused as a mismatch, and nothing is
		// stored.
		assertEquals("与上次绘制不一致，请重新绘制", text(screen, R.id.gesturepwd_create_text));
		assertTrue(MyApplication.getInstance().getSharedPreferences("isGestureSetting", Context.MODE_PRIVATE).getString("GesturePassword", "").isEmpty());
	}

	@Test
	public void unlockRefusesAWrongPatternAndLogsInWithTheRightOne() throws Exception {
		Activity create = create("");
		draw(create, R.id.gesturepwd_create_lockview, 2, 4, 6, 7, 8);
		draw(create, R.id.gesturepwd_create_lockview, 2, 4, 6, 7, 8);
		AppRun.settle(1500);
		// Drains every screen started so far, so next() below sees only the one the unlock starts.
		while (AppRun.next() != null) { }
		Activity unlock = AppRun.open(new Intent(RuntimeEnvironment.getApplication(), UnlockGesturePasswordActivity.class));
		draw(unlock, R.id.gesturepwd_unlock_lockview, 0, 1, 2, 3);
		// A wrong pattern reports how many tries remain.
		assertEquals("密码错误，还可以再输入4次", text(unlock, R.id.gesturepwd_unlock_text));
		draw(unlock, R.id.gesturepwd_unlock_lockview, 2, 4, 6, 7, 8);
		AppRun.settle(1500);
		assertTrue(AppRun.next() instanceof UIHome);
		assertTrue(unlock.isFinishing());
	}

	@Test
	public void forgottenGestureLeadsToTheLoginPage() throws Exception {
		Activity unlock = AppRun.open(new Intent(RuntimeEnvironment.getApplication(), UnlockGesturePasswordActivity.class));
		unlock.findViewById(R.id.gesturepwd_unlock_forget).performClick();
		assertTrue(AppRun.next() instanceof LoginActivity);
	}

	@Test
	public void gesturePluginOpensTheScreensAndAnswersThePage() throws Exception {
		Activity page = AppRun.open(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
		// With no gesture stored, the answer ends in " snotExist".
		assertTrue(AppRun.exec(page, "GestureRelatedOperation", "checkGesturesExist", "[]").endsWith(" snotExist"));
		assertTrue(AppRun.exec(page, "GestureRelatedOperation", "GoGestureLockSetting", "[\"setting\"]").contains("GoGestureLockSetting"));
		Intent setting = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(CreateGesturePasswordActivity.class.getName(), setting.getComponent().getClassName());
		// "setting" opens creation with an empty goHomePager extra. "ifGesturesNotExist" below
		// passes goHomePager and finishes the page.
		assertEquals("", setting.getStringExtra("goHomePager"));

		AppRun.exec(page, "GestureRelatedOperation", "GoGestureLockSetting", "[\"ifGesturesNotExist\"]");
		assertEquals("goHomePager", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("goHomePager"));
		assertTrue(page.isFinishing());

		AppRun.exec(page, "GestureRelatedOperation", "GoGestureVerify", "[]");
		org.robolectric.shadows.ShadowActivity.IntentForResult verify = shadowOf(page).getNextStartedActivityForResult();
		// GoGestureVerify starts the unlock screen for a result, with request code 1100.
		assertEquals(1100, verify.requestCode);
		assertEquals(UnlockGesturePasswordActivity.class.getName(), verify.intent.getComponent().getClassName());

		AppRun.exec(page, "GestureRelatedOperation", "timeOut", "[]");
		// timeOut starts mainActivity.
		assertEquals(mainActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void cleaningTheGestureOnLogoutReturnsToTheLoginPage() throws Exception {
		// A gesture is stored, so checkGesturesExist answers " sexist".
		MyApplication.getInstance().getSharedPreferences("isGestureSetting", Context.MODE_PRIVATE).edit().putString("GesturePassword", "x").commit();
		Activity page = AppRun.open(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
		assertTrue(AppRun.exec(page, "GestureRelatedOperation", "checkGesturesExist", "[]").endsWith(" sexist"));
		AppRun.exec(page, "GestureRelatedOperation", "cleanGesture", "[\"logout\"]");
		// After cleanGesture with "logout", IsGestureUnlock reports -1, the token is emptied and
		// the login screen is started.
		assertEquals(-1, new com.eldevan.ehome.phonegapjs.gesture.GestureRelatedOperation().IsGestureUnlock());
		assertEquals("", MyApplication.getInstance().getSharedPreferences("pluginUserData", Context.MODE_PRIVATE).getString("__token", ""));
		assertEquals(LoginActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
	}
}
