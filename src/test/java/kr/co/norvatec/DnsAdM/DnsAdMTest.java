/*
 * Drives a DnsAdM banner under Robolectric by calling its lifecycle methods and its ad SDK
 * callbacks directly, then checks which ad view is its single child and what the ack listener
 * recorded. A Korean SIM, network country or locale starts it on Adam, and a US SIM with an
 * English locale starts it on AdMob. Failures and some receipts rotate to the next enabled
 * network, pause empties the banner, and after destroy the next resume builds new views.
 */
package kr.co.norvatec.DnsAdM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.telephony.TelephonyManager;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import net.daum.adam.publisher.impl.AdError;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The ad banner picks its networks by country or locale and rotates them on the SDK callbacks. */
@RunWith(RobolectricTestRunner.class)
public class DnsAdMTest {
	private static final Class<?> ADAM = net.daum.adam.publisher.AdView.class;
	private static final Class<?> CAULY = com.cauly.android.ad.AdView.class;
	private static final Class<?> ADMOB = com.google.ads.AdView.class;
	private static final AdError NOAD = AdError.AD_DOWNLOAD_ERROR_NOAD, INVALID = AdError.AD_DOWNLOAD_ERROR_INVALIDAD;
	/**
	 * Each listener call is kept in order as "S<net>" or "F<net>:<code>:<message>"; the tests show
	 * 1 for Adam, 2 for Cauly and 3 for AdMob, with 20 and 30 on receipts that move on.
	 */
	private final List<String> acks = new ArrayList<>();
	private Activity activity;

