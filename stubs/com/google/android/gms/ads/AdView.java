// Stand-in for com.google.android.gms.ads.AdView: an empty banner view of the ad size; every load succeeds and earns a small paid event.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
	private AdListener adListener;
	private OnPaidEventListener paidListener;

	public AdView(Context context) {
		super(context);
	}

	/**
	 * Ignored here; the real AdView requires it to be set before loadAd().
	 */
	public void setAdUnitId(String adUnitId) {
	}

	public void setAdSize(AdSize size) {
		setMinimumWidth(Math.round(size.width * getResources().getDisplayMetrics().density));
		setMinimumHeight(size.getHeightInPixels(getContext()));
	}

	public void setAdListener(AdListener listener) {
		adListener = listener;
	}

	public void setOnPaidEventListener(OnPaidEventListener listener) {
		paidListener = listener;
	}

	/** Nothing to release in the stand-in. */
	public void destroy() {
	}

	/** Loads at once; the events arrive on the main thread. */
	public void loadAd(AdRequest request) {
		new Handler(Looper.getMainLooper()).post(() -> {
			adListener.onAdLoaded();
			if (paidListener != null) paidListener.onPaidEvent(new AdValue(1000, "USD"));
		});
	}
}
