/*
 * Loads one app open ad at a time and shows it on request, unless a stored profile says ads were
 * removed. loadAd sets isLoading and keeps the loaded ad with its load time. isAdAvailable accepts
 * that ad only within four hours of loading and only while no interstitial or rewarded ad is
 * visible. showAdIfAvailable either shows the ad, or calls the callback and starts a new load.
 * After the ad is dismissed or fails to show, the ad is dropped, the callback runs and another
 * load begins if consent allows, while paid events on each loaded ad go to the revenue listener.
 */
package com.game;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.ump.ConsentInformation;
import com.s.SettingsSource;

import java.util.Date;

/**
 * Loads and shows app open ads.
 */
class AppOpenAdManager {
    /**
     * The single loaded ad; null until a load succeeds, and null again after it is dismissed or
     * fails to show.
     */
    private AppOpenAd appOpenAd = null;
    /**
     * True from the start of a request until either load callback runs, so loadAd ignores calls
     * made in between.
     */
    public boolean isLoading = false;
    /**
     * Set just before show() and cleared by the dismiss or failure callback, so a second
     * showAdIfAvailable call while the ad is on screen returns at once.
     */
    public boolean isShowing = false;

    /**
     * Stays null until setConsentInformation is called; while it is null, loads are always
     * allowed.
     */
    private ConsentInformation consentInfo;

    /** Keep track of the time an app open ad is loaded to ensure you don't show an expired ad. */
    private long loadTimeMillis = 0;
    Activity activity;
    String adUnitId;
    SettingsSource.RevenueListener listener;
    /**
     * Keeps the activity used for reloads started from showAdIfAvailable, the ad unit to request
     * and a revenue listener that may be null.
     */
    public AppOpenAdManager(Activity activity,String adUnitId,SettingsSource.RevenueListener listener){
        this.activity = activity;
        this.adUnitId = adUnitId;
        this.listener = listener;
    }
    /**
     * Utility method to check if ad was loaded less than n hours ago.
     */
    private boolean wasLoadedWithin(long numHours) {
        // Before any load loadTimeMillis is 0, so the difference is the whole epoch time;
        // isAdAvailable still returns false then because it also needs a non-null ad.
        long dateDifference = (new Date()).getTime() - loadTimeMillis;
        long numMilliSecondsPerHour = 3600000;
        // Strict comparison: for numHours 4 the limit is 14,400,000 ms, so an ad loaded 3 hours
        // ago (10,800,000 ms) passes and one loaded exactly 4 hours ago does not.
        return (dateDifference < (numMilliSecondsPerHour * numHours));
    }

    /**
     * Check if ad exists and can be shown.
     */
    public boolean isAdAvailable() {
        // While another full-screen ad is visible the ad counts as unavailable, so
        // showAdIfAvailable takes the not-ready path instead of showing a second ad on top.
        if(AdManager.interstitialVisible||AdManager.rewardedVisible) return false;
        return appOpenAd != null && wasLoadedWithin(4);
    }


