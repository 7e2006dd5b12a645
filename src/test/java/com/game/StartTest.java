/*
 * Checks the launched game from start-up through its menus. This covers platform wiring and
 * lifecycle, the saved session across a restart, corrupt and out-of-range sessions, the daily
 * reward, and navigation between menu, settings and play. It also covers the hidden level
 * selector, debug keys, locale bundles, sound cooldown and switch, the console, logging and
 * resizing. store() writes a session into the preferences file before start(), so each test picks
 * the state the game boots from. The helpers run their work on the game thread through onGame and
 * find widgets by slash paths resolved by the HUD.
 */
package com.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Instrumentation;
import com.MainApp;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Graphics;
import com.badlogic.gdx.pay.android.googlebilling.PurchaseManagerGoogleBilling;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.core.model.Session;
import com.core.model.dto.LangDto;
import com.core.util.ScreenSize;
import com.core.util.SoundPlayer;
import com.core.utils.SessionStore;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Locale;
import java.util.Properties;
import org.junit.Test;
import org.lwjgl.glfw.GLFW;
import org.lwjgl.glfw.GLFWKeyCallback;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLog;

/** Launch, boot, menu, navigation, saved session, locale, sound, console. */
public class StartTest extends GameHarness {
    /**
     * The preference key under which the session JSON is saved in the file def. store(), load()
     * and the level selector test all use it.
     */
    static final String KEY = "com.billyadventure";
    /**
     * lastOnline is taken once when the class loads, a moment shortly before each test starts.
     */
    static final String MENU = "profile:{firstOpen:true,lastOnline:" + System.currentTimeMillis() + "}";

    /** Puts a session (JSON) in the store before the game starts, as an earlier run would have left it. */
    static void store(String json) throws Exception {
        // This is the same file that startFresh deletes. Its folder may not exist yet, hence
        // mkdirs.
        File f = new File(System.getProperty("user.home"), ".prefs/def");
        f.getParentFile().mkdirs();
        // Written as Properties XML with KEY mapped to the JSON, which is the form libGDX desktop
        // preferences read back.
        Properties p = new Properties();
        p.setProperty(KEY, json);
        try (OutputStream o = new FileOutputStream(f)) {
            p.storeToXML(o, null);
        }
    }

    void tap(String path) throws Exception {
        // Finding and tapping happen in one game-thread step, so no frame runs between them.
        onGame(() -> { tap(MainApp.getHud().find(path, Actor.class)); return null; });
    }

    boolean shown(String path) throws Exception {
        // Shown means attached to a parent, not visible; a hidden popup here has no parent, as the
        // checks after each hide tap show.
        return onGame(() -> MainApp.getHud().find(path, Actor.class).hasParent());
    }

    Session session() throws Exception {
        return onGame(MainApp::getSession);
    }

    /** Presses or releases a key in the game window, as the keyboard does. */
    void key(int glfwKey, boolean down) throws Exception {
        onGame(() -> {
            // glfwSetKeyCallback returns the callback it replaces, so setting null and then
            // restoring it reads the game's key callback without changing it. Invoking that
            // callback then delivers the key as GLFW would, with scancode and modifiers 0.
            long w = ((Lwjgl3Graphics) Gdx.graphics).getWindow().getWindowHandle();
            GLFWKeyCallback cb = GLFW.glfwSetKeyCallback(w, null);
            GLFW.glfwSetKeyCallback(w, cb);
            cb.invoke(w, glfwKey, 0, down ? GLFW.GLFW_PRESS : GLFW.GLFW_RELEASE, 0);
            return null;
        });
        // Gives the game 300 ms to handle the key before the caller checks its effect.
        run(300);
    }

    static String texts(Group g) {
        // Walks depth first, appending each Label's text followed by ";", so nested groups
        // contribute their labels in child order.
        StringBuilder b = new StringBuilder();
        for (Actor a : g.getChildren())
            b.append(a instanceof Label ? ((Label) a).getText() + ";" : a instanceof Group ? texts((Group) a) : "");
        return b.toString();
    }

