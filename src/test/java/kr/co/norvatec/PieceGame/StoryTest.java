/*
 * Tests the Opening and Ending activities under ScreenTest's clock. Opening types its story one
 * character at a time, hides the text panel, animates the doors and starts StageMap, and a touch
 * skips to StageMap just once. Ending types its text and then shows a GameOverDialog whose buttons
 * open Rank, restart through Opening with the score reset, or exit. Background typing is awaited
 * with until(), which also sleeps real time.
 */
package kr.co.norvatec.PieceGame;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import kr.co.norvatec.rank.Rank;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The opening and the ending. Ending cuts its score digits from a strip in drawable/ at the screen's
 * density; Robolectric's legacy graphics decode it unscaled, so the Ending tests run at mdpi, where
 * unscaled is right (native graphics scale it, but the pinned nativeruntime-dist-compat 1.0.19 has
 * no Linux Arm build).
 */
public class StoryTest extends ScreenTest {
	/**
	 * mdpi is used so the unscaled digit strip matches the density the Ending expects.
	 */
	private static final String MDPI = "w320dp-h533dp-mdpi";

	@Test
	public void openingTypesStoryThenOpensDoorsToStageMap() throws Exception {
		// Only create() runs here, so the watcher is attached before start and resume, and the
		// toast shown during create can be checked first.
		ActivityController<Opening> c = Robolectric.buildActivity(Opening.class).create();
		Opening a = c.get();
		TextView text = a.findViewById(R.id.opening_story_text);
		List<Integer> shown = new ArrayList<>();
		text.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int st, int n, int after) {}
			public void onTextChanged(CharSequence s, int st, int before, int n) {}
			public void afterTextChanged(Editable s) { shown.add(s.length()); }
		});
		assertEquals(a.getString(R.string.skip_text), ShadowToast.getTextOfLatestToast());
		LinearLayout toast = (LinearLayout) ShadowToast.getLatestToast().getView();
		assertEquals(10, toast.getPaddingTop());
		assertEquals(R.drawable.popup_bg_02, shadowOf(toast.getBackground()).getCreatedFromResId());

		c.start().resume().visible();
		String story = a.getString(R.string.opening_text);
		until(() -> text.length() == story.length());
		assertEquals(story, text.getText().toString());
		assertTrue(shown.size() > 1);
		// Consecutive lengths that differ by exactly 1 show the text grew one character per
		// change, never in jumps.
		for (int i = 1; i < shown.size(); i++) assertEquals(shown.get(i - 1) + 1, (int) shown.get(i));
		View panel = a.findViewById(R.id.opening_story_bg);
		assertEquals(View.VISIBLE, panel.getVisibility());
		// After the text is done, the panel hides within 600 ms and the doors start. StageMap
		// starts between 2900 and 3100 ms after that.
		run(600);
		assertEquals(View.INVISIBLE, panel.getVisibility());
		assertNotNull(a.findViewById(R.id.opening_left_door).getAnimation());
		run(2900);
		assertNull(next(a));
		run(200);
		assertEquals(StageMap.class.getName(), next(a));
		assertTrue(a.isFinishing());
	}

	@Test
	public void touchSkipsToStageMapOnce() throws Exception {
		Opening a = Robolectric.buildActivity(Opening.class).setup().get();
		// The arguments are downTime, eventTime, action, x, y and metaState, giving a single
		// touch-down at (100, 100).
		MotionEvent touch = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0);
		a.dispatchTouchEvent(touch);
		assertEquals(StageMap.class.getName(), next(a));
		assertTrue(a.isFinishing());
		// getNextStartedActivity already took the first intent, so the null at the end proves that
		// neither this touch nor the typing and doors finishing started StageMap again.
		a.dispatchTouchEvent(touch);
		TextView text = a.findViewById(R.id.opening_story_text);
		until(() -> text.length() == a.getString(R.string.opening_text).length());
		run(4000);
		assertNull(next(a));
	}

	@Test
	@Config(qualifiers = MDPI)
	public void endingTypesTextThenGameOverDialogReplaysRanksAndExits() throws Exception {
		// Level 20 is the last stage. The dialog shows the score with a trailing space, while the
		// Rank extra carries the bare "4321".
		PieceGame.stageLevel = 20;
		PieceGame.score = 4321;
		Ending a = Robolectric.buildActivity(Ending.class).setup().get();
		until(() -> ShadowDialog.getLatestDialog() != null);
		assertEquals(a.getString(R.string.ending_text), ((TextView) a.findViewById(R.id.ending_story_text)).getText().toString());
		GameOverDialog d = (GameOverDialog) ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		assertEquals("4321 ", d.tv.getText().toString());

		d.rankingButton.performClick();
		Intent rank = shadowOf(a).getNextStartedActivity();
		assertEquals(Rank.class.getName(), rank.getComponent().getClassName());
		assertEquals("4321", rank.getStringExtra(Rank.GAME_SCORE));
		assertFalse(rank.getStringExtra(Rank.GAME_IDX).isEmpty());
		assertFalse(rank.getStringExtra(Rank.GAME_CODE).isEmpty());
		assertFalse(a.isFinishing());

		d.regameButton.performClick();
		assertEquals(Opening.class.getName(), next(a));
		// Regame resets the static stage level and score to 0, so the next Ending here runs with
		// both at 0.
		assertEquals(0, PieceGame.stageLevel);
		assertEquals(0, PieceGame.score);
		assertTrue(a.isFinishing());

		Ending b = Robolectric.buildActivity(Ending.class).setup().get();
		// ShadowDialog still returns d as the latest dialog until a new one is shown, so this
		// waits for a different dialog.
		until(() -> ShadowDialog.getLatestDialog() != d);
		GameOverDialog e = (GameOverDialog) ShadowDialog.getLatestDialog();
		e.exitButton.performClick();
		assertFalse(e.isShowing());
		assertTrue(b.isFinishing());
	}

	@Test
	@Config(qualifiers = MDPI)
	public void endingLeftWhileTypingShowsNoDialog() throws Exception {
		// A longer per-character delay keeps the typing running while the activity is destroyed
		// right after create.
		TextSlowShow.DELAY = 5;
		Robolectric.buildActivity(Ending.class).create().destroy();
		// 75 steps advance the clock by 1125 ms and sleep at least 1.5 s of real time, giving the
		// typing thread time to reach the point where it would show the dialog.
		for (int i = 0; i < 75; i++) {
			run(15);
			Thread.sleep(20);
		}
		assertNull(ShadowDialog.getLatestDialog());
	}
}
