/*
 * Drives the game through its HUD to check the daily reward board and its x2 button, the
 * claim-reward popup, the shop, the settings switches and the toast. Each test starts a fresh game
 * and reaches level 1 or the menu through toPlay and toMenu, then finds widgets by slash-separated
 * HUD paths. Taps and most reads of the session and widgets go through onGame, while waitUntil
 * polls a condition until animations and loading catch up. tapOn first waits in reach until a hit
 * test at the widget's centre lands on it, so a tap is not sent to a popup still scaling in or to
 * a widget covered by another actor.
 */
package com.game.popup;

import static org.junit.Assert.*;

import com.MainApp;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.core.model.Session;
import com.core.model.composite.DailyGift;
import com.core.util.SoundPlayer;
import com.game.GameHarness;
import com.game.board.Bolt;
import java.lang.reflect.Field;
import java.util.function.Consumer;
import org.junit.Test;

/** Claim-reward screen, daily reward and its x2, shop, settings, toast. */
public class MenuFeaturesTest extends GameHarness {
    private static Session session() {
        return MainApp.getSession();
    }

    private static <T extends Actor> T ui(String path, Class<T> type) {
        return MainApp.getHud().find(path, type);
    }

    private static String text(String path) {
        return ui(path, Label.class).getText().toString();
    }

    /**
     * Reads the label on the reward popup's own plainToast, which shows the running total of the
     * item being claimed, abbreviated: 1000 coins read "1.0K" before a 200 coin claim and "1.2K"
     * after.
     */
    private static String toast(RewardPopup reward) {
        return reward.plainToast.find("lbContent", Label.class).getText().toString();
    }

