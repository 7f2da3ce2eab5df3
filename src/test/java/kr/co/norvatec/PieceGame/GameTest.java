/*
 * Runs the Game activity under Robolectric with native graphics on a 320x533 dp hdpi screen and
 * plays it through touch events and dialog touches, reading private fields by reflection. Tests
 * set the static stage and score before building, and shrink the GameTimer second so the real
 * timer thread can run a stage out within seconds, while waitFor idles the main looper as that
 * thread ticks. The clear helper lays every block onto its own map cells so that a release
 * finishes the stage, and the tests then check the score and the next activity. tearDown cancels
 * every built game's timer and restores the one-second tick.
 */
package kr.co.norvatec.PieceGame;

import static android.os.Looper.getMainLooper;
import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_UP;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Puzzle play and the timer, pause and game over, through the Game activity. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h533dp-hdpi")
public class GameTest {
	/**
	 * Every Game built here is kept, so tearDown can cancel its timer thread even when a test
	 * fails midway.
	 */
	private final List<Game> games = new ArrayList<>();
	private SharedPreferences prefs;

	@Before
	public void setUp() {
		PieceGame.stageLevel = 0;
		PieceGame.score = 0;
		// A 20 ms timer second lets a stage's time run out within a few real seconds.
		GameTimer.SECOND = 20;
		prefs = RuntimeEnvironment.getApplication().getSharedPreferences("PieceGame", 0);
	}

	@After
	public void tearDown() {
		for (Game g : games) {
			GameTimer t = ReflectionHelpers.getField(g, "gameTimer");
			if (t != null) t.cancel();
		}
		// SECOND is static and shared with later tests, so the normal one-second tick is put back.
		GameTimer.SECOND = 1000;
	}

	private ActivityController<Game> build(int stage, int score) {
		// The statics are set before setup because the activity is created from them; from stage 0
		// the dialog shows "Stage 1" and its dismissal raises the level to 1.
		PieceGame.stageLevel = stage;
		PieceGame.score = score;
		ActivityController<Game> c = Robolectric.buildActivity(Game.class).setup();
		games.add(c.get());
		return c;
	}

	private static MotionEvent ev(int action, int x, int y) {
		return MotionEvent.obtain(0, 0, action, x, y, 0);
	}

	private static void touch(View v, int x, int y) {
		v.dispatchTouchEvent(ev(ACTION_DOWN, x, y));
		v.dispatchTouchEvent(ev(ACTION_UP, x, y));
	}

	/** Touches the dialog on top, which must be of the given class, and lets its dismissal run. */
	private static Dialog touchDialog(Class<?> type) {
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(type.isInstance(d) && d.isShowing());
		d.dispatchTouchEvent(ev(ACTION_DOWN, 10, 10));
		// The dismissal is posted to the main looper, so the looper is idled before the dialog can
		// be seen as closed.
		shadowOf(getMainLooper()).idle();
		assertFalse(d.isShowing());
		return d;
	}

