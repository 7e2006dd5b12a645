// Stand-in for com.applovin.sdk.AppLovinSdkSettings; the terms and privacy flow is never shown, so its settings have no effect.
package com.applovin.sdk;

import android.content.Context;
import android.net.Uri;

public class AppLovinSdkSettings {
	private final TermsFlowSettings termsFlowSettings = new TermsFlowSettings();

	public AppLovinSdkSettings(Context context) {
	}

	public TermsFlowSettings getTermsAndPrivacyPolicyFlowSettings() {
		return termsFlowSettings;
	}

	/** Stands in for AppLovinTermsAndPrivacyPolicyFlowSettings. */
	public static class TermsFlowSettings {
		public void setEnabled(boolean enabled) {
		}

		public void setPrivacyPolicyUri(Uri uri) {
		}
	}
}
