/*
 * Builds a rating dialog with five tappable stars and a rate button, and handles the HUD events
 * that registerHandlers binds to them. A show event puts the blocker, overlay and popup on screen,
 * animates them in and keeps the Runnable passed as params. Star taps light the stars up to the
 * tapped one and record how many are lit. The rate button opens the store only for four or more
 * stars, then posts the stored Runnable and closes. starCount and onDismiss are the state these
 * event cases share.
 */
package com.game.popup;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;
import com.core.util.AssetLoader;
import com.core.util.SoundPlayer;
import com.core.utils.hud.assets.ActorEventListener;
import com.core.utils.hud.builder.ImageBuilder;
import com.core.utils.hud.builder.LabelBuilder;
import com.core.utils.hud.builder.PanelBuilder;
import com.MainApp;

public class RatePopup extends BasePopup implements ActorEventListener {

    /**
     * Callback from the last show event. It may be null, in which case the rate case posts
     * nothing.
     */
    Runnable onDismiss;
    /**
     * Lit-star count, 0 until a star is tapped. Only the star case changes it, so the value
     * carries over to later shows.
     */
    int starCount = 0;

    public RatePopup() {
        setSize(604, 655);
        setOrigin(Align.center);


        // Every builder below runs between useAtlas("ui") and resetAtlas(), so elements that need
        // the ui atlas must be built inside this span.
        AssetLoader.useAtlas("ui");

        ImageBuilder.create().withPatch("popup", 92, 92, 87, 100)
                .withSize(getWidth(), getHeight())
                .withLayoutIndex(1)
                .withParent(this)
                .build();

        ImageBuilder.create().withPatch("boardpopup", 35, 35, 35, 35)
                .withSize(500, 140)
                .withPositionAndIndex(0f, 210f, Align.center | Align.bottom)
                .withParent(this)
                .build();

        ImageBuilder.create()
                .withTexturePath("logo")
                .withPositionAndIndex(0f, -130f, Align.center | Align.top)
                .withParent(this)
                .build();

        // star
        float[] starScales = {0.7f, 0.85f, 1f, 0.85f, 0.7f};
        float[] starLifts = {0f, 10f, 20f, 10f, 0f};
        for (int i = 0; i < 5; i++) {
            // Scales and lifts are symmetric around the middle star, so the row forms an arc. Star
            // i sits at x = 40 + 103·i and y = 150 + lift: star 2 is at (246, 170) with scale 1,
            // and stars 0 and 4 are at y 150 with scale 0.7.
            float sx = 40 + i * 103;
            float sy = 150 + starLifts[i];
            // The empty star receives the taps, and its cell name star0..star4 is what
            // registerHandlers binds.
            ImageBuilder.create()
                    .withTexturePath("star_empty")
                    .withPositionAndIndex(sx, sy, Align.center | Align.left)
                    .withScale(starScales[i]).withOrigin(Align.center | Align.bottom)
                    .withCellName("star" + i)
                    .withParent(this)
                    .build();

            // The filled star copies the empty star's position, scale and bottom-centre origin, so
            // it covers it exactly. Being untouchable, it lets taps fall through to the empty star
            // beneath, and it stays hidden until the star case reveals it.
            ImageBuilder.create()
                    .withTexturePath("star")
                    .withPositionAndIndex(sx, sy, Align.center | Align.left)
                    .withScale(starScales[i]).withOrigin(Align.center | Align.bottom)
                    .withTouchable(false)
                    .withVisible(false)
                    .withCellName("star1" + i)
                    .withParent(this)
                    .build();
        }

        PanelBuilder.create()
                .withBackgroundPatch("btn_green", 46, 46, 40, 53)
                .withSize(300, 105)
                .withPositionAndIndex(0f, 80f, Align.center | Align.bottom)
                .addChild(LabelBuilder.create().withText("RATE US!").withPositionAndIndex(0, 13, Align.center))
                .withCellName("rate")
                .withParent(this)
                .build();

        LabelBuilder.create()
                .withText("Show your love\nby giving us 5 stars!")
                .withFont("font_unstroke")
                .withFontScale(0.9f)
                .withPositionAndIndex(0f, 220f, Align.center | Align.bottom)
                .withCellName("desc")
                .withParent(this)
                .build();

        AssetLoader.resetAtlas();

        // Runs after every named cell exists, because the bindings refer to those cell names.
        registerHandlers();
    }

    @Override
    public void onActorEvent(Actor actor, String eventName, int starIndex, Object params) {
        switch (eventName) {
            // starIndex is the tapped star's index, 0..4. Every filled star up to and including
            // it is shown and the rest are hidden. Tapping star 2 shows star10..star12 and sets
            // starCount to 3.
            case "star":
                for (int i = 0; i < 5; i++) {
                    find("star1" + i, Actor.class).setVisible(starIndex >= i);
                }
                starCount = starIndex + 1;
                break;
            case "rate":
                // Three or fewer stars skip the store and only dismiss, and so does tapping rate
                // before any star (starCount 0).
                if (starCount >= 4) {
                    MainApp.getService().openStore();
                }
                if (onDismiss != null) {
                    // postRunnable defers the callback to the render thread's next frame, so it
                    // runs after close below has finished.
                    Gdx.app.postRunnable(onDismiss);
                }
                close();
                break;
            case "show":
                SoundPlayer.playSound("ui_popup_show.mp3");
                if (MainApp.getPlayScreen().stage != null) {
                    MainApp.getPlayScreen().stage.addActor(blocker);
                }
                MainApp.getHud().addActor(overlay);
                // 1 is the value of Align.center, so the popup is centred like the other popups.
                MainApp.getHud().addAligned(this, 1);
                animateIn();
                // params must be a Runnable or null. Any other type throws ClassCastException
                // here, after the popup is already on screen.
                onDismiss = (Runnable) params;
                break;
            case "locale_change":
                reloadBundle();
                break;

        }
    }

    @Override
    public void close() {
        super.close();
        // remove() detaches each actor from its parent and has no effect when there is none. So
        // close also works when the blocker was never added because the play stage was null.
        overlay.remove();
        blocker.remove();
    }

    @Override
    public void animateIn() {
        super.animateIn();
        blocker.setPosition(0, 0, Align.center);
        overlay.setPosition(0, 0, Align.center);
        // Alpha is forced to 0 first, so the 0.2-second fadeIn always starts fully transparent,
        // even on a reopened popup.
        overlay.getColor().a = 0.0f;
        overlay.addAction(Actions.fadeIn(0.2f));
    }

    protected void registerHandlers() {
        // Bind paths are the registered actor name followed by a cell name, so rate/rate targets
        // the RATE US button cell.
        MainApp.getHud().registerActor("rate", this);
        MainApp.getHud().registerHandler("rateHandler", this);
        MainApp.getHud().bind("rate/hide", "rateHandler", "hide", 0, null);
        MainApp.getHud().bind("rate/rate", "rateHandler", "rate", 0, null);
        // Each star passes its own index as starIndex. The star case depends on this.
        for (int i = 0; i < 5; i++)
            MainApp.getHud().bind("rate/star" + i, "rateHandler", "star", i, null);
    }

}
