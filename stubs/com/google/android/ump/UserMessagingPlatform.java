// Stand-in for com.google.android.ump.UserMessagingPlatform: consent is never required; ads may be requested once the info update has run.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class UserMessagingPlatform {
	/** A test's switch: consent stored by an earlier session, so ads may be requested before the update. */
	public static boolean consentStored;

	/** Fresh per call: every session starts before its own consent info update, unless consent was stored. */
	public static ConsentInformation getConsentInformation(Context context) {
		// Unlike the real object, a later call forgets the update and its consent state.
		return new ConsentInformation() {
			private volatile boolean updated;

			public boolean canRequestAds() {
				return updated || consentStored;
			}

			public int getConsentStatus() {
				return updated ? ConsentStatus.NOT_REQUIRED : ConsentStatus.UNKNOWN;
			}

			/** Succeeds later on the main thread, as the real update does. */
			public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
					OnConsentInfoUpdateSuccessListener onSuccess, OnConsentInfoUpdateFailureListener onFailure) {
				new Handler(Looper.getMainLooper()).post(() -> {
					updated = true;
					onSuccess.onConsentInfoUpdateSuccess();
				});
			}
		};
	}

	/** No form is required, so the listener is told at once that it was dismissed without error. */
	public static void loadAndShowConsentFormIfRequired(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
		listener.onConsentFormDismissed(null);
	}
}