    void startOnMenu(String json) throws Exception {
        store(json);
        start();
        waitUntil(() -> MainApp.getCurrentScreen() == MainApp.getMenuScreen());
    }

    /** Waits until level n is on the board and the loading overlay is gone. */
    void awaitLevel(int n) throws Exception {
        // Same check as in FirebaseServicesTest, but it also waits for the session's current level
        // to be n, so it does not pass on the previous level's board.
        waitUntil(() -> {
            if (MainApp.getCurrentScreen() != MainApp.getPlayScreen() || MainApp.getPlayScreen().board == null
                    || MainApp.getSession().level.curLevel != n) return false;
            for (Actor a : MainApp.getHud().find("playScreen", Group.class).getChildren())
                if (a instanceof com.game.board.LoadingScreen) return !a.isVisible();
            return false;
        });
    }

    @Test
    public void launchWiresBridgeBillingRemoteConfigAndLifecycle() throws Exception {
        startFresh();
        // startFresh gives the launch's own wiring: the platform bridge, Google billing, and the
        // FirebaseRemoteConfig instance the launcher holds.
        assertTrue(MainApp.getService() instanceof PlatformBridge);
        assertTrue(MainApp.getPurchaseManager() instanceof PurchaseManagerGoogleBilling);
        assertSame(FirebaseRemoteConfig.getInstance(), launcher.remoteConfig);
        // The value comes back as "default" and not as the fallback passed in.
        assertEquals("default", MainApp.getService().getString("ADMOB_BANNER_IDS", "none"));
        assertTrue(ShadowLog.getLogsForTag("Zen Launcher").stream().anyMatch(l -> l.msg.equals("remoteconfig ok")));
        // The window opens 405 wide, which the resize test later checks is kept as
        // MainApp.screenWidth.
        assertEquals(405, (int) onGame(Gdx.graphics::getWidth));
        // The ads manager appears some time after start, so the test waits for it before the
        // lifecycle calls read it.
        waitUntil(() -> launcher.adsManager != null);

        // Background and back: the activity and process lifecycle callbacks run, the game goes on.
        Instrumentation in = ShadowInstrumentation.getInstrumentation();
        // Pause, stop, start and resume, as when the app goes to the background and back. The
        // pause sets lastPauseTime, and afterwards the frame counter must move on by more than
        // two.
        in.callActivityOnPause(launcher);
        in.callActivityOnStop(launcher);
        in.callActivityOnStart(launcher);
        in.callActivityOnResume(launcher);
        assertTrue(launcher.adsManager.lastPauseTime > 0);
        long frame = onGame(Gdx.graphics::getFrameId);
        waitUntil(() -> Gdx.graphics.getFrameId() > frame + 2);
    }

    @Test
    public void firstLaunchGoesThroughLoadingIntoLevelOneAndTheSessionSurvivesARestart() throws Exception {
        startFresh();
        // The first screen is the loading screen, whose texts begin with Loading and include the
        // version label.
        String loading = onGame(() -> texts(ScreenSize.getRoot()));
        assertTrue(loading, loading.startsWith("Loading") && loading.contains("V.7.2.16.02"));
        awaitLevel(1);
        // First launch reaches level one while firstOpen stays true in the session.
        assertTrue(session().profile.firstOpen);
        // Waits until SoundPlayer has started its music.
        waitUntil(() -> SoundPlayer.music != null);

        // Money, items, skins, level and settings as the game changes and saves them.
        onGame(() -> {
            // The starting money of 1000 plus 234 gives the 1234 checked after the restart. Item 2
            // gets 3, background 3 is unlocked and chosen, and the current level becomes 4.
            Session s = MainApp.getSession();
            s.profile.addMoney(234);
            s.inventory.unlockBg(3);
            s.profile.bgId = 3;
            s.level.curLevel = 4;
            s.inventory.addItem(2, 3);
            return null;
        });
        // run(700) gives the settings popup time to open before its sound switch is tapped.
        tap("playScreen/btn_settings");
        run(700);
        tap("setting/gr_switch/sound");
        tap("setting/hide");
        assertFalse(session().setting.soundOn);

        // stop() ends the game thread, and the inherited @After stop() then finds it dead and does
        // nothing. start() without startFresh keeps the file, so the game boots from the saved
        // session and opens on the menu.
        stop();
        start();
        waitUntil(() -> MainApp.getCurrentScreen() == MainApp.getMenuScreen());
        Session s = session();
        assertEquals(1234, s.profile.money);
        assertEquals(3, s.inventory.remain(2));
        // Background 1 stays unlocked beside the newly unlocked 3.
        assertTrue(s.inventory.isBgUnlock(3) && s.inventory.isBgUnlock(1));
        assertEquals(3, s.profile.bgId);
        assertEquals(4, s.level.curLevel);
        assertFalse(s.setting.soundOn);
        // With sound off, playSound returns null.
        assertNull(onGame(() -> SoundPlayer.playSound("ui_switch.mp3")));
    }

