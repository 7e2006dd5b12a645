/*
 * Plays the placeholder levels 1 to 5 through the real play screen. Each test starts fresh,
 * reaches the wanted level the way the game schedules one, and then taps bolts and holes in board
 * units. After each step it checks bolt positions, the bar bodies and the screen's flags. Every
 * read and write of game state goes through onGame, via game and get, so it runs on the game
 * thread, while waitUntil polls conditions as the physics goes on. The scenarios cover loading,
 * moving and swapping bolts, bars falling and hard mode, locks, bombs, the velocities bolts apply
 * to bars, rewarded holes and the countdown.
 */
package com.game.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.MainApp;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.game.GameHarness;
import com.game.board.BarActor;
import com.game.board.Bolt;
import com.game.board.HoleBoardActor;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.Callable;
import org.junit.Test;

/** Playing a level on the placeholder levels 1-5. */
public class PlayLevelTest extends GameHarness {
    PlayScreen play;

    /** First start runs level 1; other levels are started as the level chain does. */
    void startLevel(int n) throws Exception {
        startFresh();
        play = MainApp.getPlayScreen();
        // Level 1 is ready once the loading overlay is gone and input is unlocked.
        waitUntil(() -> MainApp.getCurrentScreen() == play && ready());
        if (n > 1) {
            // Other levels are scheduled on top of level 1 and waited for in the same way.
            game(() -> play.scheduleLevel(n));
            waitUntil(() -> play.currentLevel == n && ready());
        }
    }

    boolean ready() {
        // Both conditions must hold: the overlay can be hidden while the banners still lock input.
        return !play.loadingScreen.isVisible() && !play.isInputLocked();
    }

    void game(Runnable step) throws Exception {
        onGame(() -> { step.run(); return null; });
    }

    <T> T get(Callable<T> c) throws Exception {
        return onGame(c);
    }

    /** Taps the board stage at a point in board units (origin at the board centre). */
    void tapAt(float x, float y) {
        // Board units map straight to stage coordinates, whose origin is the board centre, and are
        // converted to screen pixels for touchDown and touchUp.
        Vector2 p = play.stage.stageToScreenCoordinates(new Vector2(x, y));
        play.stage.touchDown((int) p.x, (int) p.y, 0, 0);
        play.stage.touchUp((int) p.x, (int) p.y, 0, 0);
    }

    void move(Bolt bolt, float x, float y) {
        // The first tap selects the bolt and the second sends it to the hole at that point.
        tap(bolt);
        tapAt(x, y);
    }

    Bolt bolt(int i) throws Exception {
        return get(() -> play.bolts.get(i));
    }

    static Vector2 at(Bolt b) {
        // The position of the bolt's physics body, in board units.
        return b.getBody().getPosition();
    }

