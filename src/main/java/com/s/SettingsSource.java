/*
 * Declares the platform services the game reaches through one object: banner, interstitial,
 * rewarded and app-open ads, keyed int and string values with defaults, analytics events, stored
 * preferences, threading helpers and the store page. Rewarded and interstitial outcomes come back
 * through ResultCallback, and ad revenue is reported to the single listener set with
 * setRevenueCallback. Implementations may leave out the four default methods; resolvePath then
 * returns its argument unchanged.
 */
package com.s;

import com.badlogic.gdx.utils.ObjectMap;
import com.core.utils.Storage;

/**
 * Platform services the game calls; PlatformBridge implements it on Android.
 */
public interface SettingsSource {

    interface RevenueListener {
        void onRevenue(double value, String currencyCode, String adFormat);
    }

    interface Listener {
    }

    interface LoadListener {
    }

    void showBanner(boolean visible, boolean collapsible);

    void setRevenueCallback(RevenueListener callback);

    boolean isAppOpenAdReady();

    void runWhenReady(Runnable run);

    void registerListener(String key, Listener listener);

    int getInt(String key, int def);

    void log(String s);

    void disposeAds();

    String getString(String key, String def);

    String getRawValue(String key);

    void reset();

    String getLanguage();

    void setCustomKey(String key, Object value);

    Storage getPrefs();

    void trackEvent(String eventName, ObjectMap<String, Object> params);

    int daysBetween(long date, long date1);

    void runOnMainThread(Runnable run);

    boolean isInterstitialReady();

    void openStore();

    void showRewarded(ResultCallback callback);

    void showInterstitial(ResultCallback before, ResultCallback after);

    boolean isRewardedReady();

    // Nothing to do on Android; the WebGL build needs these.
    default void onResize() {
    }

    default void preloadAds() {
    }

    default void loadAssetList(String name, LoadListener listener) {
    }

    default String resolvePath(String path) {
        return path;
    }
}
