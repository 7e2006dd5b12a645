// Stand-in for com.applovin.sdk.AppLovinSdkConfiguration (no member is read).
package com.applovin.sdk;

public class AppLovinSdkConfiguration {
}
