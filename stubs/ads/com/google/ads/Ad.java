// Stand-in for the AdMob SDK's ad: only whether it is ready.
package com.google.ads;

public interface Ad {
	boolean isReady();
}
