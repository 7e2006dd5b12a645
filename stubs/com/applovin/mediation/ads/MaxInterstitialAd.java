// Stand-in for com.applovin.mediation.ads.MaxInterstitialAd.
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;

public class MaxInterstitialAd extends StubAd {
	/**
	 * Ignores activity, which the SDK's constructor uses.
	 */
	public MaxInterstitialAd(String adUnitId, Activity activity) {
		super(adUnitId, MaxAdFormat.INTERSTITIAL);
	}

	public void setListener(MaxAdListener listener) {
		this.listener = listener;
	}
}
