/*
 * Checks that values from Firebase Remote Config, analytics events and data push messages take
 * effect in the running game. remote() passes key/value pairs to FirebaseRemoteConfig as defaults.
 * clearLevels blanks the three level keys after each test, so later tests load those levels from
 * their files again. Analytics output is read back from the log tag FirebaseAnalytics, and the
 * Crashlytics trail is read from the instance's keys map. Level tests call startFresh and then
 * awaitLevel, because the board and the loading overlay appear asynchronously on the game thread.
 */
package com.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import com.MainApp;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.ObjectMap;
import com.game.board.LoadingScreen;
import com.game.gamelogic.model.LevelModelNew;
import com.game.level.GameConfig;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.RemoteMessage;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.leaf.nutbolt.R;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Collectors;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** Remote config, analytics, push notifications. */
public class FirebaseServicesTest extends GameHarness {
    /**
     * A 7 by 10 board with two holes that hold bolts and one 5.3 by 1.3 bar, whose vertices sit at
     * half its size about the origin. Its width of 7 differs from the 9 of the first easy level's
     * file, so a test can tell which source was loaded.
     */
    static final String LEVEL = "{\"board\":{\"w\":7,\"h\":10,\"gridSize\":1},\"boardHoles\":["
            + "{\"id\":\"a\",\"x\":-1,\"y\":0,\"isHaveBolt\":true,\"rewarded\":false},"
            + "{\"id\":\"b\",\"x\":1,\"y\":0,\"isHaveBolt\":true,\"rewarded\":false}],\"bars\":[{\"layer\":0,\"x\":0,"
            + "\"y\":0,\"rotation\":0,\"w\":5.3,\"h\":1.3,\"name\":\"bar_blue\",\"vertices\":[{\"x\":-2.65,\"y\":-0.65},"
            + "{\"x\":2.65,\"y\":-0.65},{\"x\":2.65,\"y\":0.65},{\"x\":-2.65,\"y\":0.65}]}]}";

    /** Gives remote values through the stand-in's map defaults (key, value, key, value...). */
    static void remote(Object... kv) {
        // Arguments are read two at a time, so remote("a", "1", "b", "2") gives {a=1, b=2}. An odd
        // count throws on kv[i + 1], and a key that is not a String throws ClassCastException.
        Map<String, Object> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(m);
    }

    /**
     * JUnit 4 runs this before the inherited stop(). An empty level value makes the game fall back
     * to the level file, so remote levels set by one test do not reach the next.
     */
    @After
    public void clearLevels() {
        remote("levelEasy_1", "", "levelEasy_2", "", "levelHard_3", "");
    }

    static String events() {
        // Joins every message logged under the tag so far with newlines, so contains() checks see
        // all events since start-up and not only the latest.
        return ShadowLog.getLogsForTag("FirebaseAnalytics").stream().map(l -> l.msg).collect(Collectors.joining("\n"));
    }

    /** Waits until level 1 is on the board and the loading overlay is gone. */
    void awaitLevel() throws Exception {
        // Runs on the game thread through waitUntil. It stays false until the play screen is
        // current and has a board and a LoadingScreen child of playScreen exists, and it turns
        // true only once that overlay is hidden.
        waitUntil(() -> {
            if (MainApp.getCurrentScreen() != MainApp.getPlayScreen() || MainApp.getPlayScreen().board == null) return false;
            for (Actor a : MainApp.getHud().find("playScreen", Group.class).getChildren())
                if (a instanceof LoadingScreen) return !a.isVisible();
            return false;
        });
    }

    @Test
    public void remoteLevelAndTimerTakeEffectWhenTheLevelIsRetried() throws Exception {
        startFresh();
        awaitLevel();
        // With no remote level set, the first level comes from its file and the board is 9 wide.
        assertEquals(9f, (float) onGame(() -> MainApp.getPlayScreen().board.getWidth()), 0);
        // 599 seconds is 9:59, so the timer label reads "09:5" for the first ten seconds of its
        // countdown. Neither value is checked until retry builds the level again.
        remote("levelEasy_1", LEVEL, "getGameTimer", "599");
        onGame(() -> { tap(MainApp.getHud().find("playScreen/btn_settings", Actor.class)); return null; });
        // Gives the settings popup a second of real time before its retry button is tapped.
        run(1000);
        onGame(() -> { tap(MainApp.getHud().find("setting/retry", Actor.class)); return null; });
        // A width of 7 shows the level now comes from LEVEL, and its two bolt holes then give two
        // bolts.
        waitUntil(() -> MainApp.getPlayScreen().board.getWidth() == 7f);
        awaitLevel();
        assertEquals(2, (int) onGame(() -> MainApp.getPlayScreen().getBolts().size()));
        waitUntil(() -> MainApp.getHud().find("playScreen/lb_time", Label.class).getText().toString().startsWith("09:5"));
    }

    @Test
    public void startingALevelLogsItsEventWithTheCrashTrail() throws Exception {
        startFresh();
        awaitLevel();
        // Passing events() as the message prints the whole log if the check fails.
        assertTrue(events(), events().contains("level_start_easy Bundle[{") && events().contains("level=1"));
        // The Crashlytics key is "lastEvent " with a trailing space, and the trail separates event
        // names with dashes.
        assertTrue(((String) FirebaseCrashlytics.getInstance().keys.get("lastEvent ")).contains("-level_start_easy-"));
    }