    @Test
    public void corruptStoreFallsBackToDefaultsAndOddValuesAreRebalanced() throws Exception {
        // Unreadable JSON makes the game log a "[session]" message under tag Game. It then boots
        // on a default session with 1000 money and still reaches level one.
        store("{{not a session");
        start();
        assertEquals(1000, session().profile.money);
        assertTrue(ShadowLog.getLogsForTag("Game").stream().anyMatch(l -> l.msg.startsWith("[session]")));
        awaitLevel(1);

        // Out-of-range values are corrected on load. Money -5 becomes 0, bgId 9, boardId 0 and
        // boltId 7 all become 1, and dayGift 8 becomes 1. The unknown field does not stop the
        // load, missing settings turn sound and music on, and level 12 without the reBalanceV3
        // flag comes back as 17.
        Session s = load("{profile:{money:-5,bgId:9,boardId:0,boltId:7},unknown:1,level:{curLevel:12,stars:{}},"
                + "dailyGift:{dayGift:8}}");
        assertEquals(0, s.profile.money);
        assertTrue(s.profile.bgId == 1 && s.profile.boardId == 1 && s.profile.boltId == 1);
        assertEquals(17, s.level.curLevel);
        assertEquals(1, s.dailyGift.dayGift);
        assertTrue(s.inventory.isBgUnlock(1) && s.inventory.isBoardUnlock(1) && s.inventory.isBoltUnlock(1));
        assertTrue(s.setting.soundOn && s.setting.musicOn);

        // With reBalanceV3 already set, level 250 comes back as 200.
        assertEquals(200, load("{level:{curLevel:250,reBalanceV3:true,stars:{}}}").level.curLevel);
    }

    /** Loads a session from the store as the game does at start. */
    Session load(String json) throws Exception {
        // Writes the JSON into the running game's preferences and loads it with a new
        // SessionStore. The step relies on load() calling back before it returns; otherwise it
        // returns null.
        return onGame(() -> {
            Gdx.app.getPreferences("def").putString(KEY, json);
            Session[] out = new Session[1];
            new SessionStore(KEY).load(x -> out[0] = x);
            return out[0];
        });
    }

    @Test
    public void aNewDayOffersTheDailyRewardAgain() throws Exception {
        // 86400000 ms is one day, so lastOnline lies one day before now.
        long yesterday = System.currentTimeMillis() - 86400000L;
        startOnMenu("{profile:{firstOpen:true,lastOnline:" + yesterday + "},"
                + "dailyGift:{dayGift:3,isReceiveGift:true,isReceiveX2:true,showDaily:true}}");
        // A new day keeps dayGift at 3 but clears both received flags, so the daily popup opens
        // again.
        waitUntil(() -> MainApp.getHud().find("dailyReward", Actor.class).hasParent());
        Session s = session();
        assertEquals(3, s.dailyGift.dayGift);
        assertFalse(s.dailyGift.isReceiveGift || s.dailyGift.isReceiveX2);
        assertTrue(s.dailyGift.showDaily);

        // Calendar days, across years too.
        PlatformBridge bridge = (PlatformBridge) MainApp.getService();
        long now = System.currentTimeMillis();
        // daysBetween counts days whatever the argument order: equal times give 0, a day earlier
        // gives 1, and 366 days later or earlier gives 366.
        assertEquals(0, bridge.daysBetween(now, now));
        assertEquals(1, bridge.daysBetween(now, yesterday));
        assertEquals(366, bridge.daysBetween(now, now + 366 * 86400000L));
        assertEquals(366, bridge.daysBetween(now + 366 * 86400000L, now));
    }

