/*
 * Exercises the remove-ads purchases, their restore, and each ad format end to end. Each test
 * launches the game, drives its HUD by slash-separated widget paths, and answers store callbacks
 * itself through the observer the game installed in the billing manager. Results are read back
 * from the session profile, the saved preferences JSON, HUD labels and log lines counted by tag.
 * Ad state is read through launcher.adsManager, whose provider is cast to AdManager. The banner
 * test sets the static UserMessagingPlatform.consentStored switch and resets it in a finally
 * block, so other tests launch without stored consent.
 */
package com.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Instrumentation;
import android.view.View;
import com.MainApp;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.pay.PurchaseObserver;
import com.badlogic.gdx.pay.Transaction;
import com.badlogic.gdx.pay.android.googlebilling.PurchaseManagerGoogleBilling;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.JsonReader;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.google.android.ump.UserMessagingPlatform;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Date;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.Test;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;

/** Purchases through the billing stand-in, ads through PlatformBridge → AdController → the ad stand-ins. */
public class AdsPurchasesTest extends GameHarness {
    private Actor actor(String path) throws Exception {
        return onGame(() -> MainApp.getHud().find(path, Actor.class));
    }

    /**
     * Counts only the widget's own visible flag plus being on a stage; a hidden parent does not
     * make this false.
     */
    private boolean shown(String path) throws Exception {
        return onGame(() -> { Actor a = MainApp.getHud().find(path, Actor.class); return a != null && a.getStage() != null && a.isVisible(); });
    }

    /**
     * Expects a Label at the path; if none is found, getText is called on null and the test fails
     * with an exception.
     */
    private String text(String path) throws Exception {
        return onGame(() -> MainApp.getHud().find(path, Label.class).getText().toString());
    }

    /** Taps a widget once nothing covers it and nothing above it is still animating. */
    private void tapPath(String path) throws Exception {
        waitUntil(() -> {
            Actor a = MainApp.getHud().find(path, Actor.class);
            if (a == null || a.getStage() == null) return false;
            // Centre of the widget, converted to stage coordinates for the hit test.
            Vector2 p = a.localToStageCoordinates(new Vector2(a.getWidth() / 2, a.getHeight() / 2));
            // With touchable set to true, this returns the topmost touchable actor at that point,
            // so an overlay drawn above the widget is hit instead.
            Actor hit = a.getStage().hit(p.x, p.y, true);
            // Walks from the widget up to the root; any pending action, such as a popup still
            // sliding in, means it is not ready yet.
            for (; a != null; a = a.getParent()) if (a.hasActions()) return false;
            // The loop has consumed a, so the widget is looked up again; the tap is ready only
            // when the hit actor is the widget or one of its children.
            return hit != null && hit.isDescendantOf(MainApp.getHud().find(path, Actor.class));
        });
        // The tap goes through the widget found again on the game thread, after the wait has seen
        // it ready.
        onGame(() -> { tap(MainApp.getHud().find(path, Actor.class)); return null; });
    }

    /** First launch into level 1, with purchases installed and the ads loaded. */
    private void startInLevel() throws Exception {
        startFresh();
        // The level itself loads once the loader has covered the screen; it sets curLevel then.
        waitUntil(() -> MainApp.getCurrentScreen() == MainApp.getPlayScreen() && MainApp.getPlayScreen().getBolts() != null);
        // Also waits for the ads manager, a loaded interstitial and ads being available, so the ad
        // tests do not race startup loading.
        waitUntil(() -> launcher.adsManager != null && MainApp.getService().isInterstitialReady() && MainApp.isAdsAvailable());
    }

    private AdManager ads() {
        // Throws ClassCastException if the launcher's provider is of another type.
        return (AdManager) launcher.adsManager.adProvider;
    }

    private PurchaseManagerGoogleBilling billing() {
        return (PurchaseManagerGoogleBilling) MainApp.instance.purchaseManager;
    }

    /** The observer the game installed in the billing stand-in, to answer as the store would. */
    private PurchaseObserver store() throws Exception {
        // Reads the library's private field by name; if the field is renamed, getDeclaredField
        // throws NoSuchFieldException.
        Field f = PurchaseManagerGoogleBilling.class.getDeclaredField("observer");
        f.setAccessible(true);
        return (PurchaseObserver) f.get(billing());
    }

