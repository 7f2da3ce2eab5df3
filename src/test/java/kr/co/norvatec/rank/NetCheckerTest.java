/*
 * Tests NetChecker: its constructor shows a "Processing" ProgressDialog, and check() works on
 * another thread that sets result and dismisses the dialog. With a connected network the result is
 * true, and with a disconnected or absent network it is false. With no network, the check turns
 * Wi-Fi on and waits for an address, giving up after at least 10 s.
 */
package kr.co.norvatec.rank;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.net.InetAddress;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

/** NetChecker's progress dialog, its network and Wi-Fi check, and isOnline. */
@RunWith(RobolectricTestRunner.class)
public class NetCheckerTest {
	/**
	 * A fresh activity each test gives fresh shadowed system services, so network and Wi-Fi
	 * changes do not leak between tests.
	 */
	private Activity activity;
	private ConnectivityManager net;
	private WifiManager wifi;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		net = activity.getSystemService(ConnectivityManager.class);
		wifi = activity.getSystemService(WifiManager.class);
	}

	/** Waits for the checker's thread to dismiss the dialog, at most the given seconds. */
	private static boolean waitFor(NetChecker checker, long seconds) throws InterruptedException {
		long end = System.currentTimeMillis() + seconds * 1000;
		// Idling the main looper lets whatever the checker's thread posts there, such as the
		// dismiss, run. Sleeping gives that thread time to work.
		while (checker.pDialog.isShowing() && System.currentTimeMillis() < end) {
			shadowOf(getMainLooper()).idle();
			Thread.sleep(20);
		}
		// If the dialog is still up at the deadline, the test fails here instead of reading a
		// result that is not final.
		assertFalse(checker.pDialog.isShowing());
		return checker.result;
	}

	@Test
	public void checkFollowsTheActiveNetwork() throws Exception {
		NetChecker checker = new NetChecker(activity);
		ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertSame(checker.pDialog, dialog);
		assertTrue(dialog.isShowing());
		assertEquals("Processing", shadowOf(dialog).getMessage());
		// Robolectric starts with a connected active network, so isOnline is true before any
		// change.
		assertTrue(NetChecker.isOnline(activity));
		checker.check();
		assertTrue(waitFor(checker, 3));

		shadowOf(net).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED));
		assertFalse(NetChecker.isOnline(activity));
		// Each check gets a new checker because the previous one's dialog has already been
		// dismissed.
		checker = new NetChecker(activity);
		checker.check();
		assertFalse(waitFor(checker, 3));

		shadowOf(net).setActiveNetworkInfo(null);
		assertFalse(NetChecker.isOnline(activity));
		checker = new NetChecker(activity);
		checker.check();
		assertFalse(waitFor(checker, 3));
	}

	@Test
	public void offlineTurnsWifiOnAndWaitsForAnAddress() throws Exception {
		shadowOf(net).setActiveNetworkInfo(null);
		wifi.setWifiEnabled(false);
		NetChecker checker = new NetChecker(activity);
		checker.check();
		// After 1.2 s the checker has switched Wi-Fi on but keeps its dialog up, since Wi-Fi has
		// no address yet.
		Thread.sleep(1200);
		shadowOf(getMainLooper()).idle();
		assertTrue(wifi.isWifiEnabled());
		assertTrue(checker.pDialog.isShowing());
		WifiInfo info = ShadowWifiInfo.newInstance();
		info.setInetAddress(InetAddress.getByName("192.168.0.200")); // packed, a negative int
		shadowOf(wifi).setConnectionInfo(info);
		assertTrue(waitFor(checker, 3));

		wifi.setWifiEnabled(false);
		// A fresh WifiInfo carries no address, so this checker runs to its limit and returns
		// false.
		shadowOf(wifi).setConnectionInfo(ShadowWifiInfo.newInstance());
		long start = System.currentTimeMillis();
		checker = new NetChecker(activity);
		checker.check();
		assertFalse(waitFor(checker, 15));
		// The 15 s wait leaves a margin over the limit of at least 10 s that the checker is
		// expected to wait.
		assertTrue(System.currentTimeMillis() - start >= 10000);
	}
}