    /**
     * Request an ad.
     */
    public void loadAd(Context context) {
        // To counteract multiple loads
    	if (isLoading||isAdAvailable()) {
            return;
        }
    	// Set before the asynchronous load starts so repeated calls are dropped until one of the
    	// callbacks resets it.
    	isLoading = true;
    	AdRequest request = new AdRequest.Builder().build();
        AppOpenAd.load(
                /* context */ context,
                adUnitId,
                          request,
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AppOpenAd ad) {
                        appOpenAd = ad;
                        isLoading = false;
                        // The load time is recorded on success only; the four-hour window in
                        // wasLoadedWithin is measured from here.
                        loadTimeMillis = (new Date()).getTime();

                        // Revenue is reported per paid event, in micros of the ad's currency and
                        // tagged "appopen"; nothing is reported when no listener was given.
                        appOpenAd.setOnPaidEventListener(new OnPaidEventListener() {
                            @Override
                            public void onPaidEvent(AdValue adValue) {
                                // Log Revenue

                                if (listener != null){
                                    long value = adValue.getValueMicros();
                                    Log.d("ZenAds","rev appopen");
                                    listener.onRevenue(value, adValue.getCurrencyCode(),"appopen");
                                }
                            }
                        });
                        Log.d("AppOpenAdManager", "onAdLoaded.");
                    }
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // A failed load only clears the flag and leaves appOpenAd as it was; no
                        // retry happens here, so the next attempt comes from a later loadAd call.
                        isLoading = false;
                        Log.d("AppOpenAdManager", "onAdFailedToLoad: " + loadAdError.getMessage());
                    }
                }
        );
    }
    /**
     * Once this is set, loads started from showAdIfAvailable and its callbacks happen only while
     * canRequestAds() is true.
     */
    public void setConsentInformation(ConsentInformation consentInfo) {
        this.consentInfo = consentInfo;
    }

    /**
     * Parses the stored profile for the remove-ads check below.
     */
    JsonReader reader = new JsonReader();
    /**
     * Shows the ad if one isn't already showing.
     */
    public void showAdIfAvailable(final Activity activity,
                                  final AndroidLauncher.Callback callback) {
        try{
            // Reads a stored JSON string; an empty string skips the check and continues to the
            // normal show path.
            String sessionJson = Gdx.app.getPreferences("def").getString("com.billyadventure", "");
            if(!sessionJson.isEmpty()){
                JsonValue session = reader.parse(sessionJson);
                JsonValue profileJson = session.get("profile");
                // When profile.removeAd is true the method returns before the callback runs, so
                // the caller gets no onReady call in that case; a missing profile or flag counts
                // as false.
                if(profileJson!=null&&profileJson.getBoolean("removeAd", false)){
                    Log.d("AppOpenAdManager","Purchased Remove forced ads!");
                    return;
                }

            }
        }catch (Exception e){
            // A read or parse failure is only logged; the method then carries on as if ads were
            // not removed.
            Log.e("AdmobAppOpenManager",
                    "err: " + e.getMessage());
        }

        if (isShowing) {
            Log.d("AppOpenAdManager", "The app open ad is already showing.");
            return;
        }
        // If the app open ad is not available yet, invoke the callback then load the ad.
        if (!isAdAvailable()) {
            Log.d("AppOpenAdManager", "The app open ad is not ready yet.");
            // The callback runs right away so the caller is not held up while a new ad loads in
            // the background.
            callback.onReady();
            if (consentInfo == null||consentInfo.canRequestAds()) {
                // The load uses the activity given to the constructor, not the parameter passed to
                // this method.
                loadAd(this.activity);
            }

            return;
        }
        Log.d("AppOpenAdManager", "Will show ad.");
        // The callback is attached before show() so dismiss and failure events reach this
        // instance's cleanup.
        appOpenAd.setFullScreenContentCallback(
                new FullScreenContentCallback() {

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Called when fullscreen content is dismissed.
                        // Set the reference to null so isAdAvailable() returns false.
                        AppOpenAdManager.this.appOpenAd = null;
                        // Dismissal and failure to show reset the same state and then act alike:
                        // the callback runs first, then a reload starts if consent allows.
                        isShowing = false;

                        Log.d("AppOpenAdManager", "onAdDismissedFullScreenContent.");

                        callback.onReady();
                        if (consentInfo == null||consentInfo.canRequestAds()) {
                            loadAd(activity);
                        }

                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Called when fullscreen content failed to show.
                        // Set the reference to null so isAdAvailable() returns false.
                        AppOpenAdManager.this.appOpenAd = null;
                        isShowing = false;

                        Log.d("AppOpenAdManager", "onAdFailedToShowFullScreenContent: "
                                + adError.getMessage());

                        callback.onReady();
                        if (consentInfo == null||consentInfo.canRequestAds()) {
                            loadAd(activity);
                        }

                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Called when fullscreen content is shown.
                        Log.d("AppOpenAdManager", "onAdShowedFullScreenContent.");
                    }
                });
        // Marked as showing before show() so a call arriving during display stops at the isShowing
        // check.
        isShowing = true;
        appOpenAd.show(activity);
    }
}