	/** Idles the main looper while the real timer thread ticks, until c holds or at least 8 s pass. */
	private static void waitFor(BooleanSupplier c) throws InterruptedException {
		for (int i = 0; i < 400 && !c.getAsBoolean(); i++) {
			// Idling runs the UI updates the timer thread posted, and the sleep gives that thread
			// time to tick; progress moves only with both.
			shadowOf(getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertTrue(c.getAsBoolean());
	}

	private static View view(Game g) {
		return ((ViewGroup) g.findViewById(R.id.game)).getChildAt(0);
	}

	private static int progress(Game g) {
		return ((ProgressBar) g.findViewById(R.id.progressBar1)).getProgress();
	}

	/** The text of a digit TextView, checking one ImageSpan per digit. */
	private static String digits(android.app.Activity a, int id) {
		Spanned t = (Spanned) ((TextView) a.findViewById(id)).getText();
		// Each digit is one ImageSpan and one extra character is padding, so "1234" has five
		// characters and four spans; trim drops the padding.
		assertEquals(t.length() - 1, t.getSpans(0, t.length(), ImageSpan.class).length);
		return t.toString().trim();
	}

	private static CreateMap map(Game g) {
		return ReflectionHelpers.getField(g, "map");
	}

	private static Block block(CreateMap map, int index) {
		for (Block b : map.getBlock()) if (b.getIndex() == index) return b;
		throw new AssertionError(index);
	}

	/** Lays every block on its map cells (cells hold the block's index), releases, and returns the time left. */
	private static int clear(Game g) throws InterruptedException {
		CreateMap map = map(g);
		int[][] m = map.getMap();
		for (Block b : map.getBlock()) {
			// The 99 and -1 seeds are overtaken by the first matching cell, so the box ends as the
			// block's smallest and largest cell index on each axis.
			int v = b.getIndex(), x0 = 99, y0 = 99, x1 = -1, y1 = -1;
			for (int i = 0; i < m.length; i++)
				for (int j = 0; j < m[0].length; j++)
					if (m[i][j] == v) {
						x0 = Math.min(x0, i); y0 = Math.min(y0, j); x1 = Math.max(x1, i); y1 = Math.max(y1, j);
					}
			// The shape becomes that box with other blocks' cells zeroed, e.g. cells (1,0), (1,1)
			// and (2,1) give the 2x2 shape {{v,v},{0,v}}.
			b.shape = new int[x1 - x0 + 1][y1 - y0 + 1];
			for (int i = x0; i <= x1; i++)
				for (int j = y0; j <= y1; j++) b.shape[i - x0][j - y0] = m[i][j] == v ? v : 0;
			// The first map index runs along x, so cell (i, j) sits BLOCKSIZE()*i right of and
			// BLOCKSIZE()*j below the map's origin.
			b.setX(map.getX() + Game.BLOCKSIZE() * x0);
			b.setY(map.getY() + Game.BLOCKSIZE() * y0);
		}
		// The release makes the view check the placed blocks, and the count read after the short
		// sleep is the time left that the score uses.
		view(g).dispatchTouchEvent(ev(ACTION_UP, 240, 700));
		Thread.sleep(50);
		return ((GameTimer) ReflectionHelpers.getField(g, "gameTimer")).getCount();
	}

	@Test
	public void stagePlaySelectDragTurnFlipAndClear() throws Exception {
		GameTimer.SECOND = 1000; // a real second, so the stage cannot run out while this plays
		prefs.edit().putInt("key_Score", 1234).commit();
		Game g = build(0, 0).get();
		View gv = view(g);
		CreateMap map = map(g);
		Roll roll = ReflectionHelpers.getField(g, "roll");
		// drawn at the pixel places GameView's constants give, so its bitmaps must not be scaled
		assertEquals(Game.BLOCKSIZE(), ((Bitmap) ReflectionHelpers.getField(gv, "piece")).getWidth());
		assertEquals(Game.GameView.BUTTON_SIZE, ((Bitmap[]) ReflectionHelpers.getField(gv, "leftButton"))[0].getWidth());
		// Stage 1 has three blocks, each starting at the BLOCK_POSITION row for its 1-based index.
		assertEquals(3, map.getBlock().length);
		for (Block b : map.getBlock()) {
			assertEquals(CreateMap.BLOCK_POSITION[b.getIndex() - 1][0], b.getX());
			assertEquals(CreateMap.BLOCK_POSITION[b.getIndex() - 1][1], b.getY());
		}
		assertEquals("1234", digits(g, R.id.TextView04));
		assertFalse(gv.dispatchTouchEvent(ev(ACTION_DOWN, 220, 455))); // stage dialog still up

		Dialog first = ShadowDialog.getLatestDialog();
		assertEquals("Stage 1", ((TextView) first.findViewById(R.id.dialogtitle)).getText().toString());
		// Touching the stage dialog starts the stage: the level becomes 1, the timer exists, and
		// stage 1 writes no save.
		touchDialog(StageLoadDialog.class);
		assertEquals(1, PieceGame.stageLevel);
		assertNotNull(ReflectionHelpers.getField(g, "gameTimer"));
		assertEquals("1", digits(g, R.id.TextView01));
		assertFalse(prefs.contains("key_save"));

		touch(gv, 40, 560); // rotate button with nothing selected
		assertEquals(0, roll.getTurn());
		Block a = block(map, 1), b = block(map, 2);
		// A second touch on the already selected block adds no turn, while selecting another block
		// does, and the newly selected block comes first in drawOrder.
		touch(gv, a.getX() + 20, a.getY() + 20);
		touch(gv, a.getX() + 20, a.getY() + 20);
		assertEquals(1, roll.getTurn());
		touch(gv, b.getX() + 60, b.getY() + 60);
		assertEquals(2, roll.getTurn());
		int[] order = ReflectionHelpers.getField(gv, "drawOrder");
		assertSame(b, map.getBlock(order[0]));

		// drag by the handle, 58 px under the block's middle, and drop a little off a cell
		int hx = b.getX() + 60, hy = b.getY() + 80 + 58, dx = map.getX() + 15 - b.getX(), dy = map.getY() + 25 - b.getY();
		gv.dispatchTouchEvent(ev(ACTION_DOWN, hx, hy));
		gv.dispatchTouchEvent(ev(ACTION_MOVE, hx + dx, hy + dy));
		assertEquals(map.getX() + 15, b.getX());
		assertEquals(map.getY() + 25, b.getY());
		gv.dispatchTouchEvent(ev(ACTION_UP, hx + dx, hy + dy));
		// Snapping rounds to the nearest cell: 15 px falls back to the map's edge and 25 px goes
		// on to the 40 px mark.
		assertEquals(map.getX(), b.getX());
		assertEquals(map.getY() + 40, b.getY());

		touch(gv, 40, 560); // rotate
		assertArrayEquals(new int[][] {{2, 2, 0}, {0, 2, 2}}, b.shape);
		// Flip reverses each row of the rotated shape, so {{2,2,0},{0,2,2}} becomes
		// {{0,2,2},{2,2,0}}.
		touch(gv, 130, 560); // flip
		assertArrayEquals(new int[][] {{0, 2, 2}, {2, 2, 0}}, b.shape);
		gv.dispatchTouchEvent(ev(ACTION_DOWN, 130, 560));
		gv.dispatchTouchEvent(ev(ACTION_UP, 130, 620)); // slid off the button
		assertArrayEquals(new int[][] {{0, 2, 2}, {2, 2, 0}}, b.shape);
		// The slid-off flip left the shape as it was, and the turn display reads the Roll's count
		// of 4.
		assertEquals(4, roll.getTurn());
		assertEquals("4", digits(g, R.id.TextView03));

		int left = clear(g);
		assertEquals(View.VISIBLE, g.findViewById(R.id.game_dust).getVisibility());
		assertNotNull(g.findViewById(R.id.game_board).getAnimation());
		android.media.SoundPool sounds = ReflectionHelpers.getField(g, "soundPool");
		assertTrue(shadowOf(sounds).wasResourcePlayed(R.raw.door02));
		// The next stage opens between 5.9 and 6 s after the clear.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(5900));
		assertNull(shadowOf(g).getNextStartedActivity());
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
		// The score adds 10 per timer count left, 10 per turn under 30 and a stage bonus of 100:
		// with 50 left and 4 turns, 500 + 260 + 100 = 860.
		assertEquals(left * 10 + (30 - 4) * 10 + 100, PieceGame.score);
		Intent next = shadowOf(g).getNextStartedActivity();
		assertEquals(StageMap.class.getName(), next.getComponent().getClassName());
		assertTrue(g.isFinishing());

		// StageMap starts the next stage; from stage 2 on the dialog's dismissal saves "level,score"
		Game g2 = Robolectric.buildActivity(Game.class).setup().get();
		games.add(g2);
		int score = PieceGame.score;
		touchDialog(StageLoadDialog.class);
		assertEquals(2 + "," + score, prefs.getString("key_save", null));
		assertEquals("2", digits(g2, R.id.TextView01));
		assertEquals(String.valueOf(score), digits(g2, R.id.TextView02));
	}

	@Test
	public void fasterClearGivesBiggerTimeBonus() throws Exception {
		int[] scores = new int[2];
		for (int run = 0; run < 2; run++) {
			Game g = build(0, 0).get();
			touchDialog(StageLoadDialog.class);
			// The second run clears only after the progress bar has fallen to 60 or below, leaving
			// less time for the bonus.
			if (run == 1) waitFor(() -> progress(g) <= 60);
			clear(g);
			shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(6));
			scores[run] = PieceGame.score;
		}
		assertTrue(scores[0] + " vs " + scores[1], scores[0] > scores[1]);
	}

	@Test
	public void timeRunsOutToGameOverWithNewHighScore() throws Exception {
		prefs.edit().putInt("key_Score", 100).commit();
		Game g = build(1, 250).get();
		android.media.SoundPool sounds = ReflectionHelpers.getField(g, "soundPool");
		touchDialog(StageLoadDialog.class);
		// Progress starts at 110 and must never rise between polls.
		int[] last = {110};
		waitFor(() -> {
			int p = progress(g);
			assertTrue(p <= last[0]);
			last[0] = p;
			// the warning sounds only on ticks under 30
			assertEquals(p < 30, shadowOf(sounds).wasResourcePlayed(R.raw.second01));
			return ShadowDialog.getLatestDialog() instanceof GameOverDialog;
		});
		assertEquals(0, progress(g));
		GameOverDialog over = (GameOverDialog) ShadowDialog.getLatestDialog();
		assertTrue(over.isShowing());
		// The final 250 shows as one ImageSpan per digit, and because it beats the stored 100 it
		// becomes the new high score.
		assertEquals("250", over.tv.getText().toString().trim());
		assertEquals(3, ((Spanned) over.tv.getText()).getSpans(0, 4, ImageSpan.class).length);
		assertEquals(250, prefs.getInt("key_Score", 0));
		assertEquals("250", digits(g, R.id.TextView04));

		over.rankingButton.performClick();
		Intent rank = shadowOf(g).getNextStartedActivity();
		assertEquals(kr.co.norvatec.rank.Rank.class.getName(), rank.getComponent().getClassName());
		// The rank intent carries non-empty game id and code extras and the score as a string.
		assertFalse(rank.getStringExtra("kr.co.dns.gameidx").isEmpty());
		assertFalse(rank.getStringExtra("kr.co.dns.gamecode").isEmpty());
		assertEquals("250", rank.getStringExtra("kr.co.dns.gamescore"));

		// Regame restarts the same stage: stageLevel returns from 2 to 1, so the new stage
		// dialog's dismissal makes it 2 again, and progress is back at 110.
		over.regameButton.performClick();
		shadowOf(getMainLooper()).idle();
		assertFalse(over.isShowing());
		Dialog stage = ShadowDialog.getLatestDialog();
		assertTrue(stage instanceof StageLoadDialog && stage.isShowing());
		assertEquals(1, PieceGame.stageLevel);
		assertEquals(110, progress(g));
		assertFalse(g.isFinishing());
	}

	@Test
	public void lowerScoreKeepsHighScoreAndExitLeaves() throws Exception {
		prefs.edit().putInt("key_Score", 1000).commit();
		Game g = build(1, 250).get();
		touchDialog(StageLoadDialog.class);
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof GameOverDialog);
		GameOverDialog over = (GameOverDialog) ShadowDialog.getLatestDialog();
		assertEquals("250", over.tv.getText().toString().trim());
		// A lower score leaves the stored high score of 1000 in place and on screen.
		assertEquals(1000, prefs.getInt("key_Score", 0));
		assertEquals("1000", digits(g, R.id.TextView04));
		over.exitButton.performClick();
		shadowOf(getMainLooper()).idle();
		assertFalse(over.isShowing());
		assertTrue(g.isFinishing());
	}