    private static Transaction bought(String sku) {
        // Only the SKU identifier is set; callers add other fields, such as the reversal time,
        // when a case needs them.
        Transaction t = new Transaction();
        t.setIdentifier(sku);
        return t;
    }

    private static long logs(String tag, String... parts) {
        // Counts entries under the tag whose message contains every part; with no parts, allMatch
        // is true and every entry for the tag counts.
        return ShadowLog.getLogsForTag(tag).stream().filter(l -> Arrays.stream(parts).allMatch(l.msg::contains)).count();
    }

    private boolean removeAd() throws Exception {
        return onGame(() -> MainApp.getSession().profile.removeAd);
    }

    private boolean savedRemoveAd() throws Exception {
        // Checks the flag as persisted, not just as set in memory: the profile object inside the
        // saved JSON, with false when the key is absent.
        return onGame(() -> new JsonReader().parse(Gdx.app.getPreferences("def").getString("com.billyadventure"))
                .get("profile").getBoolean("removeAd", false));
    }

    private int items(int id) throws Exception {
        return onGame(() -> MainApp.getSession().inventory.remain(id));
    }

    @Test
    public void vipPopupPricesEachOfferAndAPaidRemoveAdsIsGranted() throws Exception {
        startInLevel();
        tapPath("playScreen/btn_adsremove");
        assertTrue(shown("vipPackages"));
        assertEquals("$0.99", text("vipPackages/remove_ad/buy/lb"));
        assertEquals("$0.99", text("vipPackages/remove_ad_pack/buy/lb"));
        assertEquals(Touchable.enabled, actor("vipPackages/remove_ad/buy").getTouchable());

        // Arms the billing manager so the next purchase is paid; the unpaid test leaves this out,
        // and no success popup appears there.
        billing().payNextPurchase();
        tapPath("vipPackages/remove_ad/buy");
        waitUntil(() -> MainApp.getHud().find("removeAdsSuccess", Actor.class).getStage() != null);
        assertEquals("Transaction Success", text("removeAdsSuccess/title"));
        assertFalse(shown("vipPackages"));
        assertTrue(removeAd());
        // The grant must already be written to preferences when the success popup shows.
        assertTrue(savedRemoveAd());
        assertFalse(actor("playScreen/btn_adsremove").isVisible());
    }

    @Test
    public void paidPackGivesBoostersWhenTheSuccessPopupCloses() throws Exception {
        startInLevel();
        // Baselines for item ids 1 and 2, so the later checks compare against the counts before
        // the purchase.
        int screws = items(1), bombs = items(2);
        tapPath("playScreen/btn_adsremove");
        billing().payNextPurchase();
        tapPath("vipPackages/remove_ad_pack/buy");
        waitUntil(() -> MainApp.getHud().find("removeAdsSuccess", Actor.class).getStage() != null);
        assertTrue(removeAd());
        // The pack sets removeAd at once, but its items stay unchanged while the success popup is
        // still open.
        assertEquals(screws, items(1));

        tapPath("removeAdsSuccess/continue");
        waitUntil(() -> MainApp.getHud().find("claimReward", Actor.class).getStage() != null);
        // Closing the success popup grants the boosters: five of each.
        assertEquals(screws + 5, items(1));
        assertEquals(bombs + 5, items(2));
        assertTrue(savedRemoveAd());
    }

    @Test
    public void unpaidOrFailedPurchaseGrantsNothing() throws Exception {
        startInLevel();
        tapPath("playScreen/btn_adsremove");
        tapPath("vipPackages/remove_ad/buy");
        // Nothing was armed to pay, so the purchase stays open: the offer popup remains and no
        // success popup appears.
        run(300);
        assertTrue(shown("vipPackages"));
        assertFalse(shown("removeAdsSuccess"));

        // The decline is reported through the game's own observer, on the game thread, as the
        // store would report it.
        onGame(() -> { store().handlePurchaseError(new Exception("declined")); return null; });
        assertTrue(shown("transactionFailed"));
        assertEquals("Transaction Failed", text("transactionFailed/title"));
        assertEquals("There is a problem with your transaction!", text("transactionFailed/desc"));
        tapPath("transactionFailed/continue");
        assertFalse(shown("transactionFailed"));
        assertFalse(removeAd());
    }

