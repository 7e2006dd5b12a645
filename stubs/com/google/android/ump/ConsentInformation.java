// Stand-in for com.google.android.ump.ConsentInformation.
package com.google.android.ump;

import android.app.Activity;

public interface ConsentInformation {
	boolean canRequestAds();

	int getConsentStatus();

	void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
			OnConsentInfoUpdateSuccessListener onSuccess, OnConsentInfoUpdateFailureListener onFailure);

	/**
	 * Only two statuses here; the real class also has REQUIRED and OBTAINED.
	 */
	final class ConsentStatus {
		public static final int UNKNOWN = 0;
		public static final int NOT_REQUIRED = 1;
	}

	interface OnConsentInfoUpdateSuccessListener {
		void onConsentInfoUpdateSuccess();
	}

	interface OnConsentInfoUpdateFailureListener {
		void onConsentInfoUpdateFailure(FormError error);
	}
}
