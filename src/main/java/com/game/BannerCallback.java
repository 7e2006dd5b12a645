/*
 * Receives notice when a banner load fails.
 */
package com.game;

public interface BannerCallback {
    public void onFailed();
}
