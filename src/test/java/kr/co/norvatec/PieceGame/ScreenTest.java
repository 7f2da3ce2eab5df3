package kr.co.norvatec.PieceGame;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * Shared set-up of the screen tests. Robolectric runs view animations on Choreographer frames, each
 * moving them on 15 ms. Unpaused, an idle runs frames (and the clock) on until the animations end,
 * so setup() alone would pass the menu's 1.5 s and 5.5 s marks. Paused, one frame comes per clock
 * step, so run() steps the clock 15 ms at a time and the animations keep pace with it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h533dp-hdpi")
abstract class ScreenTest {

	@Before
	public void reset() {
		ShadowChoreographer.setPaused(true);
		PieceGame.stageLevel = 0;
		PieceGame.score = 0;
		TextSlowShow.DELAY = 1;
	}

	@After
	public void restoreDelay() {
		TextSlowShow.DELAY = 50;
	}

	static void run(long ms) {
		for (long t = 0; t < ms; t += 15) shadowOf(getMainLooper()).idleFor(Duration.ofMillis(15));
	}

	/** Runs the clock until c holds, waiting for background threads; fails after 5 s. */
	static void until(BooleanSupplier c) throws InterruptedException {
		long end = System.currentTimeMillis() + 5000;
		while (!c.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			run(15);
			Thread.sleep(20);
		}
	}

	/** The class name of the activity a started next, or null. */
	static String next(Activity a) {
		Intent i = shadowOf(a).getNextStartedActivity();
		return i == null ? null : i.getComponent().getClassName();
	}
}
