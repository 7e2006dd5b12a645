// Stand-in for com.google.android.gms.ads.appopen.AppOpenAd: loads at once; showing it reports shown, a small paid event, then dismissed.
package com.google.android.gms.ads.appopen;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;

public class AppOpenAd {
	private FullScreenContentCallback contentCallback;
	private OnPaidEventListener paidListener;

	/** The callback gets the ad on the main thread. */
	public static void load(Context context, String adUnitId, AdRequest request, AppOpenAdLoadCallback callback) {
		// Always loads; the real load can end in onAdFailedToLoad.
		new Handler(Looper.getMainLooper()).post(() -> callback.onAdLoaded(new AppOpenAd()));
	}

	public void setOnPaidEventListener(OnPaidEventListener listener) {
		paidListener = listener;
	}

	public void setFullScreenContentCallback(FullScreenContentCallback callback) {
		contentCallback = callback;
	}

	public void show(Activity activity) {
		// Shown, paid and dismissed arrive in one task; a real ad stays up until the user closes
		// it.
		new Handler(Looper.getMainLooper()).post(() -> {
			contentCallback.onAdShowedFullScreenContent();
			if (paidListener != null) paidListener.onPaidEvent(new AdValue(1000, "USD"));
			contentCallback.onAdDismissedFullScreenContent();
		});
	}

	public abstract static class AppOpenAdLoadCallback {
		public void onAdLoaded(AppOpenAd ad) {
		}

		public void onAdFailedToLoad(LoadAdError error) {
		}
	}
}
