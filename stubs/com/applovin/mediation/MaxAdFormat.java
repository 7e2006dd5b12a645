// Stand-in for com.applovin.mediation.MaxAdFormat.
package com.applovin.mediation;

/**
 * Holds only two of the SDK's formats.
 */
public final class MaxAdFormat {
	public static final MaxAdFormat INTERSTITIAL = new MaxAdFormat("INTER");
	public static final MaxAdFormat REWARDED = new MaxAdFormat("REWARDED");
	private final String displayName;

	private MaxAdFormat(String displayName) {
		this.displayName = displayName;
	}

	public String getDisplayName() {
		return displayName;
	}
}
