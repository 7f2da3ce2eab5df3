/*
 * Shows one banner at a time from three ad networks (Adam, Cauly, AdMob) in a vertical
 * LinearLayout, and switches to another network when one fails. init picks the allowed networks
 * from the country code and the locale. onResume then calls ChangeAd, which builds the chosen view
 * when needed, hides the others and adds it to the layout. Each network's load and failure
 * callbacks come back here and either report to the OnDnsADAckListener or call ChangeAd again. The
 * host must forward onResume, onPause and onDestroy.
 */
package kr.co.norvatec.DnsAdM;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.cauly.android.ad.AdInfo;
import com.google.ads.Ad;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;

import java.util.Locale;

import net.daum.adam.publisher.AdView;
import net.daum.adam.publisher.impl.AdError;

/**
 * Implements the listener interfaces of all three SDKs itself, so every network's view reports to
 * this one object. The Cauly and AdMob receive callbacks are told apart only by signature:
 * onReceiveAd() versus onReceiveAd(Ad).
 */
public class DnsAdM extends LinearLayout implements com.cauly.android.ad.AdListener, com.google.ads.AdListener, AdView.OnAdClickedListener, AdView.OnAdClosedListener,
		AdView.OnAdFailedListener, AdView.OnAdLoadedListener, AdView.OnAdWillLoadListener  {

	private static final String AD_ADMOB_ID = "YOUR_ADMOB_PUBLISHER_ID";
	/**
	 * Set by the four-argument constructor; init replaces an empty value with AD_ADMOB_ID before
	 * initAdMob reads it.
	 */
	private String SET_AD_ADMOB_ID = "";

	private static final int AD_ADAM = 1;
	private static final int AD_CAULY = 2;
	private static final int AD_ADMOB = 3;
	/**
	 * Static, so every DnsAdM instance shares which network is showing; 0 means none is
	 * showing.
	 */
	private static int CurrentAD = 0;
	
	/**
	 * Read by ChangeAd. init overwrites all three flags from the country check, so the setters
	 * take effect only when called after construction.
	 */
	private boolean OkAdam = true;
	private boolean OkCauly = true;
	private boolean OkAdmob = false;

	private com.google.ads.AdView adViewAdmob = null;
	private AdRequest AdMob_request = null;

	private boolean isKR = false;
	public static final String LANG_KR = "KR";
	
	protected OnDnsADAckListener mDnsADAckListener; 
	/**
	 * adNetwork is AD_ADAM, AD_CAULY or AD_ADMOB, or 20 and 30, which the Cauly and AdMob receive
	 * handlers send before moving on; errorcode is an enum ordinal or Cauly's error code.
	 */
	public interface OnDnsADAckListener {
		public void OnSuccess(int adNetwork);
		public void OnFailure(int adNetwork, int errorcode, String message);
	}

	
	public void setOkAdam(boolean okAdam) {
		this.OkAdam = okAdam;
	}

	public void setOkCauly(boolean okCauly) {
		this.OkCauly = okCauly;
	}

	public void setOkAdmob(boolean okAdmob) {
		this.OkAdmob = okAdmob;
	}

	public DnsAdM(Context context) {
		super(context);
		init(context);
	}
	
	public DnsAdM(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * Field initializers run before this body, so these IDs are not reset by the empty defaults
	 * declared further down.
	 */
	public DnsAdM(Context context, String strAdam, String strCauly, String strAdmob) {
		super(context);
		SET_AD_ADAM_ID = strAdam;
		SET_AD_CAULY_ID = strCauly;
		SET_AD_ADMOB_ID = strAdmob;
		init(context);
	}
	
	private Context mContext;
	private TelephonyManager mTelephonyManager;
	private String SimCountryIso;
	private Locale mLocale;

	private void init(Context context) {
		mContext = context;
		
		mTelephonyManager = (TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);
		// Falls back to the network country code when the SIM reports an empty one.
		SimCountryIso = mTelephonyManager.getSimCountryIso().toUpperCase().trim();
		if(SimCountryIso==null || SimCountryIso.isEmpty())
		{
			SimCountryIso = mTelephonyManager.getNetworkCountryIso().toUpperCase().trim();
		}
		mLocale = mContext.getResources().getConfiguration().locale;
		// A Korean country code, or a locale equal to Locale.KOREA or Locale.KOREAN, enables Adam
		// and Cauly; anything else enables AdMob only. Example: SIM "US" with locale ko_KR still
		// takes the Korean branch.
		if (!SimCountryIso.equals(LANG_KR)) {
			if (!mLocale.equals(Locale.KOREA) && !mLocale.equals(Locale.KOREAN)) {
				isKR = false;
				Log.e("####", "init 국외광고");
				OkAdam = false;
				OkCauly = false;
				OkAdmob = true;
			} else {
				isKR = true;
				Log.e("####", "init 국내광고");
				OkAdam = true;
				OkCauly = true;
				OkAdmob = false;
			}
		} else {
			isKR = true;
			Log.e("####", "init 국내광고");
			OkAdam = true;
			OkCauly = true;
			OkAdmob = false;
		}

		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		setOrientation(LinearLayout.VERTICAL);
		setLayoutParams(lp);
		// white with zero alpha (transparent)
		setBackgroundColor(0x00FFFFFF);
		
		// Empty IDs get the class defaults here; the Adam ID is resolved later, in initAdam.
		if("".equals(SET_AD_CAULY_ID))
			SET_AD_CAULY_ID = AD_CAULY_ID;
		if("".equals(SET_AD_ADMOB_ID))
			SET_AD_ADMOB_ID = AD_ADMOB_ID;
	}

	/**
	 * The fall-through order is AdMob, then Cauly, then Adam. Example: in Korea with Cauly
	 * showing, ChangeAd(AD_ADMOB) skips AdMob (disabled) and Cauly (current) and lands on Adam. If
	 * no case qualifies, the current view stays.
	 */
	private void ChangeAd(int ad) {
		Log.e("####", "ChangeAd CurrentAD " + CurrentAD);
		// A network that is disabled or already shown falls through to the next one
		switch (ad) {
		case DnsAdM.AD_ADMOB:
			if (OkAdmob && CurrentAD != DnsAdM.AD_ADMOB) {
				CurrentAD = DnsAdM.AD_ADMOB;
				if (adViewAdmob == null) {
					initAdMob();
				}
				Log.v("####", "AdMob!!!!!!!!!!!!!!!!!!!!!!!!!!");

				if (adViewAdam != null)
					adViewAdam.setVisibility(View.GONE);

				if (adViewCauly != null)
					adViewCauly.setVisibility(View.GONE);

				// Clearing the children before addView keeps a single banner in the layout and
				// detaches a view before it is added again.
				removeAllViews();
				adViewAdmob.setVisibility(View.VISIBLE);
				adViewAdmob.loadAd(AdMob_request);
				addView(adViewAdmob);
				break;
			}

		case DnsAdM.AD_CAULY:
			if (OkCauly && CurrentAD != DnsAdM.AD_CAULY) {
				CurrentAD = DnsAdM.AD_CAULY;

				if (adViewCauly == null) {
					initCauly();
				}
				Log.v("####", "Cauly!!!!!!!!!!!!!!!!!!!!!!!!!!");

				if (adViewAdam != null)
					adViewAdam.setVisibility(View.GONE);
				if (adViewAdmob != null) {
					adViewAdmob.setVisibility(View.GONE);
					// Stops AdMob's pending request once another network takes over.
					adViewAdmob.stopLoading();
				}

				removeAllViews();
				adViewCauly.setVisibility(View.VISIBLE);
				addView(adViewCauly);
				break;
			}

		case DnsAdM.AD_ADAM:
		default:
			if (OkAdam && CurrentAD != DnsAdM.AD_ADAM) {
				CurrentAD = DnsAdM.AD_ADAM;

				if (adViewAdam == null) {
					initAdam();
				}
				Log.v("####", "Adam!!!!!!!!!!!!!!!!!!!!!!!!!!");
				if (adViewCauly != null)
					adViewCauly.setVisibility(View.GONE);
				if (adViewAdmob != null) {
					adViewAdmob.setVisibility(View.GONE);
					adViewAdmob.stopLoading();
				}

				removeAllViews();
				adViewAdam.setVisibility(View.VISIBLE);
				addView(adViewAdam);
			}
			break;

		}
	}

	private static final String AD_ADAM_ID = "YOUR_ADAM_CLIENT_ID";
	private String SET_AD_ADAM_ID = "";
	private AdView adViewAdam = null;
	private void initAdam() {
		adViewAdam = new AdView(mContext);
		adViewAdam.setOnAdClickedListener(this);
		adViewAdam.setOnAdClosedListener(this);
		adViewAdam.setOnAdFailedListener(this);
		adViewAdam.setOnAdLoadedListener(this);
		adViewAdam.setOnAdWillLoadListener(this);
		// A client ID passed to the constructor wins; otherwise the placeholder constant is used.
		if(!"".equals(SET_AD_ADAM_ID)) 
			adViewAdam.setClientId(SET_AD_ADAM_ID);
		else
			adViewAdam.setClientId(AD_ADAM_ID);
		
		adViewAdam.setAnimationType(AdView.AnimationType.FLIP_HORIZONTAL);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		adViewAdam.setLayoutParams(lp);
	}

	private void initAdMob() {
		if (adViewAdmob == null) {
			// The cast requires the context to be an Activity whenever AdMob is selected.
			adViewAdmob = new com.google.ads.AdView((Activity) mContext, AdSize.BANNER, SET_AD_ADMOB_ID);
			AdMob_request = new AdRequest();

			adViewAdmob.setAdListener(DnsAdM.this);
		}
		adViewAdmob.loadAd(AdMob_request);
	}

	private static final String AD_CAULY_ID = "YOUR_CAULY_APP_CODE";
	private String SET_AD_CAULY_ID = "";
	private AdInfo adinfo;
	private com.cauly.android.ad.AdView adViewCauly = null;

	private void initCauly() {
		if (adViewCauly == null) {
			adinfo = new AdInfo();
			adinfo.initData(SET_AD_CAULY_ID, "cpc", "all", "all", "off", "left_slide", "yes", 40, true);

			adinfo.setPriority(5);

			adViewCauly = new com.cauly.android.ad.AdView(mContext);
			adViewCauly.setAdListener(this);

			LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			adViewCauly.setLayoutParams(lp);

			adViewCauly.setVisibility(View.GONE);
		}
	}

	/**
	 * Cauly is not destroyed here; onPause already drops its view and listener.
	 */
	public void onDestroy() {
		if (adViewAdam != null) {
			adViewAdam.destroy();
			adViewAdam = null;
		}
		if (adViewAdmob != null) {
			adViewAdmob.destroy();
			adViewAdmob = null;
		}
	}

	/**
	 * Restarts from Adam in Korea or from AdMob abroad. onPause cleared CurrentAD, so the chosen
	 * network is not skipped as already current.
	 */
	public void onResume() {
		if (adViewAdam != null) {
			adViewAdam.resume();
		} else {
			initAdam();
		}

		if (isKR) {
			ChangeAd(DnsAdM.AD_ADAM);
		} else {
			ChangeAd(DnsAdM.AD_ADMOB);
		}
	}

	/**
	 * Cauly's view is dropped rather than paused, so the next switch to Cauly builds a fresh one
	 * through initCauly.
	 */
	public void onPause() {
		removeAllViews();
		// Nothing shows now, so the next resume shows its network again.
		CurrentAD = 0;

		if (adViewAdam != null)
			adViewAdam.pause();
		if (adViewCauly != null) {
			adViewCauly.setAdListener(null);
			adViewCauly = null;
		}
		if (adViewAdmob != null)
			adViewAdmob.stopLoading();
	}

	@Override
	public void OnAdWillLoad(String arg0) {
	}

	/**
	 * If a load arrives while another network is current, ChangeAd is called with that network. It
	 * then skips its own case and falls through to the cases below it.
	 */
	@Override
	public void OnAdLoaded() {
		Log.e("####","AD_ADAM CurrentAD "+CurrentAD);
		if (CurrentAD == DnsAdM.AD_ADAM) {
			if (mDnsADAckListener != null) {
				mDnsADAckListener.OnSuccess(AD_ADAM);
			}
			AdamHasAdCount = 0;
		} else {
			ChangeAd(CurrentAD);
		}
	}

	/**
	 * With a limit of 1, the first failure with a nonzero ordinal keeps Adam visible for another
	 * try. The second switches to Cauly and resets the count. A failure with ordinal 0 switches at
	 * once.
	 */
	private final int MAX_ADAM_HASAD = 1;
	private int AdamHasAdCount;

	@Override
	public void OnAdFailed(AdError error, String arg1) {
		if (mDnsADAckListener != null) {
			mDnsADAckListener.OnFailure(AD_ADAM, error.ordinal(), arg1);
		}
		if (AdamHasAdCount < MAX_ADAM_HASAD && error.ordinal() != 0) {
			AdamHasAdCount++;
			adViewAdam.setVisibility(View.VISIBLE);
		} else {
			AdamHasAdCount = 0;
			ChangeAd(DnsAdM.AD_CAULY);
		}
	}

	@Override
	public void OnAdClosed() {
	}

	@Override
	public void OnAdClicked() {
	}

	final int CAULY_INVALID_APPCODE = 400;
	@Override
	public void onReceiveAd() {
		Log.e("####","AD_CAULY CurrentAD "+CurrentAD);
		if (CurrentAD == DnsAdM.AD_CAULY) {
			// A non-chargeable ad is reported as 20 and moves on. In Korea, AdMob is disabled and
			// Cauly is current, so the switch lands on Adam.
			if (!adViewCauly.isChargeableAd()) {
				// 과금광고가 아닌경우의처리
				if (mDnsADAckListener != null) {
					mDnsADAckListener.OnSuccess(20);
				}
				ChangeAd(DnsAdM.AD_ADMOB);
			} else {
				if (mDnsADAckListener != null) {
					mDnsADAckListener.OnSuccess(AD_CAULY);
				}
			}
		} else {
			ChangeAd(CurrentAD);
		}
	}

	@Override
	public void onFailedToReceiveAd(boolean isChargeAd) {
		// An error code of 400 turns OkCauly off for this instance, so later ChangeAd calls pass
		// over Cauly.
		if (adViewCauly.getErrorCode() == CAULY_INVALID_APPCODE) {
			OkCauly = false;
			Toast.makeText(mContext, "CAULY_INVALID_APPCODE", Toast.LENGTH_SHORT).show();
		}
		if (mDnsADAckListener != null) {
			mDnsADAckListener.OnFailure(AD_CAULY, adViewCauly.getErrorCode(), adViewCauly.getErrorMessage());
		}
		ChangeAd(DnsAdM.AD_ADMOB);
	}

	@Override
	public void onCloseInterstitialAd() {
		// Rebuilds the Cauly view only if onPause has cleared it; otherwise initCauly does
		// nothing.
		initCauly();
	}

	@Override
	public void onReceiveAd(Ad ad) {
		Log.e("####","AD_ADMOB CurrentAD "+CurrentAD);
		if (CurrentAD == DnsAdM.AD_ADMOB) {
			// An ad that is not ready is reported as 30, and the view then switches to Adam.
			if (ad.isReady() == false) {
				if (mDnsADAckListener != null) {
					mDnsADAckListener.OnSuccess(30);
				}
				ChangeAd(DnsAdM.AD_ADAM);
			} else {
				if (mDnsADAckListener != null) {
					mDnsADAckListener.OnSuccess(AD_ADMOB);
				}
			}
		} else {
			ChangeAd(CurrentAD);
		}
	}

	@Override
	public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode arg1) {
		if (mDnsADAckListener != null) {
			mDnsADAckListener.OnFailure(AD_ADMOB, arg1.ordinal(), arg1.name());
		}
		ChangeAd(DnsAdM.AD_ADAM);
	}

	@Override
	public void onDismissScreen(Ad ad) {
	}

	@Override
	public void onLeaveApplication(Ad ad) {
	}

	@Override
	public void onPresentScreen(Ad ad) {
	}

	/**
	 * Single listener slot; a later call replaces the earlier one, and null silences all reports.
	 */
	public void setOnDnsADAckListener(
			OnDnsADAckListener onDnsADAckListener) {
		mDnsADAckListener = onDnsADAckListener;
	}
}
