/*
 * Single-method callback that hands a boolean outcome back to its caller.
 */
package com.s;

public interface ResultCallback {
    void onResult(boolean result);
}
