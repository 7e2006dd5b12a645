// Stand-in helper (no MAX counterpart): what MaxInterstitialAd and MaxRewardedAd share; the ad object is also the MaxAd its listeners get.
package com.applovin.mediation.ads;

import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;

abstract class StubAd implements MaxAd {
	private final String adUnitId;
	private final MaxAdFormat format;
	private MaxAdRevenueListener revenueListener;
	private volatile boolean ready;
	MaxAdListener listener;

	StubAd(String adUnitId, MaxAdFormat format) {
		this.adUnitId = adUnitId;
		this.format = format;
	}

	public void setRevenueListener(MaxAdRevenueListener listener) {
		revenueListener = listener;
	}

	public boolean isReady() {
		return ready;
	}

	/** Loads at once: ready, and onAdLoaded on the main thread. */
	public void loadAd() {
		// Loading never fails here and onAdLoadFailed is never called, unlike MAX.
		new Handler(Looper.getMainLooper()).post(() -> {
			ready = true;
			listener.onAdLoaded(this);
		});
	}

	/** Shows nothing; on the main thread: displayed, revenue, the reward steps of a rewarded ad, hidden. */
	public void showAd() {
		ready = false;
		new Handler(Looper.getMainLooper()).post(() -> {
			listener.onAdDisplayed(this);
			if (revenueListener != null) revenueListener.onAdRevenuePaid(this);
			played();
			listener.onAdHidden(this);
		});
	}

	/** Between display and hide. */
	void played() {
	}

	public double getRevenue() {
		return 0.001;
	}

	public String getNetworkName() {
		return "stub";
	}

	public MaxAdFormat getFormat() {
		return format;
	}

	public String getAdUnitId() {
		return adUnitId;
	}
}