    @Test
    public void startsALevelBehindTheLoadingOverlayWithBoardBarsBoltsAndTimer() throws Exception {
        startLevel(1);
        game(() -> play.scheduleLevel(2));
        // Scheduling shows the overlay at once, before the new level has been built.
        assertTrue(get(() -> play.loadingScreen.isVisible()));
        waitUntil(() -> play.currentLevel == 2 && ready());
        assertEquals("Level 2", get(() -> MainApp.getHud().find("playScreen/lb_level", Label.class).getText().toString()));
        assertEquals(2, (int) get(() -> MainApp.getSession().level.curLevel));
        assertEquals(1, (int) get(() -> play.bars.get(1).getLayer()));
        // The bar in layer 1 is parented to that layer's group.
        assertSame(play.getLayers().get(1), get(() -> play.bars.get(1).getParent()));
        assertEquals(new Vector2(1.8f, .5f), get(() -> at(play.bolts.get(1))));
        assertTrue(get(() -> play.board.getWidth() == 9 && play.board.getHeight() == 12));
        // The clock's zero-padded MM:SS text compares as a string, so "02:58" or less means at
        // least two seconds have passed since 03:00.
        waitUntil(() -> play.timeLabel.getText().toString().compareTo("02:58") <= 0);   // from 03:00

        // A board 7.6 units wide (a remote level) is baked 7.6 x 50 = 380 pixels wide, so its holes
        // sit over their sensors.
        String level = get(() -> Gdx.files.internal("level/easy/1").readString().replace("\"w\": 9,", "\"w\": 7.6,"));
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Map.<String, Object>of("levelEasy_3", level));
        try {
            game(() -> play.scheduleLevel(3));
            waitUntil(() -> play.currentLevel == 3 && ready());
            assertEquals(7.6f, get(() -> play.board.getWidth()), 0);
            Field baked = HoleBoardActor.class.getDeclaredField("texture");
            baked.setAccessible(true);
            // The baked hole texture takes 50 pixels per unit, so 7.6 x 50 gives 380.
            assertEquals(380, (int) get(() -> ((TextureRegion) baked.get(play.board)).getRegionWidth()));
        } finally {
            // The key is reset in finally, whether or not the checks above pass.
            FirebaseRemoteConfig.getInstance().setDefaultsAsync(Map.<String, Object>of("levelEasy_3", ""));
        }
    }

    @Test
    public void movesABoltToAFreeHoleAndItsBarFalls() throws Exception {
        startLevel(1);
        Bolt b = bolt(0);
        game(() -> tap(b));
        assertSame(b, get(() -> play.selectedBolt));
        // A tap on the free hole at (0, 4) moves the selected bolt there and clears the selection.
        game(() -> tapAt(0, 4));
        assertNull(get(() -> play.selectedBolt));
        assertEquals(new Vector2(0, 4), get(() -> at(b)));
        assertEquals(0, (int) get(() -> play.bars.get(0).getBolts().size));
        // The bar, now without bolts, either falls below y = -1 or has already been removed.
        waitUntil(() -> play.bars.isEmpty() || play.bars.get(0).getBody().getPosition().y < -1);
    }

    @Test
    public void tapsSelectSwapPutBackAndAHoleUnderABarRefuses() throws Exception {
        startLevel(2);
        Bolt a = bolt(0), b = bolt(1);
        // A second tap on the same bolt deselects it.
        game(() -> { tap(a); tap(a); });
        assertNull(get(() -> play.selectedBolt));
        // Tapping another bolt moves the selection to it.
        game(() -> { tap(a); tap(b); });
        assertSame(b, get(() -> play.selectedBolt));
        // A tap at (-3, -4) clears the selection without moving b, which is still at (1.8, 0.5)
        // later on.
        game(() -> tapAt(-3, -4));
        assertNull(get(() -> play.selectedBolt));
        // Slow motion (key 1): a's red bar falls past hole a only slowly; while it still covers that hole
        // without its own hole there, b may not go in, and stays selected.
        game(() -> { Gdx.input.getInputProcessor().keyDown(Input.Keys.NUM_1); move(a, -3, 4); });
        BarActor red = get(() -> play.bars.get(0));
        // The wait lasts until red has fallen past y = -1.3 but, per the check below, is still
        // above -2.
        waitUntil(() -> red.getBody().getPosition().y < -1.3f);
        game(() -> move(b, 0, -1));
        assertTrue(get(() -> red.getBody().getPosition().y > -2f));
        assertSame(b, get(() -> play.selectedBolt));
        assertEquals(new Vector2(1.8f, .5f), get(() -> at(b)));
        // Releasing slow motion lets red clear the hole area, and b, still selected, now goes to
        // (0, 4).
        game(() -> { Gdx.input.getInputProcessor().keyUp(Input.Keys.NUM_1); tapAt(0, 4); });
        assertEquals(new Vector2(0, 4), get(() -> at(b)));
        // Both bars reach the ground; the red one reported again does not count a second time.
        waitUntil(() -> play.bars.isEmpty());
        // Reporting red a second time leaves the level in hard mode, as after a single clear.
        game(() -> play.onBarDestroyed(red));
        assertTrue(get(play::isHardMode));
    }

    @Test
    public void barsFallThenTheSameLevelInHardModeThenVictory() throws Exception {
        startLevel(1);
        Bolt b = bolt(0);
        game(() -> move(b, 0, 4));
        waitUntil(() -> play.bars.isEmpty() && play.isInputLocked());
        waitUntil(() -> play.hud.find("level_completed", Actor.class).isVisible());
        waitUntil(() -> play.isHardMode() && play.hud.find("gr_hard_level", Actor.class).isVisible() && !play.loadingScreen.isVisible());
        // The "Hard level!" banner holds input, clock and physics.
        Bolt hb = bolt(0);
        // A tap during the banner is ignored and leaves no selection.
        assertTrue(get(() -> { tap(hb); return play.isInputLocked(); }));
        assertNull(get(() -> play.selectedBolt));
        // The clock is held at the full 180 seconds while the banner shows.
        assertEquals(180, (long) get(() -> play.remainingTime));
        waitUntil(this::ready);
        // The hard version of level 1 has two bars.
        assertEquals(2, (int) get(() -> play.bars.size()));
        game(() -> move(hb, 0, 4));
        assertEquals(new Vector2(0, 4), get(() -> at(hb)));
        waitUntil(() -> MainApp.getHud().find("victory", Actor.class).hasParent());
        // Victory clears hard mode and the failure count.
        assertFalse(get(() -> play.isHardMode()));
        assertEquals(0, (int) get(() -> play.failCount));
    }

    @Test
    public void aBarFallingOnTheKeyUnlocksTheLockedBolt() throws Exception {
        startLevel(3);
        Bolt a = bolt(0), locked = bolt(1);
        assertTrue(get(locked::isLocked));
        game(() -> move(a, -1.5f, 5));
        // Both conditions are needed: the bolt's lock flag clears and the lock sprite leaves
        // lockGroup.
        waitUntil(() -> !locked.isLocked() && !play.lockGroup.hasChildren());
    }

    @Test
    public void aBombOnABarClearsTheBoltsNearItWhenAnotherBarFallsOnIt() throws Exception {
        startLevel(4);
        // After run(500) the bomb resting on its own bar still has not gone off.
        run(500);
        assertEquals(3, (int) get(() -> play.bolts.size()));   // its own bar does not set it off
        Bolt top = bolt(0);
        game(() -> move(top, -3, 4.5f));
        // The bomb clears every bolt but the one just moved.
        waitUntil(() -> play.bolts.size() == 1);
        assertSame(top, bolt(0));
        waitUntil(() -> play.bars.isEmpty());
    }

    @Test
    public void aBoltNoLongerPushesABarItHasLeftOrThatLostItsOtherBolt() throws Exception {
        startLevel(4);
        Bolt a1 = bolt(1);
        BarActor pink = get(() -> play.bars.get(0));
        // a1 leaves the pink bar, which swings down on a2; a1 moving on must leave that swing alone.
        game(() -> move(a1, -3, 4.5f));
        Vector2[] v = new Vector2[2];
        waitUntil(() -> {
            // The body angle is in radians and is turned into degrees for the swing window.
            float deg = pink.getBody().getAngle() * MathUtils.radDeg;
            if (deg < 40 || deg > 140) return false;
            v[0] = pink.getBody().getLinearVelocity().cpy();
            // The move is made inside the wait so it happens in the same frame as the two velocity
            // reads, and equal readings mean the move did not push the bar.
            move(a1, -1.8f, -2);
            v[1] = pink.getBody().getLinearVelocity().cpy();
            return true;
        });
        assertEquals(new Vector2(-1.8f, -2), get(() -> at(a1)));
        assertEquals(v[0], v[1]);
        // The screwdriver takes b1; once b2 leaves as well, the pink bar falls straight down.
        game(() -> play.scheduleLevel(4));
        waitUntil(this::ready);
        Bolt b1 = bolt(1), b2 = bolt(2);
        BarActor p = get(() -> play.bars.get(0));
        game(() -> {
            // A screwdriver is added and used on b1, then b2 is moved away, which leaves the pink
            // bar with no bolts.
            MainApp.getSession().inventory.addItem(1, 1);
            tap(MainApp.getHud().find("playScreen/booster_screw", Actor.class));
            tap(b1);
            move(b2, -3, 4.5f);
        });
        assertEquals(new Vector2(-3, 4.5f), get(() -> at(b2)));
        // With no bolt left on it, the bar drops with no sideways speed, within 0.001.
        assertEquals(0, get(() -> p.getBody().getLinearVelocity().x), 1e-3);
    }

    @Test
    public void aRewardedHoleOpensAfterARewardedAd() throws Exception {
        startLevel(5);
        // The badge for the rewarded hole r1 is found in layer 19 and is parented to it.
        Actor badge = get(() -> play.getLayers().get(19).find("r1", Actor.class));
        assertSame(play.getLayers().get(19), badge.getParent());
        // The second tap comes while the first ad is showing: no other video is ready.
        game(() -> { tapAt(3, 4); tapAt(3, 4); });
        assertEquals("Video not ready!", get(() -> MainApp.getHud().find("toast/lbContent", Label.class).getText().toString()));
        waitUntil(() -> !badge.hasParent());
        // The session records that the ad hole has been opened.
        assertTrue(get(() -> MainApp.getSession().playData.useAdsHole));
        Bolt b = bolt(0);
        game(() -> move(b, 3, 4));
        assertEquals(new Vector2(3, 4), get(() -> at(b)));
    }

    @Test
    public void theCountdownEndsInTheTimeOutPopup() throws Exception {
        startLevel(1);
        // Two seconds remain, so the timeout follows shortly.
        game(() -> play.remainingTime = 2);
        waitUntil(() -> MainApp.getHud().find("timeOut", Actor.class).hasParent());
        // The clock reads 00:00, and the assertion below confirms it has stopped.
        assertEquals("00:00", get(() -> play.timeLabel.getText().toString()));
        assertFalse(get(() -> play.timerRunning));
    }
}