	@Test
	public void leavingPausesAndComingBackAsksToGoOn_restartButtonReplays() throws Exception {
		ActivityController<Game> c = build(2, 0);
		Game g = c.get();
		touchDialog(StageLoadDialog.class);
		waitFor(() -> progress(g) < 100);
		// After pausing, progress is read twice 200 ms apart, about ten 20 ms ticks, and must not
		// move.
		c.pause();
		Thread.sleep(50);
		shadowOf(getMainLooper()).idle();
		int paused = progress(g);
		Thread.sleep(200);
		shadowOf(getMainLooper()).idle();
		assertEquals(paused, progress(g));

		// Coming back shows a Pause dialog that blocks touches on the game view until it is
		// dismissed, and the timer then ticks again.
		c.resume();
		shadowOf(getMainLooper()).idle();
		Dialog pause = ShadowDialog.getLatestDialog();
		assertEquals("Pause", ((TextView) pause.findViewById(R.id.dialogtitle)).getText().toString());
		assertFalse(view(g).dispatchTouchEvent(ev(ACTION_DOWN, 220, 455)));
		touchDialog(PauseDialog.class);
		waitFor(() -> progress(g) < paused);

		// the restart button reloads the same stage: a new map, no turns, the stage dialog again
		touch(view(g), block(map(g), 1).getX() + 20, block(map(g), 1).getY() + 20);
		Block[] before = map(g).getBlock();
		Object timer = ReflectionHelpers.getField(g, "gameTimer");
		// Restart rebuilds the map and resets turns while stageLevel goes from 3 back to 2, so the
		// new stage dialog raises it to 3 and a new timer is made.
		g.findViewById(R.id.gamescreen_gamestart).performClick();
		shadowOf(getMainLooper()).idle();
		assertEquals(2, PieceGame.stageLevel);
		assertNotSame(before, map(g).getBlock());
		assertEquals(0, ((Roll) ReflectionHelpers.getField(g, "roll")).getTurn());
		touchDialog(StageLoadDialog.class);
		assertEquals(3, PieceGame.stageLevel);
		assertNotSame(timer, ReflectionHelpers.getField(g, "gameTimer"));
	}

	@Test
	public void backTwiceWithinThreeSecondsLeaves() {
		Game g = build(0, 0).get();
		// The first back press only shows the exit toast on the popup_bg_02 background; the second
		// finishes the activity.
		g.onBackPressed();
		assertEquals(g.getString(R.string.exit_text), ShadowToast.getTextOfLatestToast());
		View toastView = ShadowToast.getLatestToast().getView();
		assertEquals(R.drawable.popup_bg_02, shadowOf(toastView.getBackground()).getCreatedFromResId());
		assertFalse(g.isFinishing());
		g.onBackPressed();
		assertTrue(g.isFinishing());
	}
}