    /**
     * Reads a field by reflection even when private; pass null as o for a static field, as the
     * settings test does for SoundPlayer.musicPaused.
     */
    private static Object field(Object o, Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /** Taps a widget as soon as a finger would reach it (popups scale in, the level loader covers the screen). */
    private void tapOn(String path) throws Exception {
        reach(path);
        onGame(() -> { tap(ui(path, Actor.class)); return null; });
    }

    /**
     * A widget that has no stage yet counts as unreachable, so this also waits for a popup to be
     * added.
     */
    private void reach(String path) throws Exception {
        waitUntil(() -> {
            Actor a = ui(path, Actor.class);
            // Stage.hit expects stage coordinates, so the widget's local centre is mapped up
            // first.
            Vector2 p = a.localToStageCoordinates(new Vector2(a.getWidth() / 2, a.getHeight() / 2));
            // With touchable true, the hit test skips actors that refuse touches, so a disabled
            // widget or one under another touchable actor fails the check.
            Actor hit = a.getStage() == null ? null : a.getStage().hit(p.x, p.y, true);
            return hit != null && hit.isDescendantOf(a);
        });
    }

    private void waitShown(String popup) throws Exception {
        // Waits only until the popup is on a stage, not until its scale-in has finished; use reach
        // before tapping.
        waitUntil(() -> ui(popup, Actor.class).getStage() != null);
    }

    /** First launch lands in level 1; waits until it is playable. */
    private void toPlay() throws Exception {
        startFresh();
        waitUntil(() -> MainApp.getCurrentScreen() == MainApp.getPlayScreen());
        // The settings button becomes reachable only once nothing covers the play screen, which
        // marks level 1 as playable.
        reach("playScreen/btn_settings");
    }

    /** First launch lands in level 1; SETTINGS then HOME leads to the menu. `input` edits the session first. */
    private void toMenu(Consumer<Session> input) throws Exception {
        toPlay();
        // The session is edited while level 1 is up, before going home, so the menu and its daily
        // board see the new values.
        onGame(() -> { input.accept(session()); return null; });
        tapOn("playScreen/btn_settings");
        tapOn("setting/home");
        waitUntil(() -> MainApp.getCurrentScreen() == MainApp.getMenuScreen());
    }

    @Test
    public void dailyRewardOnDaySevenQueuesItsRewardsOneAfterAnotherAndWrapsToDayOne() throws Exception {
        toMenu(s -> s.dailyGift.dayGift = 7);
        waitShown("dailyReward");
        assertTrue(onGame(() -> ui("dailyReward/gifts/gift_6/check", Actor.class).isVisible()));
        assertFalse(onGame(() -> ui("dailyReward/gifts/gift_7/check", Actor.class).isVisible()));
        tapOn("dailyReward/gifts/gift_7");
        // One tap on day 7 pays every reward at once: money goes from 1000 to 1200, items 1 and 2
        // reach 2 each, and dayGift wraps to 1.
        assertEquals("1200 2 2 1", onGame(() -> session().profile.money + " " + session().inventory.remain(1)
                + " " + session().inventory.remain(2) + " " + session().dailyGift.dayGift));
        assertEquals("1200", onGame(() -> text("menuScreen/boardCoin/lb")));
        RewardPopup reward = onGame(() -> ui("claimReward", RewardPopup.class));
        // For each of the three rewards in turn: its title, the amount shown, and the toast total
        // before and after its claim.
        String[] titles = {"Coin", "Bolt", "Bomb"}, qty = {"200", "2", "2"}, before = {"1.0K", "0", "0"}, after = {"1.2K", "2", "2"};
        for (int i = 0; i < 3; i++) {
            int n = i;
            waitUntil(() -> titles[n].equals(text("claimReward/title")));
            run(1500); // the previous count-up must not run on into this reward's toast
            assertEquals(qty[i] + " " + before[i], onGame(() -> text("claimReward/lb_qty") + " " + toast(reward)));
            tapOn("claimReward/ov_claim");
            assertEquals(Touchable.disabled, onGame(() -> ui("claimReward/ov_claim", Actor.class).getTouchable()));
            // The toast counts up from the old total to the new, for the coins from "1.0K" to
            // "1.2K".
            waitUntil(() -> after[n].equals(toast(reward)));
        }
        waitUntil(() -> reward.getStage() == null);
        // Today's board is ticked and no longer answers taps.
        assertTrue(onGame(() -> ui("dailyReward/gifts/gift_7/check", Actor.class).isVisible()));
        tapOn("dailyReward/gifts/gift_7");
        // Money still reads 1200, so the second tap on day 7 paid nothing.
        assertEquals(1200, (int) onGame(() -> session().profile.money));
        assertEquals("1200", onGame(() -> ui("dailyReward", DailyRewardPopup.class).content.find("lb", Label.class).getText().toString()));

        // Outside the UI: reBalance resets a day past the board, 9 here, to 1.
        DailyGift g = DailyGift.ofDefault();
        g.dayGift = 9;
        g.reBalance();
        assertEquals(1, g.dayGift);
    }

    @Test
    public void dailyX2ByAdDoublesTodaysGiftAndASecondTapWithoutAdShowsAToast() throws Exception {
        toMenu(s -> { });
        reach("dailyReward/x2_reward");
        // Both taps land in one frame: the first starts the rewarded ad, and the second finds no
        // ad ready and shows the toast checked next.
        onGame(() -> {
            tap(ui("dailyReward/x2_reward", Actor.class));
            tap(ui("dailyReward/x2_reward", Actor.class));
            return null;
        });
        assertEquals("Video not ready!", onGame(() -> BasePopup.toast.find("lbContent", Label.class).getText().toString()));
        // Day 1 pays 50 coins, doubled to 100, so money goes from 1000 to 1100.
        waitUntil(() -> session().profile.money == 1100);
        assertEquals("100", onGame(() -> text("claimReward/lb_qty")));
        assertFalse(onGame(() -> ui("dailyReward/x2_reward", Actor.class).isVisible()));
        assertEquals(2, (int) onGame(() -> session().dailyGift.dayGift));
    }

    @Test
    public void dailyX2AfterAPlainClaimPaysTheSecondHalfAndTheDayMovesOnOnce() throws Exception {
        toMenu(s -> { });
        // A plain claim of day 1 pays 50 (1000 to 1050); x2 afterwards adds only the other 50, and
        // dayGift still moves from 1 to 2 just once.
        tapOn("dailyReward/gifts/gift_1");
        tapOn("claimReward/ov_claim");
        waitUntil(() -> session().profile.money == 1050 && ui("claimReward", Actor.class).getStage() == null);
        tapOn("dailyReward/x2_reward");
        waitUntil(() -> session().profile.money == 1100);
        assertEquals(2, (int) onGame(() -> session().dailyGift.dayGift));
    }

    @Test
    public void shopEquipsOwnedSkinsAndUnlocksLockedOnesByAd() throws Exception {
        // Background 2 is unlocked before going home, so the shop offers it as owned.
        toMenu(s -> { s.inventory.unlockBg(2); s.dailyGift.showDaily = true; });
        tapOn("menuScreen/btn_shop");
        waitShown("shop");
        assertTrue(onGame(() -> ui("shop/grid_1", Actor.class).isVisible() && !ui("shop/grid_3", Actor.class).isVisible()));
        tapOn("shop/grid_1/bg_2");
        assertEquals(2, (int) onGame(() -> session().profile.bgId));
        // Equipping swaps the labels: the new skin reads "Equipped", the old one "Equip".
        assertEquals("Equipped Equip", onGame(() -> text("shop/grid_1/bg_2/lb_equip") + " " + text("shop/grid_1/bg_1/lb_equip")));
        // The menu background changes at once: its drawable's texture is the very texture the
        // asset loader holds for bg_2.png.
        assertTrue(onGame(() -> ((TextureRegionDrawable) ui("menuScreen/background", Image.class).getDrawable()).getRegion()
                .getTexture() == MainApp.getAssetLoader().getTexture("background/bg_2.png")));
        tapOn("shop/grid_1/bg_3");
        // bgId stays 2 after tapping bg_3, which was never unlocked.
        assertEquals(2, (int) onGame(() -> session().profile.bgId));

        tapOn("shop/shop_tab_3");
        assertTrue(onGame(() -> ui("shop/grid_3", Actor.class).isVisible() && !ui("shop/grid_1", Actor.class).isVisible()));
        reach("shop/grid_3/bolt_2/gr_unlock");
        // The same double tap as the daily x2: the first plays the ad, the second finds none
        // ready.
        onGame(() -> {
            tap(ui("shop/grid_3/bolt_2/gr_unlock", Actor.class));
            tap(ui("shop/grid_3/bolt_2/gr_unlock", Actor.class));
            return null;
        });
        assertEquals("Video not ready!", onGame(() -> BasePopup.toast.find("lbContent", Label.class).getText().toString()));
        // The rewarded ad both unlocks bolt skin 2 and equips it.
        waitUntil(() -> session().profile.boltId == 2);
        assertEquals("false false Equipped", onGame(() -> ui("shop/grid_3/bolt_2/frm_lock", Actor.class).isVisible() + " "
                + ui("shop/grid_3/bolt_2/gr_unlock", Actor.class).isVisible() + " " + text("shop/grid_3/bolt_2/lb_equip")));
        tapOn("shop/hide");
        // The wait below reads the first bolt's private normalRegion by reflection and expects the
        // atlas region "screw_1_1".
        tapOn("menuScreen/btn_play");
        // The next level's bolts wear the new skin (the list still holds the last level's until it loads).
        waitUntil(() -> MainApp.getCurrentScreen() == MainApp.getPlayScreen() && !MainApp.getPlayScreen().getBolts().isEmpty()
                && "screw_1_1".equals(((TextureAtlas.AtlasRegion) field(MainApp.getPlayScreen().getBolts().get(0), Bolt.class, "normalRegion")).name));
    }

    @Test
    public void settingsSwitchesApplyAtOnceAndSurviveARestart() throws Exception {
        toMenu(s -> s.dailyGift.showDaily = true);
        tapOn("menuScreen/btn_settings");
        waitShown("setting");
        // Opened from the menu, the settings popup hides its home button, and music starts
        // switched on.
        assertTrue(onGame(() -> ui("setting/gr_switch/music", CheckBox.class).isChecked() && !ui("setting/home", Actor.class).isVisible()));
        tapOn("setting/gr_switch/music");
        tapOn("setting/gr_switch/sound");
        tapOn("setting/gr_switch/vibration");
        // After one tap on each switch, the session holds music off, sound off and vibration on.
        assertEquals("false false true", onGame(() -> session().setting.musicOn + " " + session().setting.soundOn + " " + session().setting.vibrateOn));
        // Vibration leaves the music as the music switch set it.
        assertEquals(true, field(null, SoundPlayer.class, "musicPaused"));
        // With sound off, playSound gives null instead of playing.
        assertNull(onGame(() -> SoundPlayer.playSound("ui_click.mp3")));
        tapOn("setting/hide");

        // SoundPlayer's statics are unpaused by hand before the restart, so a paused state found
        // after start can only come from the saved settings.
        onGame(() -> { SoundPlayer.setMusicPaused(false); SoundPlayer.setSoundsPaused(false); return null; });
        stop();
        start();
        assertEquals("false false true", onGame(() -> session().setting.musicOn + " " + session().setting.soundOn + " " + session().setting.vibrateOn));
        assertEquals(true, field(null, SoundPlayer.class, "musicPaused"));
        assertNull(onGame(() -> SoundPlayer.playSound("ui_click.mp3")));
    }

    @Test
    public void toastSlidesInRunsItsActionOnceAndAnUpwardDragDismissesIt() throws Exception {
        toPlay();
        // BasePopup.toast is static, so this toast is left over from a game that is stopped before
        // the next one starts.
        onGame(() -> { BasePopup.showToast("old game"); return null; });
        stop();
        toPlay(); // the next game in this process builds its own toast
        // runs[0] counts the first toast's action, runs[1] the second's.
        int[] runs = new int[2];
        onGame(() -> {
            BasePopup.showToastWithAction("first", "A", () -> runs[0]++);
            // The second toast replaces the first at once, so only its Undo action may run.
            BasePopup.showToastWithAction("Saved", "Undo", () -> runs[1]++);
            return null;
        });
        // The toast rests at top, slides down to top - 150 to show and back to top to leave; with
        // a HUD 1280 high that is 640, 490 and 640.
        float top = onGame(() -> MainApp.getHud().getHeight() / 2);
        waitUntil(() -> BasePopup.toast.getY() == top - 150);
        // Two taps on the action button run its action only once, as runs {0, 1} shows.
        onGame(() -> { tap(ui("toast/click", Actor.class)); tap(ui("toast/click", Actor.class)); return null; });
        onGame(() -> null); // the action is posted to the next frame
        assertArrayEquals(new int[]{0, 1}, runs);
        waitUntil(() -> BasePopup.toast.getY() == top);

        onGame(() -> { BasePopup.showToast("plain"); return null; });
        // A toast without an action hides the action button.
        assertFalse(onGame(() -> ui("toast/click", Actor.class).isVisible()));
        waitUntil(() -> BasePopup.toast.getY() == top - 150);
        onGame(() -> {
            Actor t = BasePopup.toast;
            // The stage's touch methods take screen coordinates, so the centre goes local to stage
            // to screen; screen y grows downward, so subtracting from p.y moves the finger up.
            Vector2 p = t.getStage().stageToScreenCoordinates(t.localToStageCoordinates(
                    new Vector2(t.getWidth() / 2, t.getHeight() / 2)));
            t.getStage().touchDown((int) p.x, (int) p.y, 0, 0);
            t.getStage().touchDragged((int) p.x, (int) p.y - 20, 0); // the drag starts here
            t.getStage().touchDragged((int) p.x, (int) p.y - 40, 0);
            t.getStage().touchUp((int) p.x, (int) p.y - 40, 0, 0);
            return null;
        });
        // An upward drag sends the toast off the top, to twice top (the full HUD height), not back
        // to top.
        waitUntil(() -> BasePopup.toast.getY() == top * 2);
    }
}
