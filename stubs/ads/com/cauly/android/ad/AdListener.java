// Stand-in for the Cauly ad SDK's listener: the callbacks its ad view would make.
package com.cauly.android.ad;

public interface AdListener {
	void onReceiveAd();

	void onFailedToReceiveAd(boolean isChargeAd);

	void onCloseInterstitialAd();
}