    @Test
    public void purchaseRulesAndErrors() throws Exception {
        startInLevel();
        // A reversed (refunded) transaction is not a purchase.
        Transaction refunded = bought("remove_ads_sku");
        // A reversal time marks the transaction as refunded.
        refunded.setReversalTime(new Date());
        onGame(() -> { store().handlePurchase(refunded); return null; });
        run(300);
        assertFalse(removeAd());
        assertFalse(shown("removeAdsSuccess"));

        // The store cannot be reached: no prices and no buying.
        PurchaseObserver observer = store();
        // A new manager is put in place before the old observer reports the install failure; the
        // popup must then show no price and refuse taps.
        MainApp.instance.purchaseManager = new PurchaseManagerGoogleBilling(launcher);
        observer.handleInstallError(new Exception("offline"));
        run(300);
        assertEquals("Not available", text("vipPackages/remove_ad/buy/lb"));
        assertEquals(Touchable.disabled, actor("vipPackages/remove_ad_pack/buy").getTouchable());
    }

    @Test
    public void restoreSaysNothingToRestoreAndARestoredPackGivesNoItems() throws Exception {
        startInLevel();
        tapPath("playScreen/btn_settings");
        tapPath("setting/restore");
        // The toast label exists only once the restore answer has arrived.
        waitUntil(() -> MainApp.getHud().find("toast/lbContent", Label.class) != null);
        assertEquals("Nothing to restore", text("toast/lbContent"));

        int screws = items(1);
        // A restored pack shows the success popup like a purchase, but closing it grants no items.
        store().handleRestore(new Transaction[] {bought("remove_ads_pack_sku")});
        waitUntil(() -> MainApp.getHud().find("removeAdsSuccess", Actor.class).getStage() != null);
        assertTrue(removeAd());
        tapPath("removeAdsSuccess/continue");
        run(500);
        // No claim popup follows, unlike a paid pack.
        assertFalse(shown("claimReward"));
        assertEquals(screws, items(1));

        // Already owned: restored again without a popup.
        store().handleRestore(new Transaction[] {bought("remove_ads_sku")});
        run(300);
        // The SKU is already owned, so restoring it again shows no popup.
        assertFalse(shown("removeAdsSuccess"));
        store().handleRestoreError(new Exception("offline"));
        // A restore failure is reported in the same toast label.
        assertEquals("Error restoring purchases", text("toast/lbContent"));
    }

    @Test
    public void bannerShowsInTheMenuAndGoesWithRemoveAds() throws Exception {
        // Consent stored by an earlier session: ads start at once and once only, with one banner.
        UserMessagingPlatform.consentStored = true;
        try {
            startInLevel();
        } finally {
            // Reset even if the launch fails, so the next test does not start with stored consent.
            UserMessagingPlatform.consentStored = false;
        }
        tapPath("playScreen/btn_settings");
        tapPath("setting/home");
        waitUntil(() -> MainApp.getCurrentScreen() == MainApp.getMenuScreen());
        // The banner is built asynchronously; wait until its view is actually visible.
        waitUntil(() -> ads().currentBanner != null && ads().currentBanner.topBanner.getVisibility() == View.VISIBLE);
        assertTrue(ads().currentBanner.topBanner.isAttachedToWindow());
        // Exactly one banner initialisation logged, even though the consent was already stored at
        // launch.
        assertEquals(1, logs("ZenAds MAX", "InitBanner"));
        // The activity layout holds exactly two children; a second banner view would raise the
        // count.
        assertEquals(2, launcher.layout.getChildCount());

        // The daily reward popup covers the menu; tapPath would wait forever for the button behind
        // it.
        tapPath("dailyReward/hide");
        tapPath("menuScreen/btn_adsremove");
        billing().payNextPurchase();
        tapPath("vipPackages/remove_ad/buy");
        // The remove-ads button hiding is the sign that the grant reached the menu.
        waitUntil(() -> !MainApp.getHud().find("menuScreen/btn_adsremove", Actor.class).isVisible());
        run(300);
        // The existing banner is hidden (GONE) rather than taken out of the layout.
        assertEquals(View.GONE, ads().currentBanner.topBanner.getVisibility());

        // Later starts build no banner at all, and no NO ADS on the victory popup or in play.
        stop();
        // The relaunch reads the saved removeAd flag.
        start();
        waitUntil(() -> MainApp.getCurrentScreen() == MainApp.getMenuScreen() && MainApp.getService().isInterstitialReady());
        // With removeAd saved, no banner object is created at all.
        assertNull(ads().bannerAds);
        assertFalse(actor("victory/btn_adsremove").isVisible());
        tapPath("menuScreen/btn_play");
        waitUntil(() -> MainApp.getCurrentScreen() == MainApp.getPlayScreen() && MainApp.getHud().find("playScreen/btn_adsremove", Actor.class) != null);
        assertFalse(actor("playScreen/btn_adsremove").isVisible());
    }

