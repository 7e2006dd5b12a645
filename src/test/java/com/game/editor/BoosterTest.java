/*
 * Exercises the four boosters of the play screen: screwdriver, bomb, replay and skip, which are
 * inventory items 1 to 4 in the order play(...) seeds them and remain(id) reads them. Each test
 * starts level 1 with chosen counts, taps HUD cells as a player would, and checks the board, the
 * badge text and the inventory, all read on the game thread through onGame. A booster with a count
 * opens the gr_booster panel for its target, while an empty one opens the boosterItem popup, whose
 * ad or coin purchase refills it through the claimReward popup.
 */
package com.game.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.MainApp;
import com.game.board.BarActor;
import com.game.board.Bolt;
import org.junit.Test;

/** The booster row of the play screen and the booster popup. */
public class BoosterTest extends PlayHarness {
    @Test
    public void screwdriverRemovesTheTappedBolt() throws Exception {
        play(1);
        // One screwdriver was seeded, so the badge shows its count rather than the plus icon.
        assertEquals("1", onGame(() -> text("playScreen/booster_screw/lb")));
        tapHud("playScreen/booster_screw");
        assertTrue(onGame(() -> hud("playScreen/gr_booster").isVisible()));
        assertEquals("Bolt", onGame(() -> text("playScreen/gr_booster/title")));
        // The bolt is fetched on the game thread so the later tap and checks refer to the same
        // object.
        Bolt bolt = onGame(() -> ps.getBolts().get(0));
        onGame(() -> { tap(bolt); return null; });
        // Removal is checked twice: the bolt leaves the screen's list and is also detached from
        // its stage.
        assertTrue(onGame(() -> ps.getBolts().isEmpty() && bolt.getStage() == null));
        assertEquals(0, remain(1));
        // With none left the label is hidden, which the text helper reports as "+".
        assertEquals("+", onGame(() -> text("playScreen/booster_screw/lb")));
        assertFalse(onGame(() -> hud("playScreen/gr_booster").isVisible()));
    }

    @Test
    public void bombRemovesEveryBoltOfTheTappedPlate() throws Exception {
        play(0, 1);
        tapHud("playScreen/booster_bomb");
        assertEquals("Bomb", onGame(() -> text("playScreen/gr_booster/title")));
        BarActor bar = onGame(() -> ps.bars.get(0));
        // The tap goes to the bar itself, in its local units: 90% across its width at half its
        // height, for example x = 3.6 on a bar 4 wide.
        onGame(() -> { tapAt(bar, bar.getWidth() * 0.9f, bar.getHeight() / 2); return null; });
        assertTrue(onGame(() -> ps.getBolts().isEmpty() && bar.getBolts().size == 0));
        // Using the bomb spends it, leaving item 2 at zero.
        assertEquals(0, remain(2));
        assertEquals("+", onGame(() -> text("playScreen/booster_bomb/lb")));
    }

    @Test
    public void replayRestartsTheLevel() throws Exception {
        play(0, 0, 1);
        // The current board object is kept so the wait below can tell when replay has built a new
        // one.
        Object board = onGame(() -> ps.board);
        tapHud("playScreen/booster_replay");
        assertEquals(0, remain(3));
        waitUntil(() -> ps.board != board);
        waitLevel(1);
        // The bar comes back from the pool and is set up again: one tap still sends one "selectedBar".
        assertEquals(1, (int) onGame(() -> ps.bars.get(0).getListeners().size));
    }

    @Test
    public void skipGoesToTheNextLevelInEasyMode() throws Exception {
        play(0, 0, 0, 1);
        // Hard mode is switched on first, so the check after the skip shows that skipping also
        // leaves it.
        onGame(() -> { ps.setHardMode(true); return null; });
        tapHud("playScreen/booster_skip");
        waitLevel(2);
        assertFalse(onGame(() -> ps.isHardMode()));
        assertEquals(0, remain(4));
        // The session's stored level moves on as well as the screen.
        assertEquals(2, (int) onGame(() -> MainApp.getSession().level.curLevel));
    }

