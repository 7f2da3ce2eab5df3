// Stand-in for the AdMob SDK's listener: the callbacks its ad view would make.
package com.google.ads;

public interface AdListener {
	void onReceiveAd(Ad ad);

	void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode error);

	void onDismissScreen(Ad ad);

	void onLeaveApplication(Ad ad);

	void onPresentScreen(Ad ad);
}
