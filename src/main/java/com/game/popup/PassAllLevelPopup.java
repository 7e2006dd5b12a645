/*
 * Shows a congratulation screen with a logo, messages, a Continue button and a firework effect. A
 * "show" event attaches the blocker, overlay and popup, then animates them in. It also stores the
 * event object as the runnable to run once the popup closes. Continue calls close, which posts
 * that runnable to the application thread before removing the popup, its content, overlay and
 * blocker.
 */
package com.game.popup;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Align;
import com.core.util.AssetLoader;
import com.core.util.SoundPlayer;
import com.core.util.ScreenSize;
import com.core.utils.hud.assets.ActorEventListener;
import com.core.utils.hud.builder.ImageBuilder;
import com.core.utils.hud.builder.LabelBuilder;
import com.core.utils.hud.builder.PanelBuilder;
import com.MainApp;
import com.effects.particles.factory.EffectFactory;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeIn;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.parallel;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;

public class PassAllLevelPopup extends BasePopup implements ActorEventListener {

    /**
     * Taken from the "show" event object and handed to postRunnable on every close.
     */
    Runnable onFinish;

    public PassAllLevelPopup() {
        // Spans the full world width but has a fixed height of 655.
        setSize(ScreenSize.getWorldWidth(), 655);
        setOrigin(Align.center);
        AssetLoader.useAtlas("ui");

        ImageBuilder.create()
                .withPatch("title", 48, 104, 41, 57)
                .withSize(770, 200)
                .withPositionAndIndex(0, -45, 3)
                .withParent(this)
                .build();

        ImageBuilder.create().withTexturePath("logo")
                .withPositionAndIndex(0, 0, Align.center)
                .withParent(this)
                .build();


        PanelBuilder.create()
                .withBackgroundPatch("btn_green", 46, 46, 40, 53)
                .withSize(350, 125)
                .withPositionAndIndex(0, -50, 5)
                .addChild(LabelBuilder.create()
                        .withText("Continue")
                        .withPositionAndIndex(0, 13, Align.center)
                )
                .withCellName("continue")
                .withParent(this)
                .build();

        LabelBuilder.create().withText("Congratulation!")
                .withFontScale(1.3f)
                .withPositionAndIndex(0, -40, 3)
                .withParent(this).withCellName("title")
                .build();


        LabelBuilder.create().withText("You have passed all level")
                .withFontScale(0.7f)
                .withPositionAndIndex(0, 60, 3)
                .withParent(this)
                .build();

        LabelBuilder.create().withText("Thanks you")
                .withFontScale(0.8f)
                .withPositionAndIndex(0, -170, Align.center)
                .withParent(this)
                .build();


        AssetLoader.resetAtlas();
        registerHandlers();
    }


    @Override
    public void onActorEvent(Actor actor, String event, int index, Object object) {
        switch (event) {
            case "continue":
                close();
                break;
            case "hide":
                SoundPlayer.playSound("ui_click.mp3");
                MainApp.saveSession();
                close();
                break;

            case "locale_change":
                reloadBundle();
                break;
            case "show":
                if (MainApp.getPlayScreen().stage != null)
                    MainApp.getPlayScreen().stage.addActor(blocker);
                MainApp.getHud().addActor(overlay);
                MainApp.getHud().addAligned(this, Align.center);
                animateIn();
                // Assigned on every show, replacing the runnable from any earlier show.
                onFinish = (Runnable) object;
                SoundPlayer.playSound("in_victory.mp3");
                break;
        }
    }

    @Override
    public void close() {

        // Posting defers the runnable to the next frame, so it runs after the popup, overlay and
        // blocker have been removed below.
        Gdx.app.postRunnable(onFinish);

        super.close();

        removeContent();
        overlay.remove();
        blocker.remove();
    }


    @Override
    public void animateIn() {
        setPosition(0, 0, Align.center);
        setScale(0.5f);
        getColor().a = 0;
        addAction(parallel(
                scaleTo(1, 1, 0.5f, Interpolation.swingOut),
                fadeIn(0.5f)
        ));
        showContent();
        blocker.setPosition(0, 0, Align.center);
        overlay.setPosition(0, 0, Align.center);
        overlay.getColor().a = 0;
        overlay.addAction(fadeIn(0.2f));

        // A firework effect is created and inserted at child index 2 on each animateIn. It is
        // placed 50 left of the horizontal center, at y 0.
        addActorAt(2, EffectFactory.create("fireWork2.p").at(getWidth() / 2 - 50, 0));


    }

    protected void registerHandlers() {
        // Only the Continue cell is bound, under the "passAllLevel" name.
        MainApp.getHud().registerActor("passAllLevel", this);
        MainApp.getHud().registerHandler("passAllLevelHandler", this);
        MainApp.getHud().bind("passAllLevel/continue", "passAllLevelHandler", "continue", 0, null);
    }


}
