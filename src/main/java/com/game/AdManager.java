/*
 * Drives AppLovin MAX ads behind AdProvider. init reads banner ids and a stored remove-ads flag,
 * builds the AppOpenAdManager and starts Google UMP consent. Once ads may be requested, startSdk
 * configures AppLovin and initializes it on a worker thread, and its callback loads rewarded,
 * interstitial, banner and app-open ads. Listener callbacks keep the static visibility flags,
 * retry counters and pending AdCallbacks in step, clearing each pending callback after its first
 * answer. Interstitial and rewarded revenue, and whatever the banner and app-open managers pass to
 * the revenueHandler they are given, reaches the listener set by setRevenueCallback.
 */
package com.game;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.applovin.sdk.AppLovinSdkSettings;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.s.SettingsSource;
import com.s.SettingsSource.RevenueListener;

import java.util.concurrent.TimeUnit;

public class AdManager implements AdProvider {
    private static final String MAX_INTERSTITIAL = "YOUR_MAX_INTERSTITIAL_AD_UNIT_ID";
    private static final String MAX_REWARDED = "YOUR_MAX_REWARDED_AD_UNIT_ID";

    private static final String APP_OPEN_ID = "ca-app-pub-0000000000000000/0000000000";

    /**
     * Filled by init from ADMOB_BANNER_IDS (comma-separated) or defaultBannerIds; it is static, so
     * a later init on another instance replaces it.
     */
    private static String[] bannerIds = new String[]{};

    private static final String[] defaultBannerIds = new String[]{"ca-app-pub-0000000000000000/1111111111"};
    /**
     * Static flags set true by the interstitial and rewarded listeners on display and false on
     * hide or display failure; isFullscreenShowing reads them.
     */
    static boolean interstitialVisible = false;
    static boolean rewardedVisible = false;
    Activity activity;
    SettingsSource config;

    FrameLayout bannerContainer;
    ConsentInformation consentInfo;
    /**
     * One manager per banner id, created by initBanners. It stays null before SDK init and when
     * banners are disabled, and showBanner returns early on that null.
     */
    BannerAdManager[] bannerAds;
    private MaxRewardedAd rewardedAd;
    private MaxInterstitialAd interstitialAd;
    /**
     * Consecutive load failures for each format, reset to 0 on a successful load; they set the
     * retry back-off.
     */
    private int rewardedRetries;
    private int interstitialRetries;
    private boolean sdkStarted = false;
    boolean bannerEnabled = false;
    boolean adsEnabled = false;
    boolean bannerVisible = false;
    /**
     * Pending show results, set only when a show is started and cleared after their first answer,
     * so each callback fires once.
     */
    AdCallback rewardCallback = null;
    AdCallback interstitialCallback = null;
    JsonReader jsonReader;
    AppOpenAdManager appOpenAdManager = null;
    private Activity currentActivity;
    BannerAdManager currentBanner = null;
    /**
     * Index into bannerAds of the id being tried; it only moves forward, through advanceBanner.
     */
    int bannerIndex = 0;

    RevenueListener revenueCallback = null;

    /**
     * Fixed listener handed to AppOpenAdManager and each BannerAdManager. It reads revenueCallback
     * at call time, so a callback set later through setRevenueCallback still receives what they
     * pass to it.
     */
    RevenueListener revenueHandler = (revenue, currency, type) -> onRevenue(revenue, currency, type);

