package com.game.editor;

import com.MainApp;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.core.utils.hud.HudWidget;
import com.game.GameHarness;
import com.game.popup.BasePopup;
import java.lang.reflect.Field;
import java.util.concurrent.FutureTask;

/** Steps shared by the play-screen tests: start into a level, find, wait for and tap HUD cells. */
public abstract class PlayHarness extends GameHarness {
    protected PlayScreen ps;

    /** First start into level 1, then the given counts of items 1..4. */
    void play(int... items) throws Exception {
        startFresh();
        ps = MainApp.getPlayScreen();
        waitLevel(1);
        onGame(() -> {
            // Item ids start at 1, so items[0] sets item 1.
            for (int i = 0; i < items.length; i++) MainApp.getSession().inventory.addItem(i + 1, items[i]);
            // Refreshes the booster badges to show the new counts.
            MainApp.getHud().sendEvent("playScreenHandler", "updateItem", 0, null);
            return null;
        });
    }

    void waitLevel(int level) throws Exception {
        // A scheduled level shows the loading overlay and locks input, so all of these must hold
        // before a tap will land.
        waitUntil(() -> MainApp.getCurrentScreen() == ps && ps.currentLevel == level
                && !ps.loadingScreen.isVisible() && !ps.isInputLocked());
    }

    static Actor hud(String path) {
        return MainApp.getHud().find(path, Actor.class);
    }

    /** A label's text; a hidden label reads "+", as a booster badge then shows its plus icon. */
    static String text(String path) {
        return hud(path).isVisible() ? MainApp.getHud().find(path, Label.class).getText().toString() : "+";
    }

    int remain(int id) throws Exception {
        return onGame(() -> MainApp.getSession().inventory.remain(id));
    }

    /** Taps the actor at path once it is on screen and has finished its entry animation. */
    void tapHud(String path) throws Exception {
        waitShown(path);
        onGame(() -> { tap(hud(path)); return null; });
    }

    /** Waits until the cell is visible on screen and neither it nor a parent below the HUD moves. */
    void waitShown(String path) throws Exception {
        waitUntil(() -> {
            Actor a = hud(path);
            // A cell that is missing, off stage or hidden is not ready.
            if (a == null || a.getStage() == null || !a.isVisible()) return false;
            // A running action on the cell or any parent, such as an entry animation, could move
            // it away from the tap.
            for (; a != MainApp.getHud(); a = a.getParent()) if (a.hasActions()) return false;
            return true;
        });
    }

    /** Whether the cell (e.g. a popup) is on screen. */
    boolean shown(String path) throws Exception {
        return onGame(() -> hud(path).getStage() != null);
    }

    /** Taps an actor of the board at a point given in its own units. */
    static void tapAt(Actor a, float x, float y) {
        Stage s = a.getStage();
        // Goes from local to stage to screen, because touchDown and touchUp take screen
        // coordinates with y pointing down.
        Vector2 p = s.stageToScreenCoordinates(a.localToStageCoordinates(new Vector2(x, y)));
        s.touchDown((int) p.x, (int) p.y, 0, 0);
        s.touchUp((int) p.x, (int) p.y, 0, 0);
    }

    /** The toast's text, then cleared; the toast is one static widget for every game in the process. */
    static String toast() throws Exception {
        // The field is private and static, so it is read through reflection.
        Field f = BasePopup.class.getDeclaredField("toast");
        f.setAccessible(true);
        Label l = ((HudWidget) f.get(null)).find("lbContent", Label.class);
        String t = l.getText().toString();
        // Cleared so that a later call cannot read an old message.
        l.setText("");
        return t;
    }

    /** Runs a step on the game thread while the rewarded ad is playing elsewhere, so none is ready. */
    void withoutAd(Runnable step) throws Exception {
        MaxRewardedAd ad = MaxRewardedAd.getInstance("YOUR_MAX_REWARDED_AD_UNIT_ID", null);
        // The main looper is not idled meanwhile, so the ad cannot load again within the step.
        FutureTask<Void> t = new FutureTask<>(() -> { ad.showAd(); step.run(); return null; });
        Gdx.app.postRunnable(t);
        // Blocks until the step has run; a failure inside it is rethrown as an ExecutionException.
        t.get();
    }
}
