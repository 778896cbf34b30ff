// Stand-in for the ad service's request: no ad is ever requested with it.
package com.google.android.gms.ads;

public final class AdRequest {

	public static final class Builder {

		/** Names the agent that makes the request; the stand-in has no use for it. */
		public Builder setRequestAgent(String requestAgent) {
			return this;
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
