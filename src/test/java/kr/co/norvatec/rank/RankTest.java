package kr.co.norvatec.rank;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import rankserver.RankServer;

/**
 * The ranking screen against the stand-in rank server, which pom.xml points Conf at
 * (rank.host 127.0.0.1, rank.port). Each test gets a fresh server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h533dp-hdpi")
public class RankTest {
	private final Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
	private final Application app = RuntimeEnvironment.getApplication();
	private HttpServer server;

	@Before
	public void setUp() throws Exception {
		server = RankServer.start(Conf.URI_PORT);
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	/** The extras PieceGame's ranking button puts. */
	private Intent fromMenu() {
		return new Intent(app, Rank.class).putExtra("kr.co.dns.gameidx", "12").putExtra("kr.co.dns.gamecode", "22125");
	}

	/** The extras Game's and Ending's ranking buttons put. */
	private Intent fromGame(String score) {
		return new Intent(app, Rank.class).putExtra("kr.co.dns.gameidx", "YOUR_GAME_IDX")
				.putExtra("kr.co.dns.gamecode", "YOUR_GAME_CODE").putExtra("kr.co.dns.gamescore", score);
	}

	private Rank start(Intent intent) throws Exception {
		Rank rank = Robolectric.buildActivity(Rank.class, intent).setup().get();
		settle();
		return rank;
	}

	/** Idles the main looper until Rank's worker threads are done and nothing is left to handle. */
	private void settle() throws InterruptedException {
		long end = System.currentTimeMillis() + 8000;
		boolean busy;
		do {
			shadowOf(getMainLooper()).idle();
			Thread.sleep(20);
			busy = !shadowOf(getMainLooper()).isIdle();
			for (Thread t : Thread.getAllStackTraces().keySet())
				busy |= t.getName().startsWith("Thread-") && !before.contains(t);
		} while (busy && System.currentTimeMillis() < end);
		assertFalse("Rank still busy", busy);
	}

	/** Registers a nickname and score from the given device through the game's own client. */
	private void register(String device, String nick, String score) throws Exception {
		shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId(device);
		new DnsHttp(app, nick, "", score, "12", "22125").regMyScore().close();
		shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId(null);
	}

	private static View[] rows(Rank rank, int listId) {
		ListView list = rank.findViewById(listId);
		shadowOf(list).populateItems();
		View[] rows = new View[list.getChildCount()];
		for (int i = 0; i < rows.length; i++) rows[i] = list.getChildAt(i);
		return rows;
	}

	private static String text(View row) {
		return ((TextView) row.findViewById(R.id.rank_rank)).getText() + " "
				+ ((TextView) row.findViewById(R.id.rank_nickname)).getText() + " "
				+ ((TextView) row.findViewById(R.id.rank_score)).getText();
	}

	private String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void menuOpensTopListWithRankOneAsTop() throws Exception {
		register("seed", "alice", "500");
		register("seed", "bob", "300");
		register("seed", "carol", "400");
		View[] top = rows(start(fromMenu()), R.id.top_rank_list);
		assertEquals(3, top.length);
		assertEquals("TOP alice 500", text(top[0]));
		assertEquals("2 carol 400", text(top[1]));
		assertEquals("3 bob 300", text(top[2]));
	}

	@Test
	public void newDeviceRegistersNicknameAndSeesOwnRowAndMyRank() throws Exception {
		register("seed", "alice", "500");
		register("seed", "bob", "300");
		Rank rank = start(fromGame("400"));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		((EditText) dialog.findViewById(R.id.nick_name)).setText("dave");
		dialog.findViewById(R.id.ok).performClick();
		settle();

		assertFalse(dialog.isShowing());
		assertEquals(rank.getString(R.string.register_ok), toast());
		assertEquals(View.VISIBLE, rank.findViewById(R.id.my_rank_layout).getVisibility());
		View[] top = rows(rank, R.id.top_rank_list);
		assertEquals("2 dave 400", text(top[1]));
		assertSame(rank.getDrawable(R.drawable.title_bg_02).getConstantState(), top[1].getBackground().getConstantState());
		assertEquals(0, ((ColorDrawable) top[0].getBackground()).getColor());
		assertEquals(0, ((ColorDrawable) top[2].getBackground()).getColor());
		View[] mine = rows(rank, R.id.my_rank_list);
		assertEquals(1, mine.length);
		assertEquals("2 dave 400", text(mine[0]));
	}

	@Test
	public void knownDeviceRegistersItsScoreOnce() throws Exception {
		register("mine", "frank", "100");
		shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId("mine");
		Rank rank = start(fromGame("250"));
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals(rank.getString(R.string.register_ok), toast());
		assertEquals("TOP frank 250", text(rows(rank, R.id.my_rank_list)[0]));
	}

	@Test
	public void nicknameBlankIgnoredXmlCharactersFilteredTakenNameRejected() throws Exception {
		register("seed", "alice", "500");
		Rank rank = start(fromGame("100"));
		Dialog dialog = ShadowDialog.getLatestDialog();
		EditText nick = dialog.findViewById(R.id.nick_name);
		nick.setText("   ");
		dialog.findViewById(R.id.ok).performClick();
		settle();
		assertTrue(dialog.isShowing());
		assertEquals(0, ShadowToast.shownToastCount());

		nick.setText("<al\u0001&i'ce\uFFFF\">");
		assertEquals("alice", nick.getText().toString());
		dialog.findViewById(R.id.ok).performClick();
		settle();
		assertEquals(rank.getString(R.string.register_exist_nikname), toast());
		assertEquals("", nick.getText().toString());
		assertTrue(dialog.isShowing());
	}

	@Test
	public void missingGameIdxOrCodeToastsAndCloses() {
		Rank rank = Robolectric.buildActivity(Rank.class, fromMenu().putExtra("kr.co.dns.gameidx", "")).setup().get();
		assertEquals(rank.getString(R.string.gameidx_error), toast());
		assertTrue(rank.isFinishing());
		rank = Robolectric.buildActivity(Rank.class, new Intent(app, Rank.class).putExtra("kr.co.dns.gameidx", "12")).setup().get();
		assertEquals(rank.getString(R.string.gamecode_error), toast());
		assertTrue(rank.isFinishing());
	}

	@Test
	public void offlineShowsNetworkFailedDialogWhoseButtonCloses() {
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		Rank rank = Robolectric.buildActivity(Rank.class, fromMenu()).setup().get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(rank.getString(R.string.network_failed_msg), shadowOf(dialog).getMessage());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(getMainLooper()).idle();
		assertTrue(rank.isFinishing());
	}

	@Test
	public void nonIntegerScoreNoAnswerAndUnreadableXmlToast() throws Exception {
		register(null, "erin", "10");
		start(fromGame("12.5"));
		assertEquals("Only integer are allowed to register!", toast());

		server.stop(0);
		Rank rank = start(fromMenu());
		assertEquals(rank.getString(R.string.get_result_failed), toast());

		server = HttpServer.create(new InetSocketAddress("127.0.0.1", Conf.URI_PORT), 0);
		server.createContext("/" + Conf.GET_TOP_RANKS_URI_PATH, ex -> {
			byte[] junk = "<RANKING><RANKS order=".getBytes();
			ex.sendResponseHeaders(200, junk.length);
			ex.getResponseBody().write(junk);
			ex.close();
		});
		server.start();
		start(fromMenu());
		assertEquals(rank.getString(R.string.parse_xml_failed), toast());
	}
}
