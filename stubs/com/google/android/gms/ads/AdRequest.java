// Stand-in for the ad service's request: no ad is ever requested with it.
package com.google.android.gms.ads;

public final class AdRequest {

	public static final class Builder {

		/** Names a test device; the stand-in has no use for it. */
		public Builder c(String device) {
			return this;
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