    /**
     * Re-reads the saved profile JSON on each call and returns true only when profile.removeAd is
     * true. In that case it also forces bannerVisible false. Missing or empty data is skipped,
     * unparsable data is logged, and both count as no purchase.
     */
    private boolean hasRemoveAdPurchase() {
        try {
            Preferences profilePrefs = Gdx.app.getPreferences("def");
            String sessionJson = profilePrefs.getString("com.billyadventure", "");
            if (!sessionJson.isEmpty()) {
                JsonValue profile = jsonReader.parse(sessionJson).get("profile");
                if (profile != null) {
                    boolean removeAd = profile.getBoolean("removeAd", false);
                    if (removeAd) {
                        bannerVisible = false;
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            Log.e("ZenAds MAX", "err: " + e.getMessage());
        }
        return false;
    }

    private void reportInterstitialRevenue(MaxAd ad) {
        double revenue = ad.getRevenue();

        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(activity);
        Bundle params = new Bundle();
        params.putString("ad_platform", "appLovin");
        params.putString("ad_source", ad.getNetworkName());
        params.putString("ad_format", ad.getFormat().getDisplayName());
        params.putString("ad_unit_name", ad.getAdUnitId());
        params.putDouble("value", revenue);
        params.putString("currency", "USD");
        analytics.logEvent("ad_impression", params);

        if (this.revenueHandler != null) {
            Log.d("ZenAds MAX", "rev inter");
            // Revenue goes out in millionths of a dollar, e.g. 0.0025 becomes 2500; the Firebase
            // event above keeps the plain amount.
            this.revenueHandler.onRevenue(revenue * 1000000, "USD", "inter");
        }
    }


    /**
     * Same Firebase ad_impression event and micro-unit conversion as reportInterstitialRevenue,
     * tagged reward.
     */
    private void reportRewardedRevenue(MaxAd ad) {
        double revenue = ad.getRevenue();

        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(activity);
        Bundle params = new Bundle();
        params.putString("ad_platform", "appLovin");
        params.putString("ad_source", ad.getNetworkName());
        params.putString("ad_format", ad.getFormat().getDisplayName());
        params.putString("ad_unit_name", ad.getAdUnitId());
        params.putDouble("value", revenue);
        params.putString("currency", "USD");
        analytics.logEvent("ad_impression", params);

        if (this.revenueHandler != null) {
            Log.d("ZenAds MAX", "rev reward");
            this.revenueHandler.onRevenue(revenue * 1000000, "USD", "reward");
        }
    }

    /**
     * Runs when a BannerAdManager runs the runnable given to it in loadBanner: removes that
     * banner's layout and loads the next id. Example with three ids: at index 0 it moves to 1, and
     * at 1 it moves to 2. At index 2 it only logs and leaves the last banner in place.
     */
    private void advanceBanner(BannerAdManager bannerAdManager) {
        if (bannerIndex >= bannerAds.length - 1) {
            Log.d("ZenAds MAX", "No banner ad to load. Try to reload previous banner ad id");
            return;
        }
        bannerAdManager.removeLayout();

        bannerIndex++;

        loadBanner();

    }

    private void onConsentResult(FormError formError) {
        if (formError != null) {
            // Consent gathering failed.
            Log.w(
                    "ZenAds MAX",
                    String.format("%s: %s", formError.getErrorCode(), formError.getMessage()));
        }

        // Checked whether or not the form flow reported an error, so consent stored earlier can
        // still start the SDK.
        if (consentInfo.canRequestAds()) {
            startSdk();
        }
    }

    private void showConsentForm() {
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                activity,
                this::onConsentResult);
    }

    /**
     * Rewarded and interstitial loading starts regardless of the flags. Banners need bannerEnabled
     * and the app-open ad needs adsEnabled, and init clears both for a stored remove-ads purchase.
     */
    private void onSdkInitialized(AppLovinSdkConfiguration configuration) {
        // AppLovin SDK is initialized, start loading ads
        initRewarded();

        initInterstitial();

        if (bannerEnabled) {
            initBanners();
        }

        if (adsEnabled) {
            appOpenAdManager.setConsentInformation(null);

            appOpenAdManager.loadAd(activity);
        }
    }

    private void initializeSdk() {
        // Called from the thread started in startSdk; the completion lambda hands the
        // configuration to onSdkInitialized.
        AppLovinSdk.initializeSdk(activity, configuration -> {
            onSdkInitialized(configuration);
        });
    }

    private void onRevenue(double revenue, String currencyCode, String type) {
        Log.d("ZenAds MAX", "rev " + revenue);

        if (this.revenueCallback != null) {
            this.revenueCallback.onRevenue(revenue, currencyCode, type);
        }
    }

    private void showAppOpenAdIfAvailable(Activity ctx, AndroidLauncher.Callback callback) {
        appOpenAdManager.showAdIfAvailable(ctx, callback);
    }

    private void showAppOpenAdThenRun(Runnable run) {
        // run::run adapts the Runnable to the AndroidLauncher.Callback that showAdIfAvailable
        // expects.
        appOpenAdManager.showAdIfAvailable(activity, run::run);
    }

    /**
     * Can be reached twice, from initConsent right away and from onConsentResult, when consent was
     * already stored; only the first call starts the SDK.
     */
    private void startSdk() {
        if (sdkStarted) return;
        sdkStarted = true;
        AppLovinSdkSettings settings = new AppLovinSdkSettings(activity);

        // AppLovin's own terms and privacy flow, with the game's privacy policy page, is enabled
        // only when UMP reports consent is not required.
        if (consentInfo.getConsentStatus() == ConsentInformation.ConsentStatus.NOT_REQUIRED) {
            settings.getTermsAndPrivacyPolicyFlowSettings().setEnabled(true);

            settings
                    .getTermsAndPrivacyPolicyFlowSettings()
                    .setPrivacyPolicyUri(
                            Uri.parse("https://privacy.example/privacy-policy"));
        }

        AppLovinSdk appLovinSdk = AppLovinSdk.getInstance(settings, activity);

        appLovinSdk.setMediationProvider("max");


        // initializeSdk runs off the calling thread; ads are loaded in its completion callback,
        // not here.
        new Thread(() -> initializeSdk()).start();
    }

    public void showAppOpenAdOnUiThread(final Activity ctx, AndroidLauncher.Callback callback) {
        // Posts to the UI thread of the activity stored by init, which need not be ctx.
        activity.runOnUiThread(() -> {
            showAppOpenAdIfAvailable(ctx, callback);
        });
    }

    /**
     * visible sets banner visibility and collapsible is passed to the banner's own update. Returns
     * early before bannerAds exists, that is before SDK init or when banners are disabled.
     */
    @Override
    public void showBanner(boolean visible, boolean collapsible) {
        Log.d("ZenAds MAX", "ShowBanner " + visible);
        bannerVisible = visible;
        // Called for its side effect: a stored remove-ads purchase resets bannerVisible to false,
        // overriding visible, before it is applied below.
        hasRemoveAdPurchase();

        if (bannerAds == null) return;

        BannerAdManager bannerAdManager = bannerAds[bannerIndex];
        if (bannerAdManager == null) return;

        // After advanceBanner has moved the index on, the banner shown earlier is a different
        // object and gets force-hidden.
        if (currentBanner != null) {
            if (currentBanner != bannerAdManager) {
                currentBanner.forceHideBanner();
            }
        }


        bannerAdManager.setBannerVisible(bannerVisible);
        bannerAdManager.updateBannerOnUiThread(collapsible);
        currentBanner = bannerAdManager;
    }

    @Override
    public void setRevenueCallback(RevenueListener revenueCallback) {
        this.revenueCallback = revenueCallback;
    }


    /**
     * Says not ready while an interstitial or rewarded ad is on screen.
     */
    @Override
    public boolean isAppOpenAdReady() {
        if (appOpenAdManager == null)
            return false;

        if (isFullscreenShowing())
            return false;

        if (appOpenAdManager.isAdAvailable())
            return true;
        else return false;
    }

    @Override
    public void runWhenReady(Runnable run) {
        activity.runOnUiThread(() -> {
            showAppOpenAdThenRun(run);
        });
    }

    /**
     * Creates the interstitial for the fixed unit id, wires revenue and event listeners, then
     * starts the first load; onSdkInitialized calls it.
     */
    void initInterstitial() {
        interstitialAd = new MaxInterstitialAd(MAX_INTERSTITIAL, activity);

        interstitialAd.setRevenueListener(maxAd -> {
            reportInterstitialRevenue(maxAd);
        });
        interstitialAd.setListener(new MaxAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {
                interstitialRetries = 0;
                // Interstitial ad is ready to be shown. interstitialAd.isReady() will now return 'true'
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                interstitialRetries++;
                // Back-off of 2^min(6, retries) seconds: the first failure waits 2 s, the second 4
                // s, the sixth and later 64 s. new Handler() posts to the looper of the thread
                // running this callback.
                long delay = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, interstitialRetries)));
                new Handler().postDelayed(() -> retryLoad(), delay);
                // Interstitial ad failed to load
                // Retry with exponentially higher delays, up to 64 seconds
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                // The pending callback is answered at display with finished true, not when the ad
                // closes.
                if (interstitialCallback != null) {
                    interstitialCallback.onResult(true, false);
                    interstitialCallback = null;
                }
                interstitialVisible = true;
            }

            @Override
            public void onAdClicked(MaxAd ad) {

            }

            @Override
            public void onAdHidden(MaxAd ad) {
                // Interstitial ad is hidden. Pre-load the next ad.
                interstitialAd.loadAd();
                interstitialVisible = false;
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                // Reloads so a later request has an ad, and answers the pending callback with
                // false.
                interstitialAd.loadAd();
                if (interstitialCallback != null) {
                    interstitialCallback.onResult(false, false);
                    interstitialCallback = null;
                }
                interstitialVisible = false;
            }

            private void retryLoad() {
                interstitialAd.loadAd();
            }
        });

        // Load the first ad
        interstitialAd.loadAd();
    }

    @Override
    public void showAppOpenAd(Activity activity) {
        // Only the first activity passed in is kept here; later changes come from
        // onActivityStarted.
        if (currentActivity == null) currentActivity = activity;

        // Empty callback: nothing runs after the app-open attempt.
        showAppOpenAdOnUiThread(currentActivity, () -> {

        });
    }

    @Override
    public void showRewarded(AdCallback callback) {
        Log.d("ZenAds MAX", "MAXVideo show");
        // The callback is stored only when an ad is ready. Otherwise it is answered false at once,
        // including before SDK init while rewardedAd is null.
        if (rewardedAd != null) {
            if (rewardedAd.isReady()) {
                rewardCallback = callback;
                rewardedAd.showAd();
            } else callback.onResult(false, false);
        } else callback.onResult(false, false);
    }

    @Override
    public boolean isRewardedReady() {
        if (rewardedAd != null)
            return rewardedAd.isReady();
        else return false;
    }

    @Override
    public boolean isInterstitialReady() {
        if (interstitialAd != null)
            return interstitialAd.isReady();
        else return false;
    }


    @Override
    public void init(Activity activity, SettingsSource config, FrameLayout bannerContainer, boolean showBanner) {
        Log.d("ZenAds MAX", "InitMediation");
        this.activity = activity;
        this.config = config;
        this.bannerContainer = bannerContainer;

        bannerEnabled = showBanner;
        adsEnabled = true;
        jsonReader = new JsonReader();

        // Reset to the defaults on each init before the remote value is checked; a configured list
        // a,b gives two ids, tried in that order.
        bannerIds = defaultBannerIds;

        String bannerIdsConfig = config.getString("ADMOB_BANNER_IDS", "default");

        if (!bannerIdsConfig.equals("default")) {
            Log.d("ZenAds MAX", "New Banners Config" + bannerIdsConfig);

            bannerIds = bannerIdsConfig.split(",");
        }

        // A stored remove-ads purchase turns off both banners and app-open ads for this session;
        // read errors are logged and leave them on.
        try {
            Preferences profilePrefs = Gdx.app.getPreferences("def");
            String sessionJson = profilePrefs.getString("com.billyadventure", "");
            if (!sessionJson.isEmpty()) {
                JsonValue profile = jsonReader.parse(sessionJson).get("profile");
                if (profile != null) {
                    boolean removeAd = profile.getBoolean("removeAd", false);
                    if (removeAd) {
                        bannerEnabled = false;
                        adsEnabled = false;
                    }
                }
            }
        } catch (Exception e) {
            Log.e("ZenAds MAX", "err " + e.getMessage());
        }


        appOpenAdManager = new AppOpenAdManager(activity, APP_OPEN_ID, revenueHandler);


        // Must come last: consent may start the SDK at once, and that needs appOpenAdManager and the
        // flags set above.
        initConsent();

    }

    @Override
    public void showInterstitial(AdCallback callback) {
        Log.d("ZenAds MAX", "MAXFullscreen show");

        // AdController reaches this only after isInterstitialReady returned true, which also
        // covers interstitialAd being null before SDK init.
        if (interstitialAd.isReady()) {
            interstitialCallback = callback;
            interstitialAd.showAd();
        }
    }

    void initRewarded() {
        rewardedAd = MaxRewardedAd.getInstance(MAX_REWARDED, activity);

        Log.i("ZenAd", "init max reward");

        rewardedAd.setRevenueListener(maxAd -> {
            reportRewardedRevenue(maxAd);
        });

        rewardedAd.setListener(new MaxRewardedAdListener() {

            @Override
            public void onRewardedVideoStarted(MaxAd ad) {
                // Also resets the retry count when playback starts.
                rewardedRetries = 0;
            }

            @Override
            public void onRewardedVideoCompleted(MaxAd ad) {

            }

            @Override
            public void onUserRewarded(MaxAd ad, MaxReward reward) {
                // With the reward earned, the callback is answered true and cleared, so the later
                // onAdHidden finds no callback and does not answer false.
                if (rewardCallback != null)
                    rewardCallback.onResult(true, false);
                rewardCallback = null;
            }

            @Override
            public void onAdLoaded(MaxAd ad) {
                Log.i("ZenAd", "rewardOnLoad");
                rewardedRetries = 0;
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                rewardedRetries++;
                // Same 2^min(6, retries) second back-off as interstitials: 2, 4, and so on up to
                // 64 s.
                long delay = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, rewardedRetries)));
                new Handler().postDelayed(() -> retryLoad(), delay);
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                rewardedVisible = true;
            }

            @Override
            public void onAdClicked(MaxAd ad) {

            }

            @Override
            public void onAdHidden(MaxAd ad) {
                rewardedAd.loadAd();
                // Closed before the reward was earned: the game still gets its answer.
                if (rewardCallback != null)
                    rewardCallback.onResult(false, false);
                rewardCallback = null;
                rewardedVisible = false;
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                rewardedAd.loadAd();
                if (rewardCallback != null)
                    rewardCallback.onResult(false, false);
                rewardCallback = null;
                rewardedVisible = false;
            }

            private void retryLoad() {
                rewardedAd.loadAd();
            }
        });
        // Load the first rewarded ad
        rewardedAd.loadAd();
    }

    void loadBanner() {
        // Returns without a request if the slot at bannerIndex is null; the runnable ties this
        // banner to advanceBanner.
        BannerAdManager bannerAdManager = bannerAds[bannerIndex];
        if (bannerAdManager == null) return;

        bannerAdManager.requestBanner(() -> advanceBanner(bannerAdManager));
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // While an app-open ad is showing, the activity it runs in is not taken as
        // currentActivity. This needs init to have built appOpenAdManager.
        if (!appOpenAdManager.isShowing) {
            currentActivity = activity;
        }
    }


    /**
     * Builds one BannerAdManager per id, flagging only the last one, then starts loading from
     * index 0.
     */
    void initBanners() {
        Log.d("ZenAds MAX", "InitBanner");
        bannerAds = new BannerAdManager[bannerIds.length];

        for (int i = 0; i < bannerIds.length; i++) {
            bannerAds[i] = new BannerAdManager(activity, bannerContainer, bannerIds[i], i == bannerIds.length - 1, revenueHandler);
        }

        bannerIndex = 0;
        loadBanner();
    }

    void initConsent() {
        // Marks the user as not age-restricted for AppLovin and not under the age of consent for
        // UMP before consent is requested.
        AppLovinPrivacySettings.setIsAgeRestrictedUser(false, activity);

        ConsentRequestParameters params =
                new ConsentRequestParameters.Builder()
                        .setTagForUnderAgeOfConsent(false)
                        .build();

        consentInfo = UserMessagingPlatform.getConsentInformation(activity);
        // On success UMP shows the consent form if one is needed. Errors are only logged, which
        // leaves the immediate check below to start the SDK from consent stored earlier.
        consentInfo.requestConsentInfoUpdate(
                activity,
                params,
                () -> {
                    showConsentForm();
                },
                formError -> Log.w(
                        "ZenAds MAX",
                        String.format("%s: %s", formError.getErrorCode(), formError.getMessage())));

        if (consentInfo.canRequestAds()) {
            startSdk();
        }

    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    public boolean isFullscreenShowing() {
        return rewardedVisible || interstitialVisible;
    }

    @Override
    public void onDestroy() {

    }
}
