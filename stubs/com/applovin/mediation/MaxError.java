// Stand-in for com.applovin.mediation.MaxError (no member is read).
package com.applovin.mediation;

public interface MaxError {
}
