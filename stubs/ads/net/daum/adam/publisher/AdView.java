// Stand-in for the Adam ad SDK's banner: an empty view that loads no ad and calls no listener.
package net.daum.adam.publisher;

import android.content.Context;
import android.view.View;

import net.daum.adam.publisher.impl.AdError;

public class AdView extends View {
	public enum AnimationType {
		NONE, FLIP_HORIZONTAL
	}

	public interface OnAdClickedListener {
		void OnAdClicked();
	}

	public interface OnAdClosedListener {
		void OnAdClosed();
	}

	public interface OnAdFailedListener {
		void OnAdFailed(AdError error, String message);
	}

	public interface OnAdLoadedListener {
		void OnAdLoaded();
	}

	public interface OnAdWillLoadListener {
		void OnAdWillLoad(String url);
	}

	public AdView(Context context) {
		super(context);
	}

	public void setOnAdClickedListener(OnAdClickedListener listener) {
	}

	public void setOnAdClosedListener(OnAdClosedListener listener) {
	}

	public void setOnAdFailedListener(OnAdFailedListener listener) {
	}

	public void setOnAdLoadedListener(OnAdLoadedListener listener) {
	}

	public void setOnAdWillLoadListener(OnAdWillLoadListener listener) {
	}

	public void setClientId(String clientId) {
	}

	public void setAnimationType(AnimationType type) {
	}

	public void resume() {
	}

	public void pause() {
	}

	public void destroy() {
	}
}