    @Test
    public void rewardedAdAnswersOnTheGameThread() throws Exception {
        startInLevel();
        // Each callback records its boolean result and the name of the thread it ran on.
        AtomicReference<String> first = new AtomicReference<>(), second = new AtomicReference<>();
        // Lower bound for lastUpdateTime, which must be stamped during this test.
        long before = System.currentTimeMillis();
        onGame(() -> {
            // Both requests go out in the same game-thread call, so the second finds the only
            // loaded ad already in use.
            MainApp.requestAd(ok -> first.set(ok + " " + Thread.currentThread().getName()));
            // The one ad is playing, so nothing is ready for a second request.
            MainApp.requestAd(ok -> second.set(ok + " " + Thread.currentThread().getName()));
            return null;
        });
        waitUntil(() -> first.get() != null && second.get() != null);
        assertEquals("true game", first.get());
        assertEquals("false game", second.get());
        // The rewarded flow updates lastUpdateTime to a time at or after the start of the test.
        assertTrue(MainApp.lastUpdateTime >= before);

        // Closed before the reward: the game still gets its answer, false.
        AtomicReference<String> closed = new AtomicReference<>();
        // Waits for the next rewarded ad to load before requesting it.
        waitUntil(() -> MainApp.getService().isRewardedReady());
        // Tells the rewarded ad to close before granting its reward on its next show.
        MaxRewardedAd.closeNextEarly = true;
        onGame(() -> { MainApp.requestAd(ok -> closed.set(ok + " " + Thread.currentThread().getName())); return null; });
        waitUntil(() -> closed.get() != null);
        assertEquals("false game", closed.get());
    }

    @Test
    public void interstitialOnlyPastTheLevelThresholdAndNotTwiceIn80s() throws Exception {
        startInLevel();
        // StringBuffer is synchronized: it is appended on the game thread and read on the test
        // thread.
        StringBuffer ran = new StringBuffer();
        Runnable show = () -> MainApp.showAdThen(() -> ran.append("W"), () -> ran.append("S"));
        // Baseline count of interstitial revenue log lines; an ad was shown only if this count
        // rises.
        long ads0 = logs("customAdRevenue", "format=inter");

        onGame(() -> { show.run(); return null; });    // level 1: no ad, both run
        waitUntil(() -> ran.length() == 2);
        assertEquals(ads0, logs("customAdRevenue", "format=inter"));

        ran.setLength(0);
        // Level 4 is past the threshold, so an ad is shown: only "S" runs and one more revenue
        // line is logged.
        onGame(() -> { MainApp.getSession().level.curLevel = 4; show.run(); return null; });
        // Also waits for the next interstitial to load, so the following refusal comes from the 80
        // s limit and not from a missing ad.
        waitUntil(() -> ran.length() == 1 && MainApp.getService().isInterstitialReady());
        assertEquals("S", ran.toString());
        assertEquals(ads0 + 1, logs("customAdRevenue", "format=inter"));

        ran.setLength(0);
        onGame(() -> { show.run(); return null; });    // within 80 s: refused, the game goes on
        // Only one of the two runnables runs, as when an ad is shown, yet no ad is logged.
        waitUntil(() -> ran.length() == 1);
        run(300);
        assertEquals(ads0 + 1, logs("customAdRevenue", "format=inter"));

        ran.setLength(0);
        // With removeAd set, even a level past the threshold behaves as level 1 and both runnables
        // run.
        onGame(() -> { MainApp.getSession().profile.removeAd = true; show.run(); return null; });
        waitUntil(() -> ran.length() == 2);
    }

