/*
 * Drives the launch path end to end: builds Intro, waits until it has queued its next activity,
 * and checks that the intent names Main. It then builds Main from that same intent, requires its
 * login button, and draws the laid-out decor view into an ARGB bitmap written as a PNG.
 */
package com.prisatia.smartphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.actionbarsherlock.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as the launcher does: Intro's timer opens Main, whose login form is saved as
 * target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IntroStartTest extends AppTestBase {

	@Test
	public void introOpensLoginFormOfMain() throws Exception {
		Intro intro = Robolectric.buildActivity(Intro.class).setup().get();
		// peekNextStartedActivity, unlike getNextStartedActivity, leaves the intent queued, so the
		// next line reads the same intent the wait saw.
		waitUntil(() -> shadowOf(intro).peekNextStartedActivity() != null);
		Intent next = shadowOf(intro).peekNextStartedActivity();
		assertNotNull(next);
		assertEquals(Main.class.getName(), next.getComponent().getClassName());

		Main main = Robolectric.buildActivity(Main.class, next).setup().get();
		assertNotNull(main.findViewById(R.id.btnLogin));

		View screen = main.getWindow().getDecorView();
		// createBitmap throws on a zero width or height, so this relies on setup having laid out
		// the window.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(new File("target", "start-screen.png"))) {
			// PNG is lossless, so the quality 100 is ignored; FileOutputStream throws if the
			// target folder does not exist.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
