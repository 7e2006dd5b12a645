/*
 * Defines the ad operations that AdController calls and AdManager implements. They cover setup
 * through init, readiness checks and show calls for banner, interstitial, rewarded and app-open
 * ads, revenue forwarding and lifecycle hooks. Show results come back through AdCallback with
 * finished and skipped flags.
 */
package com.game;

import android.app.Activity;
import android.widget.FrameLayout;

import com.s.SettingsSource;
import com.s.SettingsSource.RevenueListener;

public interface AdProvider {

    interface AdCallback {
        public void onResult(boolean finished, boolean skipped);
    }
    void runWhenReady(Runnable run);

    void showBanner(boolean visible, boolean collapsible);

    void setRevenueCallback(RevenueListener callback);

    boolean isAppOpenAdReady();

    void showAppOpenAd(final Activity ctx);

    void showRewarded(AdCallback callback);

    boolean isRewardedReady();

    boolean isInterstitialReady();

    void init(Activity ctx, SettingsSource settingsSource, FrameLayout bannerContainer, boolean showBanner);

    void showInterstitial(AdCallback callback);

    void onPause();

    void onResume();

    void onActivityStarted(Activity activity);

    void onDestroy();
}
