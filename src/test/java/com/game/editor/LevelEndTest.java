/*
 * Covers how a level ends: running out of time, retrying, the offers made after repeated hard-mode
 * failures, and the popups that follow a win. winHard clears a level in hard mode by reporting
 * every bar as destroyed. adWatched then sets the time since the last rewarded ad and the coin
 * switch, and these choose which popup follows victory: coins, a skin offer, the rating popup or
 * the all-levels popup. timeOut forces the clock to expire, and board() snapshots the board so a
 * retry can be detected when it is replaced.
 */
package com.game.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import com.MainApp;
import com.core.model.composite.Inventory;
import com.core.model.composite.Profile;
import com.core.utils.hud.assets.ActorEventListener;
import com.game.board.BarActor;
import java.util.ArrayList;
import org.junit.Test;

/** Time-out, retry, offers and the end of a level. */
public class LevelEndTest extends PlayHarness {

    /** Plays level n in hard mode and clears it through onBarDestroyed, as the ground contact does. */
    void winHard(int n) throws Exception {
        // Hard mode is set before the level is scheduled, so the level loads in its hard form.
        onGame(() -> { ps.setHardMode(true); ps.scheduleLevel(n); return null; });
        waitLevel(n);
        // The loop runs over a copy, since cleared bars leave ps.bars and calling onBarDestroyed
        // directly would otherwise change the list while it is being walked.
        onGame(() -> { for (BarActor b : new ArrayList<>(ps.bars)) ps.onBarDestroyed(b); return null; });
        waitShown("victory/continue");
    }

    /** Set before closing the victory popup: a rewarded ad was just watched, or none for long. */
    void adWatched(long msAgo, boolean coins) throws Exception {
        // Backdates the last-ad time by msAgo. The tests use 0 for a recent ad and one hour for a
        // long gap, and coins chooses between the coin reward and the rating or end popups.
        onGame(() -> { MainApp.lastUpdateTime = System.currentTimeMillis() - msAgo; MainApp.coinEnabled = coins; return null; });
    }

    int money() throws Exception {
        return onGame(() -> MainApp.getSession().profile.money);
    }

    void timeOut() throws Exception {
        // One second is left, so the countdown expires almost at once and raises the timeOut
        // popup.
        onGame(() -> { ps.remainingTime = 1; return null; });
        waitShown("timeOut/extra_time");
        // The popup appears with the clock already stopped.
        assertFalse(onGame(() -> ps.timerRunning));
    }

    Object board() throws Exception {
        return onGame(() -> ps.board);
    }

    @Test
    public void timeOutGivesSixtySecondsForAnAd() throws Exception {
        play();
        timeOut();
        tapHud("timeOut/extra_time");
        waitUntil(() -> hud("timeOut").getStage() == null && ps.timerRunning);
        // The extra sixty seconds, less what passes before the check.
        assertTrue(onGame(() -> ps.remainingTime > 55));
    }

    @Test
    public void timeOutRetryRestartsAndCountsAHardFail() throws Exception {
        play();
        onGame(() -> { ps.setHardMode(true); ps.scheduleLevel(1); return null; });
        waitLevel(1);
        timeOut();
        Object board = board();
        tapHud("timeOut/retry");
        waitUntil(() -> ps.board != board);
        waitLevel(1);
        // Retrying from the timeout counts one hard-mode failure.
        assertEquals(1, (int) onGame(() -> ps.failCount));
        // Hard mode survives the retry and the clock restarts near its full 180 seconds.
        assertTrue(onGame(() -> ps.isHardMode() && ps.timerRunning && ps.remainingTime > 170));
        assertFalse(shown("timeOut"));
    }

    @Test
    public void settingsRetryRestartsTheLevel() throws Exception {
        play();
        Object board = board();
        tapHud("playScreen/btn_settings");
        tapHud("setting/retry");
        waitUntil(() -> ps.board != board);
        waitLevel(1);
        assertFalse(shown("setting"));
    }

    @Test
    public void repeatedHardFailsOfferARandomBoosterForAnAd() throws Exception {
        play(0, 0, 1);
        // With two failures already recorded in hard mode, replay shows the randomItem offer
        // instead of restarting.
        onGame(() -> { ps.setHardMode(true); ps.failCount = 2; return null; });
        tapHud("playScreen/booster_replay");
        tapHud("randomItem/random");
        // Exactly one of screwdriver or bomb is granted, whichever the offer picked.
        waitUntil(() -> MainApp.getSession().inventory.remain(1) + MainApp.getSession().inventory.remain(2) == 1
                && hud("claimReward").getStage() != null);
        // Accepting the offer resets the failure count.
        assertEquals(0, (int) onGame(() -> ps.failCount));
        assertFalse(shown("randomItem"));
    }

