// Stand-in for gdx-pay-android-googlebilling's PurchaseManager: a store where every offer has a price and nothing gets paid.
package com.badlogic.gdx.pay.android.googlebilling;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.badlogic.gdx.pay.Information;
import com.badlogic.gdx.pay.PurchaseManager;
import com.badlogic.gdx.pay.PurchaseManagerConfig;
import com.badlogic.gdx.pay.PurchaseObserver;
import com.badlogic.gdx.pay.Transaction;

import java.util.Date;

public class PurchaseManagerGoogleBilling implements PurchaseManager {
	private PurchaseObserver observer;
	private PurchaseManagerConfig config;
	private volatile boolean payNext;

	public PurchaseManagerGoogleBilling(Activity activity) {
	}

	@Override
	public String storeName() {
		return PurchaseManagerConfig.STORE_NAME_ANDROID_GOOGLE;
	}

	@Override
	public void install(PurchaseObserver observer, PurchaseManagerConfig config, boolean autoFetchInformation) {
		// autoFetchInformation is ignored; prices are made up on request.
		this.observer = observer;
		this.config = config;
		// Called at once, inside install(); the real manager reports it only after its billing
		// connection is set up.
		observer.handleInstall();
	}

	@Override
	public boolean installed() {
		return observer != null;
	}

	@Override
	public void dispose() {
		observer = null;
	}

	/** Every configured offer sells at the same local price. */
	@Override
	public Information getInformation(String identifier) {
		if (config == null || config.getOffer(identifier) == null) return Information.UNAVAILABLE;
		return Information.newBuilder().localName(identifier).localPricing("$0.99").priceCurrencyCode("USD")
				.priceInCents(99).priceAsDouble(0.99).build();
	}

	/** Answers cancelled, unless a test has called payNextPurchase(). */
	@Override
	public void purchase(String identifier) {
		if (!payNext) {
			observer.handlePurchaseCanceled();
			return;
		}
		payNext = false;
		Transaction t = new Transaction();
		t.setIdentifier(identifier);
		t.setStoreName(storeName());
		t.setPurchaseTime(new Date());
		observer.handlePurchase(t);
	}

	/** Nothing was ever bought, so there is nothing to restore; the answer comes later on the main thread, as the store's does. */
	@Override
	public void purchaseRestore() {
		new Handler(Looper.getMainLooper()).post(() -> observer.handleRestore(new Transaction[0]));
	}

	/** For tests only: the next purchase() succeeds. */
	public void payNextPurchase() {
		payNext = true;
	}
}
