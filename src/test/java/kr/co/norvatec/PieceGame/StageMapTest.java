/*
 * Tests StageMap's timeline under ScreenTest's paused clock: the piece sits at its start point,
 * animates with a looping jump sound, then a StageDialog shows the next stage number and the Game
 * starts. At stage level 20 the Ending starts instead, with no dialog. Going back or destroying
 * the activity at several points must leave no activity started.
 */
package kr.co.norvatec.PieceGame;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** The stage map. */
public class StageMapTest extends ScreenTest {

	@Test
	public void pieceMovesAlongNextStagePathThenDialogThenGame() {
		// Level 4 is expected to show "5" in the dialog, the number of the stage about to be
		// played.
		PieceGame.stageLevel = 4;
		StageMap a = Robolectric.buildActivity(StageMap.class).setup().get();
		ViewGroup piece = a.findViewById(R.id.stage_bs_layout);
		ViewGroup.MarginLayoutParams at = (ViewGroup.MarginLayoutParams) piece.getLayoutParams();
		// These pixel margins are the piece's start point for level 4 at the hdpi qualifiers
		// ScreenTest sets.
		assertEquals(237, at.leftMargin);
		assertEquals(224, at.topMargin);
		assertEquals(3, ((AnimationSet) piece.getAnimation()).getAnimations().size());
		run(600);
		SoundPool sounds = ReflectionHelpers.getField(a, "soundPool");
		// In SoundPool a loop value of -1 repeats the sound until it is stopped, so the jump sound
		// runs for as long as the piece moves.
		assertEquals(-1, shadowOf(sounds).getResourcePlaybacks(R.raw.jump01).get(0).loop);

		// The dialog must still be absent at 3000 ms (600 + 2400) and shown by 3300 ms.
		run(2400);
		assertNull(ShadowDialog.getLatestDialog());
		run(300);
		StageDialog d = (StageDialog) ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		assertEquals("5", ((TextView) d.findViewById(R.id.stage_dialog_text)).getText().toString());
		// The Game must not start by 4400 ms but must have started by 4900 ms.
		run(1100);
		assertNull(next(a));
		run(500);
		assertEquals(Game.class.getName(), next(a));
		assertTrue(a.isFinishing());
	}

	@Test
	public void lastStageOpensEnding() {
		PieceGame.stageLevel = 20;
		StageMap a = Robolectric.buildActivity(StageMap.class).setup().get();
		run(5000);
		assertEquals(Ending.class.getName(), next(a));
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void leavingTheMapNeverEntersTheGame() {
		PieceGame.stageLevel = 4;
		StageMap a = Robolectric.buildActivity(StageMap.class).setup().get();
		run(1000);
		a.onBackPressed();
		assertTrue(a.isFinishing());
		run(5000);
		assertNull(next(a));
		assertNull(ShadowDialog.getLatestDialog());

		PieceGame.stageLevel = 20;
		a = Robolectric.buildActivity(StageMap.class).setup().get();
		run(1000);
		a.onBackPressed();
		run(5000);
		assertNull(next(a));

		PieceGame.stageLevel = 4;
		ActivityController<StageMap> c = Robolectric.buildActivity(StageMap.class).setup();
		// At 3300 ms the dialog is up, as in the first test, so destroying now must also cancel
		// the pending Game start.
		run(3300);
		assertNotNull(ShadowDialog.getLatestDialog());
		c.pause().stop().destroy();
		run(2000);
		assertNull(next(c.get()));

		c = Robolectric.buildActivity(StageMap.class).setup();
		// Here back comes at 100 ms, while the piece is still moving and before any dialog exists.
		run(100);
		c.get().onBackPressed();
		c.pause().stop().destroy();
		run(1000);
		assertNull(next(c.get()));
	}
}
