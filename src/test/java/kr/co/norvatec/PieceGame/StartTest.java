/*
 * Checks the start of the app: the launch intent is resolved from the manifest, the splash (intro)
 * starts PieceGame at exactly 2 s and finishes, and back on the splash cancels that. Unlike the
 * ScreenTest classes, this one steps the main looper itself with idleFor. The first test then
 * builds the menu from the splash's intent, prints its visible view tree and renders it to a PNG
 * with native graphics.
 */
package kr.co.norvatec.PieceGame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The splash and the start: the launcher activity the manifest names shows the splash, and after 2 s the
 * main menu is the screen shown. Prints what is on screen and writes target/main-menu.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h533dp-hdpi")
public class StartTest {

	@Test
	public void launcherOpensMainMenuAfterTwoSeconds() throws Exception {
		// getLaunchIntentForPackage returns the activity the manifest marks as MAIN and LAUNCHER,
		// so this also checks the manifest's launcher entry.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("kr.co.norvatec.PieceGame");
		Activity splash = Robolectric.buildActivity(intro.class, launch).setup().get();
		assertEquals(intro.class.getName(), launch.getComponent().getClassName());

		// The two steps pin the hand-off: nothing has started at 1900 ms and the menu has started
		// at 2000 ms.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1900));
		assertNull(shadowOf(splash).getNextStartedActivity());
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
		Intent menuIntent = shadowOf(splash).getNextStartedActivity();
		assertEquals(PieceGame.class.getName(), menuIntent.getComponent().getClassName());
		assertTrue(splash.isFinishing());

		Activity menu = Robolectric.buildActivity(PieceGame.class, menuIntent).setup().get();
		View root = menu.getWindow().getDecorView();
		System.out.println("On screen: " + menu.getClass().getName());
		printViews(root, "  ");

		// The decor view already has its size from the layout pass setup() runs, so the bitmap
		// matches the 320x533 dp screen at hdpi.
		Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(picture));
		// The path is relative to the working directory, and FileOutputStream throws if target/
		// does not exist.
		File png = new File("target/main-menu.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Picture: " + png.getAbsolutePath());
	}

	@Test
	public void backOnSplashCancelsMenuAndCloses() {
		Activity splash = Robolectric.buildActivity(intro.class).setup().get();
		splash.onBackPressed();
		// Three seconds is past the 2 s mark, so a start that back failed to cancel would show up
		// here.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertTrue(splash.isFinishing());
		assertNull(shadowOf(splash).getNextStartedActivity());
	}

	private static void printViews(View view, String indent) {
		// Returning here skips an invisible or gone view together with all of its children.
		if (view.getVisibility() != View.VISIBLE) return;
		// Views with NO_ID are printed without a name; any other id is printed by its resource
		// entry name.
		String id = view.getId() == View.NO_ID ? "" : " " + view.getResources().getResourceEntryName(view.getId());
		System.out.println(indent + view.getClass().getSimpleName() + id);
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) printViews(group.getChildAt(i), indent + "  ");
		}
	}
}
