// Stand-in for com.applovin.mediation.MaxAd.
package com.applovin.mediation;

public interface MaxAd {
	/** In US dollars. */
	double getRevenue();

	String getNetworkName();

	MaxAdFormat getFormat();

	String getAdUnitId();
}
