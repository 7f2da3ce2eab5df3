/*
 * Builds the PieceGame menu activity after storing a key_save string in shared preferences. The
 * tests then check how that save sets the static stage and score, the title and wheel animations,
 * the ad banner, and the timed showing of the degree image. They also check the guide dialog's
 * pages and back handling, and the game select dialog's new and load choices.
 */
package kr.co.norvatec.PieceGame;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.SoundPool;
import android.view.View;
import android.view.ViewGroup;

import kr.co.norvatec.DnsAdM.DnsAdM;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** The main menu, the guide, and new / load game. */
public class MainMenuTest extends ScreenTest {

	private static ActivityController<PieceGame> menu(String save) {
		// commit writes synchronously, so the save is in place before setup creates the menu that
		// reads it.
		RuntimeEnvironment.getApplication().getSharedPreferences("PieceGame", Context.MODE_PRIVATE)
				.edit().putString("key_save", save).commit();
		return Robolectric.buildActivity(PieceGame.class).setup();
	}

	private static void assertWheelsTurn(PieceGame a) {
		for (int id : new int[] {R.id.main_wheel_01_imageview, R.id.main_wheel_02_imageview, R.id.main_wheel_03_imageview})
			assertNotNull(a.findViewById(id).getAnimation());
	}

	@Test
	public void menuAnimatesShowsAdAndDegreeReadsSaveAndRebuildsAfterComingBack() {
		// The save "level,score" is split on the comma, so "3,120" gives stage 3 and score 120.
		ActivityController<PieceGame> c = menu("3,120");
		PieceGame a = c.get();
		View title = a.findViewById(R.id.gametitle);
		assertNotNull(title.getAnimation());
		assertWheelsTurn(a);
		assertTrue(((ViewGroup) a.findViewById(R.id.main_LinearLayout_Main)).getChildAt(0) instanceof DnsAdM);
		assertEquals(3, PieceGame.stageLevel);
		assertEquals(120, PieceGame.score);

		View degree = a.findViewById(R.id.ImageView_Degree);
		// The degree image stays hidden for the first 1400 ms, is shown within 200 ms more, stays
		// shown through a further 4000 ms and is hidden again after another 900 ms.
		run(1400);
		assertEquals(View.INVISIBLE, degree.getVisibility());
		run(200);
		assertEquals(View.VISIBLE, degree.getVisibility());
		run(4000);
		assertEquals(View.VISIBLE, degree.getVisibility());
		run(900);
		assertEquals(View.INVISIBLE, degree.getVisibility());

		// A full stop and restart rebuilds the menu's views, so the title view is new, while the
		// banner slot holds the same DnsAdM with one ad child.
		c.pause().stop().restart().start().resume();
		assertNotSame(title, a.findViewById(R.id.gametitle));
		assertWheelsTurn(a);
		ViewGroup banner = (ViewGroup) ((ViewGroup) a.findViewById(R.id.main_LinearLayout_Main)).getChildAt(0);
		assertSame(a.m_DaoolAdView, banner);
		assertEquals(1, banner.getChildCount());
		// The guide button opens a HelpDialog and plays the popup sound.
		a.findViewById(R.id.gameguide).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof HelpDialog);
		SoundPool sounds = ReflectionHelpers.getField(a, "soundPool");
		assertTrue(shadowOf(sounds).wasResourcePlayed(R.raw.popup01));
		a.findViewById(R.id.exit).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void saveWithoutCommaSetsStageAndKeepsScore() {
		// Without a comma the save sets only the stage, so a score set beforehand survives.
		PieceGame.score = 55;
		menu("7");
		assertEquals(7, PieceGame.stageLevel);
		assertEquals(55, PieceGame.score);
	}

	@Test
	public void guideStepsThroughPagesAndBackClosesIt() {
		PieceGame a = menu("0,0").get();
		a.findViewById(R.id.gameguide).performClick();
		HelpDialog hd = (HelpDialog) ShadowDialog.getLatestDialog();
		assertTrue(hd.isShowing());
		// Opening the guide stops the wheel animations, and closing it with back starts them
		// again.
		assertNull(a.findViewById(R.id.main_wheel_01_imageview).getAnimation());
		assertEquals(View.INVISIBLE, hd.leftButton.getVisibility());
		// Right steps 0 to 1 to 2 and stays at 2, the last page, where the right button hides;
		// left comes back to 0 and stays there, hiding the left button.
		int[] right = {1, 2, 2}, left = {1, 0, 0};
		for (int i : right) {
			hd.rightButton.performClick();
			assertEquals(i, hd.index);
			assertEquals(View.VISIBLE, hd.leftButton.getVisibility());
		}
		assertEquals(View.INVISIBLE, hd.rightButton.getVisibility());
		for (int i : left) {
			hd.leftButton.performClick();
			assertEquals(i, hd.index);
			assertEquals(View.VISIBLE, hd.rightButton.getVisibility());
		}
		assertEquals(View.INVISIBLE, hd.leftButton.getVisibility());

		// Back closes an open guide without finishing; only a back with no guide open finishes the
		// menu.
		a.onBackPressed();
		assertFalse(hd.isShowing());
		assertFalse(a.isFinishing());
		assertWheelsTurn(a);
		a.findViewById(R.id.gameguide).performClick();
		assertTrue(hd.isShowing());
		a.onBackPressed();
		assertFalse(hd.isShowing());
		assertFalse(a.isFinishing());
		a.onBackPressed();
		assertTrue(a.isFinishing());

		PieceGame b = menu("0,0").get();
		b.findViewById(R.id.gameguide).performClick();
		hd = (HelpDialog) ShadowDialog.getLatestDialog();
		// The guide's start button closes it and opens the game select dialog.
		hd.gameStartButton.performClick();
		assertFalse(hd.isShowing());
		assertTrue(ShadowDialog.getLatestDialog() instanceof GameSelectDialog);
	}

	@Test
	public void newGameStartsOpeningAndLoadGameOpensStageMapBelowSave() {
		PieceGame a = menu("3,120").get();
		a.findViewById(R.id.gamestart).performClick();
		GameSelectDialog d = (GameSelectDialog) ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		// Loading a "3,120" save opens StageMap with stageLevel one below the save, 2, and keeps
		// the score.
		d.loadGameButton.performClick();
		assertEquals(StageMap.class.getName(), next(a));
		assertEquals(2, PieceGame.stageLevel);
		assertEquals(120, PieceGame.score);
		// New game opens Opening and resets stage and score to 0.
		d.newGameButton.performClick();
		assertEquals(Opening.class.getName(), next(a));
		assertEquals(0, PieceGame.stageLevel);
		assertEquals(0, PieceGame.score);
	}

	@Test
	public void loadGameWithoutSaveStartsFresh() {
		// A save at stage 0 counts as none: load game starts Opening as a new game would and drops
		// the stored score of 50.
		PieceGame a = menu("0,50").get();
		a.findViewById(R.id.gamestart).performClick();
		((GameSelectDialog) ShadowDialog.getLatestDialog()).loadGameButton.performClick();
		assertEquals(Opening.class.getName(), next(a));
		assertEquals(0, PieceGame.score);
	}
}
