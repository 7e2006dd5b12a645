/*
 * Shows a purchase-confirmation dialog whose continue button closes it. On a show event it puts
 * the blocker, overlay and itself on the HUD, animates in with two fireworks and plays a reward
 * sound. It also sends hide to the handler registered as vipPackagesHandler and keeps the Runnable
 * passed as params. close removes all three and posts that Runnable, and the one binding in
 * registerHandlers routes the continue button to the hide case.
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
import com.effects.particles.factory.EffectFactory;

public class RemoveAdsSuccessPopup extends BasePopup  implements ActorEventListener {

    public RemoveAdsSuccessPopup() {
        setSize(604, 700);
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
                .withSize(470, 100)
                .withPositionAndIndex(0, 220, Align.center)
                .withParent(this)
                .build();

        PanelBuilder.create()
                .withBackgroundName("packages_1")
                .withPositionAndIndex(0, 80f, Align.center)
                .withParent(this)

                .build();


        // The cell is named continue, but registerHandlers binds it to the hide event rather than
        // to an event of that name.
        PanelBuilder.create()
                .withBackgroundPatch("btn_green", 46, 46, 40, 53)
                .withSize(300, 105)
                .withPositionAndIndex(0, 80f, Align.center | Align.bottom)
                .withCellName("continue")
                .addChild(
                        LabelBuilder.create()
                                .withText("Continue!")
                                .withFontScale(0.9f)
                                .withPositionAndIndex(0f, 13, Align.center)
                )
                .withParent(this)
                .build();


        LabelBuilder.create()
                .withText("Transaction Success")
                .withFont("font_unstroke")
                .withFontScale(0.9f)
                .withTouchable(false)
                .withPositionAndIndex(0, 95, Align.center | Align.top)
                .withParent(this)
                .withCellName("title")
                .build();


        LabelBuilder.create()
                .withText("You have successfully purchased the Remove Forced Ads package!")
                .withWrap(true, 500f)
                .withFontScale(0.7f)
                .withPositionAndIndex(0, 210f, Align.center | Align.bottom)
                .withCellName("desc")
                .withParent(this)
                .build();


        AssetLoader.resetAtlas();

        registerHandlers();
    }

    @Override
    public void onActorEvent(Actor actor, String eventName, int id, Object params) {
        switch (eventName) {

            case "show":
                if (MainApp.getPlayScreen().stage != null) {
                    MainApp.getPlayScreen().stage.addActor(blocker);
                }
                MainApp.getHud().addActor(overlay);
                MainApp.getHud().addAligned(this, Align.center);
                animateIn();
                SoundPlayer.playSound("ui_reward.mp3");
                // Sends a hide event to the handler registered under vipPackagesHandler while this
                // popup comes up.
                MainApp.getHud().sendEvent("vipPackagesHandler", "hide", 0, null);
                // params must be a Runnable or null. The value stays in onDismiss until the next
                // show replaces it.
                onDismiss = (Runnable) params;
                break;
            case "hide":
                close();
                break;

            case "locale_change":
                reloadBundle();
                break;

        }
    }


    /**
     * Posted on every close, whatever event led to it.
     */
    Runnable onDismiss;

    @Override
    public void close() {
        super.close();
        overlay.remove();
        blocker.remove();
        // postRunnable runs the callback on the render thread at the next frame, after this close
        // and both removals are done.
        if (onDismiss != null)
            Gdx.app.postRunnable(onDismiss);
    }

    @Override
    public void animateIn() {
        super.animateIn();
        blocker.setPosition(0, 0, Align.center);
        overlay.setPosition(0, 0, Align.center);
        overlay.getColor().a = 0.0f;
        overlay.addAction(Actions.fadeIn(0.2f));

        // The fireworks mirror each other: the left one at (-50, 0) is tilted -30 degrees, and the
        // right one at x = getWidth() - 50 = 554, 30 lower, is tilted +30.
        Actor leftFirework = EffectFactory.create("fireWork2.p").at(-50, 0);
        Actor rightFirework = EffectFactory.create("fireWork2.p").at(getWidth() - 50, -30);
        leftFirework.setRotation(-30);
        rightFirework.setRotation(30);
        // Inserting at child indices 1 and 2 places both fireworks right after the first child,
        // the background patch built first in the constructor. They therefore draw above it and
        // below every other element.
        addActorAt(1, leftFirework);
        addActorAt(2, rightFirework);

    }

    protected void registerHandlers() {
        MainApp.getHud().registerActor("removeAdsSuccess", this);
        MainApp.getHud().registerHandler("removeAdsSuccessHandler", this);
        // Because continue sends hide, it takes the same path as any hide: close, and with it the
        // posted onDismiss.
        MainApp.getHud().bind("removeAdsSuccess/continue", "removeAdsSuccessHandler", "hide", 0, null);
    }
}
