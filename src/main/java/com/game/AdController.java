/*
 * Wraps an AdProvider for the game: init builds an AdManager, and each other method forwards to it
 * after a null check. Calls made before init answer false, report false to the callback or do
 * nothing. Two timing rules sit on top of the provider. Interstitials are spaced by the remote
 * fullscreenTime gap. App-open ads show only when at least lastOpenAppTime milliseconds have
 * passed since the last onPause.
 */
package com.game;

import android.app.Activity;
import android.util.Log;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdSize;
import com.s.ResultCallback;
import com.s.SettingsSource;
import com.s.SettingsSource.RevenueListener;

public class AdController {

    Activity activity;
    SettingsSource config;
    FrameLayout bannerContainer;
    /**
     * Time of the last interstitial show request; 0 lets the first request pass the gap check.
     */
    long lastFullscreenTime = 0;
    AdProvider adProvider = null;
    AdSize bannerSize = null;
    /**
     * Set by onPause; it is 0 before any pause, so showAppOpenAd's gap check passes on first
     * launch.
     */
    long lastPauseTime = 0;

    public void init(Activity ctx, SettingsSource source, final FrameLayout bannerlayout) {
        Log.i("ZenAds", "InitAd");
        activity = ctx;
        config = source;
        bannerContainer = bannerlayout;

        adProvider = new AdManager();
        // true asks the provider to enable banners; AdManager still turns them off for a stored
        // remove-ads purchase.
        adProvider.init(ctx, source, bannerlayout, true);
    }

    public boolean isInterstitialReady() {
        if (adProvider == null)
            return false;

        return adProvider.isInterstitialReady();
    }

    public boolean isRewardedReady() {
        if (adProvider == null)
            return false;

        return adProvider.isRewardedReady();
    }

    public void showBanner(boolean visible, boolean collapsible) {
        if (adProvider != null)
            adProvider.showBanner(visible, collapsible);
    }

    public void showInterstitial(final ResultCallback callback) {
        if (!isInterstitialReady()) {
            callback.onResult(false);
            return;
        }
        // Gap in milliseconds, default 80000. Example: last shown at T, a request at T+60000 gives
        // 60000 > 80000 false, so the callback gets false and nothing shows.
        final long interstitialDelay = config.getInt("fullscreenTime", 80000);
        if ((System.currentTimeMillis() - lastFullscreenTime) > interstitialDelay) {

            // The provider's finished and skipped flags are dropped, so the callback gets true
            // whatever the provider answers. The timestamp is taken at request time, not when the
            // ad closes.
            adProvider.showInterstitial((finished, skipped) -> callback.onResult(true));
            lastFullscreenTime = System.currentTimeMillis();
        } else
            callback.onResult(false);

    }

    /**
     * Before init has run this reports not loaded, as the others do.
     */
    public void showRewarded(final ResultCallback callback) {
        if (adProvider == null) callback.onResult(false);
        else adProvider.showRewarded((finished, skipped) -> callback.onResult(finished));
    }


    public void onDestroy() {
        if (adProvider != null)
            adProvider.onDestroy();
    }

    public boolean isAppOpenAdReady() {
        if (adProvider != null)
            return adProvider.isAppOpenAdReady();
        return false;
    }

    public void onActivityStarted(Activity activity) {
        if (adProvider != null)
            adProvider.onActivityStarted(activity);
    }

    public void onPause() {
        lastPauseTime = System.currentTimeMillis();
        if (adProvider != null) {
            adProvider.onPause();
        }
    }

    public void onResume() {
        if (adProvider != null) {
            adProvider.onResume();
        }
    }

    public void setRevenueCallback(RevenueListener callback) {
        if (adProvider != null)
            adProvider.setRevenueCallback(callback);
    }

    public void showAppOpenAd(final Activity ctx) {
        if (adProvider == null) return;

        // Milliseconds since the last onPause must reach this, default 10000; e.g. a 4000 ms pause
        // gives 4000 >= 10000 false and no ad.
        int delay = config.getInt("lastOpenAppTime", 10000);

        long time = System.currentTimeMillis() - lastPauseTime;

        if ((float) time >= delay)
            adProvider.showAppOpenAd(ctx);
    }

    public void runWhenReady(Runnable run) {
        if (adProvider == null) return;

        adProvider.runWhenReady(run);
    }
}
