/*
 * Keeps two banner views for one ad unit inside a RelativeLayout that requestBanner adds to the
 * parent layout: a standard banner placed in that layout and a collapsible one that is loaded but
 * not yet attached. Both start hidden, and the shared isLoaded flag turns true on the first
 * successful load of either; applyBannerState does nothing before then. setBannerVisible only
 * stores the wanted visibility, and updateBannerOnUiThread applies it on the UI thread by showing
 * or hiding the top banner or by swapping the collapsible view into place. Paid events from either
 * view go to the revenue listener.
 */
package com.game;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.s.SettingsSource;

import java.util.UUID;

class BannerAdManager {

    Activity activity;
    AdView topBanner, bottomBanner;
    FrameLayout parentLayout;
    String adUnitId;
    boolean isLast;
    BannerCallback callback;
    /**
     * Shared by both views' listeners, so it turns true when either one loads and is reset only by
     * requestBanner.
     */
    boolean isLoaded = false;
    /**
     * Computed by the first createAdView call and then reused for both views and for the swap.
     */
    AdSize adSize;
    RelativeLayout bannerLayout = null;
    SettingsSource.RevenueListener listener;

    /**
     * Wanted visibility; nothing changes on screen until applyBannerState runs.
     */
    boolean bannerVisible;
    public BannerAdManager(Activity activity, FrameLayout parentLayout,
                           String adUnitId,boolean isLast,SettingsSource.RevenueListener listener) {
        this.activity = activity;
        this.parentLayout = parentLayout;
        this.adUnitId = adUnitId;
        this.isLast = isLast;
        this.listener = listener;
    }

    public void requestBanner(BannerCallback callback) {
        Log.d("BannerAdManager","(Banner)"+adUnitId+" request");
        isLoaded = false;
        // Each call adds a fresh RelativeLayout and replaces both views; because the field is
        // overwritten here, removeLayout can only remove the newest layout.
        bannerLayout = new RelativeLayout(activity);
        parentLayout.addView(bannerLayout);
        // The callback is stored before loading so a failure from either view can reach it.
        this.callback = callback;
        loadTopBanner();
        loadBottomBanner();
    }

    public void removeLayout(){
        // Removes only the current bannerLayout and destroys both current views; the references
        // themselves are kept.
        parentLayout.removeView(bannerLayout);
        if (topBanner != null) topBanner.destroy();
        if (bottomBanner != null) bottomBanner.destroy();
    }

    private AdView createAdView(boolean top){
        AdView view = new AdView(activity);
        view.setAdUnitId(adUnitId);
        if (adSize == null){
            adSize = getAdSize();
        }
        view.setAdSize(adSize);
        // Blocks focus from moving into the ad's child views.
        view.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        view.setBackgroundColor(Color.BLACK);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The view sits at the bottom of the banner layout, centred, with its height fixed to the
        // adaptive banner height in pixels.
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        params.height = adSize.getHeightInPixels(activity);
        // Only the top view joins the layout here; the bottom view is attached later by
        // swapToBottomBanner.
        if(top)  bannerLayout.addView(view, params);
        view.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.d("BannerAdManager","(Banner)"+adUnitId+" loaded");
                super.onAdLoaded();
                isLoaded = true;


            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                Log.d("BannerAdManager","(Banner)"+adUnitId+" Error "+adError.getMessage());
                super.onAdFailedToLoad(adError);
                // Every failed load from either view calls onFailed, so one requestBanner can lead
                // to two calls.
                if(callback != null){
                    callback.onFailed();
                }

            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdClosed() {
            }

        });
        view.setOnPaidEventListener(adValue -> onPaidEvent(adValue));
        AdRequest.Builder builder = new AdRequest.Builder();

        // The bottom view asks for a collapsible banner anchored at the bottom, with a new random
        // id per request; the extras are added to the builder, so the request built below carries
        // them.
        if(!top){
            Bundle extras = new Bundle();
            extras.putString("collapsible", "bottom");
            extras.putString("collapsible_request_id", UUID.randomUUID().toString());
            builder.addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        }

        view.loadAd(builder.build());
        return view;
    }

    private void onPaidEvent(AdValue adValue) {


        if (listener != null){
            long value = adValue.getValueMicros();
            Log.d("BannerAdManager","rev banner");
            listener.onRevenue(value, adValue.getCurrencyCode(),"banner");
        }
    }

    private void loadTopBanner(){
        topBanner = createAdView(true);
        // Starts hidden; showTopBanner or applyBannerState reveals it.
        topBanner.setVisibility(View.GONE);

    }
    private void loadBottomBanner(){
        bottomBanner = createAdView(false);
        bottomBanner.setVisibility(View.GONE);
    }

    public void showTopBanner(){
        if(topBanner != null) topBanner.setVisibility(View.VISIBLE);
    }

    public void hideTopBanner(){
        if(topBanner != null) topBanner.setVisibility(View.GONE);
    }

    public void requestCollapsibleAd(){
        //show new bottom collapsible ad
        Bundle extras = new Bundle();
        extras.putString("collapsible", "bottom");
        extras.putString("collapsible_request_id", UUID.randomUUID().toString());
        AdRequest adRequest = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .build();
        // After a swap, bottomBanner holds the former top view, so this reloads that view with a
        // new collapsible request and id.
        bottomBanner.loadAd(adRequest);

    }

    /**
     * Replaces the banner on screen with the collapsible view: the old top view is removed, the
     * bottom view is added with the same placement and shown, and the two references are exchanged
     * so later show and hide calls act on the collapsible view. The former top view, now held as
     * bottomBanner, is then given a new collapsible request.
     */
    public void swapToBottomBanner(){
        //swap to show bottom collapsible ad
        AdView oldTop = topBanner;
        //remove top
        bannerLayout.removeView(oldTop);
        //add bottom
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        params.height = adSize.getHeightInPixels(activity);
        bannerLayout.addView(bottomBanner, params);
        //set visible
        bottomBanner.setVisibility(View.VISIBLE);
        //swap pointer
        topBanner = bottomBanner;
        bottomBanner = oldTop;
        requestCollapsibleAd();

    }

    private void applyBannerState(boolean collapsible) {
        // Does nothing until at least one of the two views has loaded.
        if(!isLoaded) return;
        if(bannerVisible){
            if(collapsible){
                // Each visible update with collapsible true swaps again and exchanges the two
                // views once more.
                swapToBottomBanner();
            }else{
                showTopBanner();
            }
        }else{
            hideTopBanner();
        }
    }

    private void hideBannerOnUiThread() {
        hideTopBanner();
    }

    public void forceHideBanner(){
        if(topBanner != null){
            Log.d("BannerAdManager",
                    "forceHideBanner ");
            // View changes are posted to the UI thread, so this can be called from another thread;
            // nothing is posted while no top view exists.
            activity.runOnUiThread(()->hideBannerOnUiThread());
        }
    }

    public void setBannerVisible(boolean bannerVisible) {
        this.bannerVisible = bannerVisible;
    }

    public void updateBannerOnUiThread(boolean collapsible) {
        // bannerVisible is read when the posted task runs, not when it is posted.
        activity.runOnUiThread(()->applyBannerState(collapsible));
    }

    AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Converts pixels to a density-independent width, truncating: 1080 px at density 2.625
        // gives 411.43, so 411.
        int adWidth = (int) (widthPixels / density);

        // Create an ad size with the ad width.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
    }

}
