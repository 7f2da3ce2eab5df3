// Stand-in for the Cauly ad SDK's banner: an empty view that loads no ad and calls no listener.
package com.cauly.android.ad;

import android.content.Context;
import android.view.View;

public class AdView extends View {
	private boolean chargeableAd;
	private int errorCode;
	private String errorMessage = "";

	public AdView(Context context) {
		super(context);
	}

	public void setAdListener(AdListener listener) {
	}

	public boolean isChargeableAd() {
		return chargeableAd;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}
}