    @Test
    public void emptyBoosterOpensItsPopupAndARewardedAdGivesOne() throws Exception {
        // Nothing is seeded, so tapping the screwdriver opens its purchase popup instead of the
        // target panel.
        play();
        tapHud("playScreen/booster_screw");
        assertTrue(onGame(() -> hud("boosterItem/gr_booster_1").isVisible() && !hud("boosterItem/gr_booster_2").isVisible()));
        tapHud("boosterItem/btn_ads");
        // The reward both adds one screwdriver and brings up the claimReward popup, which closes
        // the booster popup.
        waitUntil(() -> MainApp.getSession().inventory.remain(1) == 1 && hud("claimReward").getStage() != null);
        assertFalse(shown("boosterItem"));
        tapHud("claimReward/ov_claim");
        waitUntil(() -> hud("claimReward").getStage() == null);
        assertEquals("1", onGame(() -> text("playScreen/booster_screw/lb")));
    }

    @Test
    public void threeBoostersForCoinsOrNotEnoughMoney() throws Exception {
        play();
        tapHud("playScreen/booster_bomb");
        assertEquals("1000", onGame(() -> text("boosterItem/btn_buy/lb_price")));
        tapHud("boosterItem/btn_buy");
        // The fresh profile starts with exactly the 1000 coins the bomb pack costs, so buying it
        // empties the wallet.
        assertEquals(0, (int) onGame(() -> MainApp.getSession().profile.money));
        // One purchase gives three bombs.
        assertEquals(3, remain(2));
        assertFalse(shown("boosterItem"));
        tapHud("claimReward/ov_claim");
        waitUntil(() -> hud("claimReward").getStage() == null);
        assertEquals("3", onGame(() -> text("playScreen/booster_bomb/lb")));

        tapHud("playScreen/booster_replay");
        // The replay popup's buy button now meets zero coins: a toast is shown, the popup stays
        // open and nothing is added.
        tapHud("boosterItem/btn_buy");
        assertEquals("Not enough money!", toast());
        assertTrue(shown("boosterItem"));
        assertEquals(0, remain(3));
    }

    @Test
    public void anActiveBoosterBlocksTheOthersTheScrewdriverRefusesLockedBoltsAndNoAdGivesNothing() throws Exception {
        // One screwdriver, one bomb and one skip are seeded; replay is left at zero.
        play(1, 1, 0, 1);
        tapHud("playScreen/booster_bomb");
        Bolt bolt = onGame(() -> ps.getBolts().get(0));
        // With the bomb active a tap on a bolt neither removes nor selects it, as the checks below
        // show.
        onGame(() -> { tap(bolt); return null; });
        // The hint panel covers the booster row; events sent as a tap would send them.
        onGame(() -> {
            for (String b : new String[] {"booster_screw", "booster_replay", "booster_skip"})
                MainApp.getHud().sendEvent("playScreenHandler", b, 0, null);
            return null;
        });
        // The title still reads Bomb, so the other three events did not switch booster while the
        // bomb was active.
        assertEquals("Bomb", onGame(() -> text("playScreen/gr_booster/title")));
        assertTrue(onGame(() -> ps.getBolts().contains(bolt) && ps.getSelectedBolt() == null && !ps.loadingScreen.isVisible()));
        assertFalse(shown("boosterItem"));
        // The skip was not spent.
        assertEquals(1, remain(4));
        tapHud("playScreen/gr_booster/close");
        // Closing the panel turns bomb mode off and leaves the first bar not touchable again.
        assertTrue(onGame(() -> !hud("playScreen/gr_booster").isVisible() && !ps.bombModeActive
                && ps.bars.get(0).getTouchable() == com.badlogic.gdx.scenes.scene2d.Touchable.disabled));

        // Level 3 holds a locked bolt: refused, and the screwdriver stays active.
        onGame(() -> { ps.scheduleLevel(3); return null; });
        waitLevel(3);
        tapHud("playScreen/booster_screw");
        Bolt locked = onGame(() -> ps.getBolts().stream().filter(Bolt::isLocked).findFirst().get());
        onGame(() -> { tap(locked); return null; });
        // The locked bolt stays and screw mode remains on, waiting for another target.
        assertTrue(onGame(() -> ps.getBolts().contains(locked) && ps.screwModeActive));
        // A refused tap spends nothing.
        assertEquals(1, remain(1));

        // No rewarded ad ready: the booster popup only says so.
        tapHud("playScreen/gr_booster/close");
        tapHud("playScreen/booster_replay");
        waitShown("boosterItem/btn_ads");
        // The ad button is tapped while the only rewarded ad is already showing.
        withoutAd(() -> tap(hud("boosterItem/btn_ads")));
        assertEquals("Video not ready!", toast());
        assertTrue(shown("boosterItem"));
        // Replay stays at zero; the popup gives nothing without an ad.
        assertEquals(0, remain(3));
    }
}
