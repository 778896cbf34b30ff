// Stand-in for the Google Mobile Ads interstitial: it loads and shows nothing, no network.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
	private boolean loaded;

	public InterstitialAd(Context context) {
	}

	public void loadAd(AdRequest request) {
		loaded = true;
	}

	public boolean isLoaded() {
		return loaded;
	}

	/** An ad is shown once: it must be loaded again before the next show. */
	public void show() {
		loaded = false;
	}
}