    @Test
    public void menuShowsThenPlayThenSettingsHomeBackToTheMenu() throws Exception {
        // removeAd hides the remove-ads button. curLevel 4 with reBalanceV3 stays 4, which PLAY
        // then opens.
        store("{profile:{firstOpen:true,money:1234,removeAd:true,lastOnline:" + System.currentTimeMillis()
                + "},level:{curLevel:4,reBalanceV3:true,stars:{}}}");
        start();
        boolean[] blocked = new boolean[1];
        // Samples PLAY's touchable state on the first frame the menu is current, before the daily
        // check is done.
        waitUntil(() -> {
            if (MainApp.getCurrentScreen() != MainApp.getMenuScreen()) return false;
            blocked[0] = MainApp.getHud().find("menuScreen/btn_play", Actor.class).getTouchable() == Touchable.disabled;
            return true;
        });
        assertTrue("PLAY waits for the daily check", blocked[0]);
        assertEquals("1234", onGame(() -> MainApp.getHud().find("menuScreen/boardCoin/lb", Label.class).getText().toString()));
        assertTrue(onGame(() -> MainApp.getHud().find("menuScreen/boardCoin", Actor.class).isVisible()));
        assertFalse(onGame(() -> MainApp.getHud().find("menuScreen/btn_adsremove", Actor.class).isVisible()));
        // Once the check has run, the daily popup is attached and PLAY is touchable again.
        waitUntil(() -> MainApp.getHud().find("dailyReward", Actor.class).hasParent()
                && MainApp.getHud().find("menuScreen/btn_play", Actor.class).isTouchable());
        tap("dailyReward/hide");
        assertFalse(shown("dailyReward"));

        // Settings from the menu: no HOME.
        tap("menuScreen/btn_settings");
        // Opened from the menu, settings hides HOME; opened from play, and given 700 ms to open,
        // it shows it.
        assertFalse(onGame(() -> MainApp.getHud().find("setting/home", Actor.class).isVisible()));
        tap("setting/hide");

        tap("menuScreen/btn_play");
        awaitLevel(4);
        assertEquals("Level 4", onGame(() -> MainApp.getHud().find("playScreen/lb_level", Label.class).getText().toString()));

        tap("playScreen/btn_settings");
        run(700);
        assertTrue(onGame(() -> MainApp.getHud().find("setting/home", Actor.class).isVisible()));
        // HOME returns to the menu and hides the play screen. The daily popup stays closed because
        // it was already shown today.
        tap("setting/home");
        waitUntil(() -> MainApp.getCurrentScreen() == MainApp.getMenuScreen());
        assertFalse(onGame(() -> MainApp.getHud().find("playScreen", Actor.class).isVisible()));
        run(1500);
        assertFalse("daily popup only once a day", shown("dailyReward"));
    }

