// Stand-in for com.applovin.mediation.ads.MaxRewardedAd: one ad per unit id; showing it rewards the user.
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

import java.util.HashMap;
import java.util.Map;

public class MaxRewardedAd extends StubAd {
	private static final Map<String, MaxRewardedAd> instances = new HashMap<>();

	private MaxRewardedAd(String adUnitId) {
		super(adUnitId, MaxAdFormat.REWARDED);
	}

	public static synchronized MaxRewardedAd getInstance(String adUnitId, Activity activity) {
		return instances.computeIfAbsent(adUnitId, MaxRewardedAd::new);
	}

	public void setListener(MaxRewardedAdListener listener) {
		this.listener = listener;
	}

	/** A test's switch: the user closes the next ad before earning the reward. */
	public static boolean closeNextEarly;

	@Override
	void played() {
		MaxRewardedAdListener l = (MaxRewardedAdListener) listener;
		l.onRewardedVideoStarted(this);
		if (closeNextEarly) {
			closeNextEarly = false;
			return;
		}
		l.onRewardedVideoCompleted(this);
		l.onUserRewarded(this, new MaxReward() {
		});
	}
}