    @Test
    public void remoteValuesFallBackAndAnalyticsFiltersAndSwallowsFailures() throws Exception {
        startFresh();
        awaitLevel();
        // "" and non-numbers give the code's default; a level that does not parse gives the file
        remote("priceItemBomb", "250", "priceItemScrew", "", "priceItemSkip", "12x", "showAdsBanner", "no",
                "levelEasy_2", "{\"board\":", "levelHard_3", LEVEL);
        // 250 parses, while "" and "12x" leave screw and skip at 1000 and "no" turns the banner
        // off. The truncated levelEasy_2 falls back to level/easy/2, so both widths match, and
        // levelHard_3 takes LEVEL's width of 7.
        onGame(() -> {
            assertEquals(250, GameConfig.getBombPrice());
            assertEquals(1000, GameConfig.getScrewPrice());
            assertEquals(1000, GameConfig.getSkipPrice());
            assertFalse(GameConfig.isBannerShown());
            assertEquals(new LevelModelNew("level/easy/2").board.width, LevelModelNew.getLevelEasy(2).board.width, 0);
            assertEquals(7f, LevelModelNew.getLevelHard(3).board.width, 0);
            return null;
        });
        // Every entry reaches the bundle; ignored names are dropped; a failure stays in Crashlytics
        remote("ignoredEvents", "videoads;level_failed_easy");
        // The ignore list is separated by semicolons, so videoads and level_failed_easy are both
        // dropped. The keys map is fetched once and read after each event below.
        Map<String, Object> keys = FirebaseCrashlytics.getInstance().keys;
        // One entry of each value type (int, boolean, float, double, long and String), so the loop
        // below checks that each is written into the bundle as name=value.
        ObjectMap<String, Object> map = new ObjectMap<>();
        map.put("n", 3);
        map.put("ok", true);
        map.put("f", 0.5f);
        map.put("d", 1.25);
        map.put("l", 7L);
        map.put("s", "x");
        MainApp.getService().trackEvent("videoads", map);
        // customAdRevenue is not on the list, so of these two calls only it is logged.
        MainApp.getService().trackEvent("customAdRevenue", map);
        String log = events();
        assertFalse(log.contains("videoads"));
        for (String p : new String[] {"n=3", "ok=true", "f=0.5", "d=1.25", "l=7", "s=x"})
            assertTrue(log, log.contains(p));
        // The trail still holds level_start_easy from start-up and ends with the newest event,
        // while the ignored videoads never enters it.
        String trail = (String) keys.get("lastEvent ");
        assertTrue(trail, trail.contains("-level_start_easy-") && trail.endsWith("-customAdRevenue") && !trail.contains("videoads"));
        // Clearing lastException first means the check below proves that this call set it.
        keys.remove("lastException");
        // With the analytics instance gone, trackEvent fails inside. The test goes on because the
        // failure is recorded under lastException instead of reaching the caller.
        launcher.analytics = null;
        MainApp.getService().trackEvent("createBarTexture", map);
        assertNotNull(keys.get("lastException"));
    }

    @Test
    public void dataMessagePostsOneNotificationThatOpensTheGameEvenWithoutItsImage() {
        // Builds the messaging service on its own, without starting the game.
        ZenFirebaseMessagingService service = Robolectric.buildService(ZenFirebaseMessagingService.class).create().get();
        Map<String, String> data = new HashMap<>();
        data.put("message", "Come back!");
        data.put("image", "http://127.0.0.1:1/img.png");
        data.put("AnotherActivity", "shop");
        // The first message has an image value and an AnotherActivity value. The notification must
        // still post with its channel, text and auto-cancel flag, plus a tap intent to
        // AndroidLauncher that carries that value.
        service.onMessageReceived(new RemoteMessage("sender", data, null));
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        String channel = RuntimeEnvironment.getApplication().getString(R.string.default_notification_channel_id);
        assertNotNull(nm.getNotificationChannel(channel));
        // The notification is looked up under id 0.
        Notification n = shadowOf(nm).getNotification(0);
        assertEquals(channel, n.getChannelId());
        assertEquals("Come back!", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertTrue((n.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(AndroidLauncher.class.getName(), open.getComponent().getClassName());
        assertEquals("shop", open.getStringExtra("AnotherActivity"));

        // The second message has an image value that is not a URL, and the third has none and also
        // passes a non-null last argument; each still posts.
        data.put("message", "Second");
        data.put("image", "not a url");
        service.onMessageReceived(new RemoteMessage("sender", data, null));
        data.remove("image");
        data.put("message", "Third");
        data.put("AnotherActivity", "levels");
        service.onMessageReceived(new RemoteMessage("sender", data, "body"));
        // One notification after three messages means each replaced the one before under the same
        // id, keeping the last text and the last AnotherActivity value.
        assertEquals(1, shadowOf(nm).size());
        assertEquals("Third", shadowOf(nm).getNotification(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Tapping the latest notification opens with the latest message's value.
        assertEquals("levels", shadowOf(shadowOf(nm).getNotification(0).contentIntent).getSavedIntent().getStringExtra("AnotherActivity"));
    }
}
