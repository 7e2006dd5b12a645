// Stand-in for com.applovin.sdk.AppLovinSdk: initialization succeeds and is reported on the main thread.
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AppLovinSdk {
	private static final AppLovinSdk instance = new AppLovinSdk();

	public interface SdkInitializationListener {
		void onSdkInitialized(AppLovinSdkConfiguration configuration);
	}

	public static void initializeSdk(Context context, SdkInitializationListener listener) {
		new Handler(Looper.getMainLooper()).post(() -> listener.onSdkInitialized(new AppLovinSdkConfiguration()));
	}

	public static AppLovinSdk getInstance(AppLovinSdkSettings settings, Context context) {
		return instance;
	}

	/** Only "max" is used; the stand-in has no other provider. */
	public void setMediationProvider(String provider) {
	}
}
