// Stand-in for com.applovin.sdk.AppLovinPrivacySettings: the stand-in ads target no one, so the flag has no effect.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinPrivacySettings {
	public static void setIsAgeRestrictedUser(boolean ageRestricted, Context context) {
	}
}