    /** The app goes to the background and comes back ms later. */
    private void away(long ms) throws Exception {
        // Drives the activity lifecycle callbacks directly, in the order the platform calls them.
        Instrumentation app = new Instrumentation();
        app.callActivityOnPause(launcher);
        app.callActivityOnStop(launcher);
        // Shifted between stop and start so the resume sees the app as away for ms longer, without
        // actually sleeping.
        launcher.adsManager.lastPauseTime -= ms;
        app.callActivityOnStart(launcher);
        app.callActivityOnResume(launcher);
        run(300);
    }

    @Test
    public void appOpenAdOnStartAndOnReturnAfterAPause() throws Exception {
        startInLevel();
        String shownLog = "onAdShowedFullScreenContent";
        // One app-open ad was shown during startup.
        assertEquals(1, logs("AppOpenAdManager", shownLog));
        waitUntil(() -> ads().isAppOpenAdReady());
        // Coming back at once shows no new ad.
        away(0);
        assertEquals(1, logs("AppOpenAdManager", shownLog));
        // Eleven seconds away shows a second ad, now that one has loaded.
        away(11000);
        assertEquals(2, logs("AppOpenAdManager", shownLog));

        // After remove-ads no app-open ad, however long the app was away.
        waitUntil(() -> ads().isAppOpenAdReady());
        // Saved as well as set, so the flag also holds for the lifecycle path.
        onGame(() -> { MainApp.getSession().profile.removeAd = true; MainApp.saveSession(); return null; });
        away(11000);
        assertEquals(2, logs("AppOpenAdManager", shownLog));
    }

    @Test
    public void anIgnoredDeviceGetsNoAdsAndTheGameGoesOn() throws Exception {
        // Brand and device are set before launch, so the game sees them when it decides whether to
        // create the ads manager.
        ShadowBuild.setBrand("vivo");
        ShadowBuild.setDevice("1904");
        startFresh();
        waitUntil(() -> MainApp.getCurrentScreen() == MainApp.getPlayScreen());
        run(500);
        // On this device no ads manager is created at all.
        assertNull(launcher.adsManager);
        assertFalse(onGame(MainApp::isAdsAvailable));
        StringBuffer ran = new StringBuffer();
        // Even past the level threshold and without ads, both runnables still run, so the game
        // goes on.
        onGame(() -> { MainApp.getSession().level.curLevel = 4; MainApp.showAdThen(() -> ran.append("W"), () -> ran.append("S")); return null; });
        waitUntil(() -> ran.length() == 2);
    }

    @Test
    public void adRevenueAddsToTotalRevenueAndIsLogged() throws Exception {
        startInLevel();
        // The app-open ad at start earned 1000 micros from AdMob: $0.001.
        waitUntil(() -> logs("customAdRevenue", "format=appopen") == 1);
        // The trailing comma pins the value, so a longer number such as 0.0015 does not match.
        assertEquals(1, logs("customAdRevenue", "format=appopen", "revenue=0.001,"));
        // Baseline taken after the app-open revenue, so only the rewarded ad's revenue is
        // measured.
        double before = onGame(() -> MainApp.getSession().profile.totalRevenue);
        // A MAX rewarded ad earns $0.001 too.
        onGame(() -> { MainApp.requestAd(ok -> { }); return null; });
        waitUntil(() -> logs("customAdRevenue", "format=reward") == 1);
        // The rewarded ad's revenue is added to the profile's total, to within 1e-9.
        assertEquals(before + 0.001, onGame(() -> MainApp.getSession().profile.totalRevenue), 1e-9);
        assertEquals(1, logs("customAdRevenue", "format=reward", "revenue=0.001,"));
    }
}
