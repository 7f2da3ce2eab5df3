// Stand-in for the Cauly ad SDK's ad settings, so the game builds and runs without the ad service.
package com.cauly.android.ad;

public class AdInfo {
	public void initData(String appCode, String adType, String gender, String age, String gps,
			String effect, String reloadOnMove, int reloadSeconds, boolean threadPriority) {
	}

	public void setPriority(int priority) {
	}
}