    @Test
    public void tenTapsOnTheHiddenSpotOpenTheLevelSelector() throws Exception {
        // run(1000) lets the menu settle before the hidden spot is tapped.
        startOnMenu("{" + MENU + ",dailyGift:{isReceiveGift:true}}");
        run(1000);
        // The selector opens on the tenth tap, not the ninth, and after it closes, ten more taps
        // open it again.
        for (int i = 0; i < 9; i++) tap("menuScreen/test_lv");
        assertFalse(shown("selectLevel"));
        tap("menuScreen/test_lv");
        assertTrue(shown("selectLevel"));
        tap("selectLevel/hide");
        assertFalse(shown("selectLevel"));
        for (int i = 0; i < 10; i++) tap("menuScreen/test_lv");
        assertTrue(shown("selectLevel"));
        run(700);
        // run(700) lets the selector open before lv5 is tapped. Choosing level 5 starts it and
        // writes curLevel:5 into the stored session string.
        tap("selectLevel/levels/lv5");
        awaitLevel(5);
        assertTrue(onGame(() -> Gdx.app.getPreferences("def").getString(KEY)).contains("curLevel:5"));
    }

    @Test
    public void devKeysZoomTheMenuAndSlowThePlayAndDebugButtonsJumpLevels() throws Exception {
        // debugMode is static, so it is set before the game starts and cleared in finally so it
        // does not carry into later tests.
        MainApp.debugMode = true;
        try {
            startOnMenu("{" + MENU + ",dailyGift:{isReceiveGift:true},level:{curLevel:4,reBalanceV3:true,stars:{}}}");
            // Holding 3 zooms the camera to 0.3, and releasing it restores 1.
            key(GLFW.GLFW_KEY_3, true);
            assertEquals(0.3f, onGame(() -> ScreenSize.getCamera().zoom), 0);
            key(GLFW.GLFW_KEY_3, false);
            assertEquals(1f, onGame(() -> ScreenSize.getCamera().zoom), 0);

            run(1000);
            tap("menuScreen/btn_play");
            awaitLevel(4);
            // Holding 2 scales the game's delta time to 0.2 of the frame's raw delta, and
            // releasing it gives 1 again.
            key(GLFW.GLFW_KEY_2, true);
            assertEquals(0.2f, onGame(() -> ScreenSize.getDeltaTime() / Gdx.graphics.getDeltaTime()), 1e-4);
            key(GLFW.GLFW_KEY_2, false);
            assertEquals(1f, onGame(() -> ScreenSize.getDeltaTime() / Gdx.graphics.getDeltaTime()), 1e-4);

            // The debug skip button moves to the next level, and prev moves back to the previous
            // one.
            tap("playScreen/btn_skip");
            awaitLevel(5);
            tap("playScreen/btn_prev");
            awaitLevel(4);
        } finally {
            MainApp.debugMode = false;
        }
    }

    @Test
    public void rewardTitlesComeFromTheBundleOfTheDeviceLanguage() throws Exception {
        // The device locale is saved and restored in finally, because Locale.setDefault changes it
        // for the whole JVM.
        Locale device = Locale.getDefault();
        Locale.setDefault(new Locale("vi"));
        try {
            // localeId -1 means no language is chosen. On a Vietnamese device it resolves to
            // lang_en and stores id 1.
            startOnMenu("{" + MENU + ",dailyGift:{isReceiveGift:true},setting:{localeId:-1,soundOn:true,musicOn:true}}");
            assertEquals("lang_en", onGame(() -> MainApp.getSession().setting.getI18nKey()));
            assertEquals(1, session().setting.localeId);
            String[] titles = onGame(() -> {
                com.badlogic.gdx.utils.ObjectMap<String, Object> r = new com.badlogic.gdx.utils.ObjectMap<>();
                r.put("Title", "Bomb");
                r.put("Amount", 2);
                r.put("Drawable", "coin");
                // The claim-reward popup is shown twice with two titles. Each time the label shows
                // the title as given, and the popup's bundle is the lang_en one.
                MainApp.getHud().sendEvent("claimRewardHandler", "show", 0, r);
                String known = MainApp.getHud().find("claimReward/title", Label.class).getText().toString();
                r.put("Title", "Mystery box");
                MainApp.getHud().sendEvent("claimRewardHandler", "show", 0, r);
                assertSame(MainApp.getAssetLoader().getI18nBundle("lang_en"),
                        MainApp.getHud().find("claimReward", com.game.popup.BasePopup.class).getBundle());
                return new String[] {known, MainApp.getHud().find("claimReward/title", Label.class).getText().toString()};
            });
            assertEquals("Bomb", titles[0]);
            assertEquals("Mystery box", titles[1]);
            // A language the player picks (an id other than 1) stays picked; only -1 means none chosen.
            assertEquals("lang_fr", onGame(() -> {
                LangDto fr = new LangDto();
                fr.code = "fr";
                LangDto.getLangs().put(2, fr);
                MainApp.getSession().setting.setLocaleId(2);
                String key = MainApp.getSession().setting.getI18nKey();
                MainApp.getSession().setting.setLocaleId(1);
                LangDto.getLangs().remove(2);
                return key;
            }));
        } finally {
            Locale.setDefault(device);
        }
    }