	@Before
	public void setUp() {
		// CurrentAD is static, so it is reset before each test; otherwise one test's rotation
		// position would carry into the next.
		ReflectionHelpers.setStaticField(DnsAdM.class, "CurrentAD", 0);
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/**
	 * Passing false lets a test enable networks with setOkAdam or setOkCauly before the first
	 * onResume builds the views.
	 */
	private DnsAdM ad(boolean resume) {
		DnsAdM ad = new DnsAdM(activity);
		ad.setOnDnsADAckListener(new DnsAdM.OnDnsADAckListener() {
			public void OnSuccess(int net) { acks.add("S" + net); }
			public void OnFailure(int net, int code, String m) { acks.add("F" + net + ":" + code + ":" + m); }
		});
		if (resume) ad.onResume();
		return ad;
	}

	private static View shown(DnsAdM ad) {
		assertEquals(1, ad.getChildCount());
		return ad.getChildAt(0);
	}

	private String last() {
		return acks.get(acks.size() - 1);
	}

	@Test
	public void koreanSimShowsAdamAndRotatesToCaulyAndBack() {
		shadowOf(activity.getSystemService(TelephonyManager.class)).setSimCountryIso("kr");
		DnsAdM ad = ad(true);
		View adam = shown(ad);
		assertSame(ADAM, adam.getClass());
		ad.onPause();
		ad.onResume();
		assertSame(adam, shown(ad));
		ad.OnAdLoaded();
		assertEquals("S1", last());
		// A first NOAD failure (acked with code 1) keeps Adam; the second switches to Cauly.
		ad.OnAdFailed(NOAD, "none");
		assertSame(adam, shown(ad));
		ad.OnAdFailed(NOAD, "none");
		View cauly = shown(ad);
		assertSame(CAULY, cauly.getClass());
		assertEquals(List.of("S1", "F1:1:none", "F1:1:none"), acks);
		// A Cauly receipt without a chargeable ad acks as 20 and goes back to the same Adam view;
		// with chargeableAd set it acks as 2 and Cauly stays.
		ad.onReceiveAd();
		assertEquals("S20", last());
		assertSame(adam, shown(ad));
		ad.OnAdFailed(INVALID, "bad");
		assertEquals("F1:0:bad", last());
		assertSame(cauly, shown(ad));
		ReflectionHelpers.setField(cauly, "chargeableAd", true);
		ad.onReceiveAd();
		assertEquals("S2", last());
		assertSame(cauly, shown(ad));

		// Pause removes the views, and after onDestroy the next resume builds new Adam and Cauly
		// views instead of reusing the old ones.
		ad.onPause();
		assertEquals(0, ad.getChildCount());
		ad.onDestroy();
		ad.onResume();
		assertNotSame(adam, shown(ad));
		assertSame(ADAM, shown(ad).getClass());
		ad.OnAdFailed(INVALID, "bad");
		assertNotSame(cauly, shown(ad));
		assertSame(CAULY, shown(ad).getClass());
	}

	@Test
	public void caulyInvalidAppCodeTurnsCaulyOff() {
		shadowOf(activity.getSystemService(TelephonyManager.class)).setSimCountryIso("kr");
		DnsAdM ad = ad(true);
		ad.OnAdFailed(INVALID, "bad");
		View cauly = shown(ad);
		ReflectionHelpers.setField(cauly, "errorCode", 500);
		ReflectionHelpers.setField(cauly, "errorMessage", "busy");
		// Cauly error code 500 only rotates back to Adam, with no toast; code 400 also shows a
		// toast and turns Cauly off, so a later Adam failure keeps Adam.
		ad.onFailedToReceiveAd(false);
		assertEquals("F2:500:busy", last());
		assertNull(ShadowToast.getTextOfLatestToast());
		assertSame(ADAM, shown(ad).getClass());
		ad.OnAdFailed(INVALID, "bad");
		assertSame(cauly, shown(ad));

		ReflectionHelpers.setField(cauly, "errorCode", 400);
		ad.onFailedToReceiveAd(false);
		assertEquals("F2:400:busy", last());
		assertEquals("CAULY_INVALID_APPCODE", ShadowToast.getTextOfLatestToast());
		View adam = shown(ad);
		assertSame(ADAM, adam.getClass());
		ad.OnAdFailed(INVALID, "bad");
		assertSame(adam, shown(ad));
	}

	@Test
	public void elsewhereAdMobRotatesThroughEnabledNetworks() {
		DnsAdM ad = ad(false);
		ad.setOkAdam(true);
		ad.setOkCauly(true);
		ad.onResume();
		View admob = shown(ad);
		assertSame(ADMOB, admob.getClass());
		// The lambda overload acks 3 when the lambda returns true, and acks 30 and moves on to
		// Adam when it returns false.
		ad.onReceiveAd(() -> true);
		assertEquals("S3", last());
		ad.onReceiveAd(() -> false);
		assertEquals("S30", last());
		assertSame(ADAM, shown(ad).getClass());
		ad.OnAdFailed(INVALID, "bad");
		assertSame(CAULY, shown(ad).getClass());
		// With both extra networks enabled, the rotation here goes AdMob, Adam, Cauly, then back
		// to the same AdMob view.
		ad.onFailedToReceiveAd(false);
		assertSame(admob, shown(ad));
		ad.onReceiveAd();
		assertSame(CAULY, shown(ad).getClass());
		// An AdMob NO_FILL is acked with code 1 and the error's name as message, and rotates to
		// Adam.
		ad.onFailedToReceiveAd((com.google.ads.Ad) admob, com.google.ads.AdRequest.ErrorCode.NO_FILL);
		assertEquals("F3:1:NO_FILL", last());
		assertSame(ADAM, shown(ad).getClass());
	}

	@Test
	public void countryThenLocalePicksTheNetworks() {
		TelephonyManager phone = activity.getSystemService(TelephonyManager.class);
		shadowOf(phone).setNetworkCountryIso("kr");
		assertSame(ADAM, shown(ad(true)).getClass());
		// A US SIM outweighs the Korean network country and gives AdMob.
		shadowOf(phone).setSimCountryIso("us");
		assertSame(ADMOB, shown(ad(true)).getClass());
		// A new activity is built so the Korean locale qualifiers apply; with a US SIM the banner
		// still starts on Adam.
		RuntimeEnvironment.setQualifiers("ko-rKR");
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		shadowOf(activity.getSystemService(TelephonyManager.class)).setSimCountryIso("us");
		assertSame(ADAM, shown(ad(true)).getClass());
	}
}
