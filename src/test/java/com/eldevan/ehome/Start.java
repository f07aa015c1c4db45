/*
 * Runs the app as a walk-through rather than as an assertion test. It follows each screen the app
 * opens until none is left, presses the requested taps in order, and finally draws the last window
 * into a PNG file.
 */
package com.eldevan.ehome;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;

/**
 * Starts the app (README): the stub server up, the launcher opened as a device opens it, and each
 * screen the app then asks for opened in turn and printed. -Dtaps=id,id,… taps those views (by id
 * name) as they appear. The last screen is saved as target/last-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		AppRun.server();
		Deque<String> taps = new ArrayDeque<String>();
		String given = System.getProperty("taps", "");
		// An empty property gives no taps; split keeps the given order, and the deque is consumed
		// from its front.
		if (!given.isEmpty()) taps.addAll(Arrays.asList(given.split(",")));
		Activity screen = AppRun.launch();
		Activity last = screen;
		while (screen != null) {
			last = screen;
			System.out.println("screen: " + AppRun.describe(screen));
			while (!taps.isEmpty()) {
				// getIdentifier returns 0 for a name the app has no id for; that case, or a view
				// missing from this screen, stops tapping and keeps the tap for a later screen.
				int id = screen.getResources().getIdentifier(taps.peek(), "id", screen.getPackageName());
				View view = id == 0 ? null : screen.findViewById(id);
				if (view == null) break;
				System.out.println("tap: " + taps.pop());
				view.performClick();
				AppRun.settle(500);
			}
			// The longer settle after tapping lets the screen start whatever it opens next; a null
			// from next() ends the walk.
			AppRun.settle(3000);
			screen = AppRun.next();
		}
		// Taps whose views never appeared are still in the deque at this point and are dropped
		// without any message.
		View root = last.getWindow().getDecorView();
		// A window that was never laid out reports a size of zero, and createBitmap rejects zero
		// dimensions, so each side is at least 1 pixel.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		root.draw(new android.graphics.Canvas(bitmap));
		FileOutputStream out = new FileOutputStream("target/last-screen.png");
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("saved target/last-screen.png");
	}
}