    @Test
    public void soundsHaveACooldownAndObeyTheSoundSwitch() throws Exception {
        startOnMenu("{" + MENU + ",dailyGift:{isReceiveGift:true}}");
        // The same sound is played twice at once: the second call returns null, and playSoundId
        // returns -1 during the cooldown. After 500 ms the sound plays again.
        Object[] twice = onGame(() -> new Object[] {SoundPlayer.playSound("in_bomb.mp3"), SoundPlayer.playSound("in_bomb.mp3"),
                SoundPlayer.playSoundId("in_bomb.mp3")});
        assertNotNull(twice[0]);
        assertNull(twice[1]);
        assertEquals(-1L, twice[2]);
        run(500);
        assertNotNull(onGame(() -> SoundPlayer.playSound("in_bomb.mp3")));

        run(1000);
        tap("menuScreen/btn_settings");
        run(700);
        // Tapping the switch unchecks it, and playSound then returns null; a second tap turns
        // sound back on.
        tap("setting/gr_switch/sound");
        assertFalse(onGame(() -> MainApp.getHud().find("setting/gr_switch/sound", CheckBox.class).isChecked()));
        run(500);
        assertNull(onGame(() -> SoundPlayer.playSound("in_bomb.mp3")));
        tap("setting/gr_switch/sound");
        run(500);
        assertNotNull(onGame(() -> SoundPlayer.playSound("in_bomb.mp3")));
    }

    @Test
    public void graveKeyTogglesTheConsoleLogsGoOutAndResizeKeepsTheFirstSize() throws Exception {
        startOnMenu("{" + MENU + ",dailyGift:{isReceiveGift:true}}");
        // Each press and release of the grave key flips the console's visibility.
        assertFalse(onGame(MainApp.console::isVisible));
        key(GLFW.GLFW_KEY_GRAVE_ACCENT, true);
        key(GLFW.GLFW_KEY_GRAVE_ACCENT, false);
        assertTrue(onGame(MainApp.console::isVisible));
        key(GLFW.GLFW_KEY_GRAVE_ACCENT, true);
        key(GLFW.GLFW_KEY_GRAVE_ACCENT, false);
        assertFalse(onGame(MainApp.console::isVisible));

        StringBuilder logged = new StringBuilder();
        onGame(() -> {
            // The application logger is swapped for one that records messages and is restored in
            // the same step, showing that com.Logger.log reaches Gdx.app's logger.
            com.badlogic.gdx.ApplicationLogger old = Gdx.app.getApplicationLogger();
            Gdx.app.setApplicationLogger(new com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationLogger() {
                @Override
                public void log(String tag, String message) {
                    logged.append(message);
                }
            });
            com.Logger.log("hello");
            Gdx.app.setApplicationLogger(old);
            return null;
        });
        assertEquals("hello", logged.toString());

        // Resizing to 360 by 540 sets scale to 540 / 720 = 0.75, while screenWidth and
        // screenHeight keep the first size of 405 by 720.
        onGame(() -> { Gdx.graphics.setWindowedMode(360, 540); return null; });
        waitUntil(() -> MainApp.scale == 540f / 720);
        assertEquals(720, MainApp.screenHeight);
        assertEquals(405, MainApp.screenWidth);
    }
}