    @Test
    public void victoryPaysCoinsThenTheNextLevel() throws Exception {
        play();
        winHard(1);
        adWatched(0, true);
        tapHud("victory/continue");
        waitShown("claimReward/ov_claim");
        // The starting 1000 coins plus the 100 a win pays.
        assertEquals(1100, money());
        assertEquals("Coin", onGame(() -> text("claimReward/title")));
        tapHud("claimReward/ov_claim");
        waitLevel(2);
        // The next level starts in normal mode.
        assertFalse(onGame(() -> ps.isHardMode()));
    }

    @Test
    public void victoryAdDoublesTheCoins() throws Exception {
        play();
        winHard(1);
        // No ad for an hour, so a skin offer is due; watching this ad starts its timer again.
        adWatched(3600000, true);
        tapHud("victory/x2_coin");
        waitShown("claimReward/ov_claim");
        // The ad doubles the payout to 200.
        assertEquals(1200, money());
        assertFalse(shown("victory"));
    }

    @Test
    public void noAdForLongOffersASkinForAnAd() throws Exception {
        play();
        winHard(1);
        adWatched(3600000, true);
        // Counts the offers sent to the skin popup; every skin type still has locked skins.
        int[] offers = new int[1];
        onGame(() -> {
            ActorEventListener popup = (ActorEventListener) hud("unlockSkin");
            // The handler is wrapped so every "show" event sent to the skin popup is counted and
            // then passed on to the popup unchanged.
            MainApp.getHud().registerHandler("unlockSkinHandler", (a, e, d, o) -> {
                if (e.equals("show")) offers[0]++;
                popup.onActorEvent(a, e, d, o);
            });
            return null;
        });
        tapHud("victory/continue");
        // Exactly one skin offer follows the long gap without an ad.
        assertEquals(1, offers[0]);
        tapHud("unlockSkin/gr_visible/unlock");
        tapHud("unlockSkin/ov_hide");
        // A skin unlocked through an ad leaves the coins unchanged, since coinEnabled here has no
        // coin step ahead of the offer.
        assertEquals(1000, money());
        assertTrue(onGame(() -> {
            Profile p = MainApp.getSession().profile;
            Inventory i = MainApp.getSession().inventory;
            // At least one skin type now has a selected id above 1 that is also unlocked.
            return p.bgId > 1 && i.isBgUnlock(p.bgId) || p.boardId > 1 && i.isBoardUnlock(p.boardId)
                    || p.boltId > 1 && i.isBoltUnlock(p.boltId);
        }));
        waitLevel(2);
    }

    @Test
    public void fiveStarsOpenTheStore() throws Exception {
        play();
        // Winning level 5 with coins off leads to the rating popup.
        winHard(5);
        adWatched(0, false);
        tapHud("victory/continue");
        tapHud("rate/star4");
        // Tapping star 4 also lights stars 10 and 14, which the two-star case later leaves dark.
        assertTrue(onGame(() -> hud("rate/star10").isVisible() && hud("rate/star14").isVisible()));
        tapHud("rate/rate");
        waitLevel(6);
        Intent store = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.leaf.nutbolt", store.getDataString());
        // Rating is recorded in the profile.
        assertTrue(onGame(() -> MainApp.getSession().profile.showRating));
    }

    @Test
    public void allLevelsPassedGoesBackToLevelOne() throws Exception {
        play();
        // Rating is marked done first, the same state the five-star test ends in.
        onGame(() -> { MainApp.getSession().profile.showRating = true; return null; });
        // Level 200 is cleared, and the test expects the all-levels popup and a return to level 1.
        winHard(200);
        adWatched(0, false);
        tapHud("victory/continue");
        tapHud("passAllLevel/continue");
        waitLevel(1);
    }

    @Test
    public void withoutAnAdNothingIsGivenAndThreeStarsOnlyGoOn() throws Exception {
        play();
        timeOut();
        // The extra-time button is tapped while the ad is taken, so no time is given and the clock
        // stays stopped.
        withoutAd(() -> tap(hud("timeOut/extra_time")));
        assertEquals("Video not ready!", toast());
        assertTrue(shown("timeOut"));
        assertFalse(onGame(() -> ps.timerRunning));
        Object board = board();
        tapHud("timeOut/retry");
        waitUntil(() -> ps.board != board);
        waitLevel(1);

        winHard(5);
        adWatched(0, true);
        // The double-coins tap also fails without an ad, so only the normal payout follows.
        withoutAd(() -> tap(hud("victory/x2_coin")));
        assertEquals("Video not ready!", toast());
        tapHud("victory/continue");
        tapHud("claimReward/ov_claim");
        // 1000 plus the single 100.
        assertEquals(1100, money());
        tapHud("rate/star2");
        // Two stars do not light star 13.
        assertFalse(onGame(() -> hud("rate/star13").isVisible()));
        tapHud("rate/rate");
        waitLevel(6);
        // Too few stars: no store page is opened.
        assertNull(shadowOf(launcher).getNextStartedActivity());
    }
}
