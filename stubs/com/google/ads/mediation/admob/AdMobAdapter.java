// Stand-in for com.google.ads.mediation.admob.AdMobAdapter: only its class names the receiver of network extras.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
