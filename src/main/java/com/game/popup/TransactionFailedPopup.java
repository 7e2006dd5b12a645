/*
 * Builds a fixed 604 by 700 popup telling the player a transaction failed, and drives it through
 * hud events. A "show" event plays a sound, puts the shared blocker on the play stage when that
 * stage exists, adds the overlay and this popup to the hud and animates them in. The single green
 * button is bound to "hide", which closes the popup and detaches the overlay and blocker again.
 * The constructor registers its own handlers, so the hud must already exist when the popup is
 * built.
 */
package com.game.popup;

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

public class TransactionFailedPopup extends BasePopup implements ActorEventListener {

    public TransactionFailedPopup() {
        setSize(604, 700);
        // A centred origin makes any scale or rotation applied to the popup pivot on its middle.
        setOrigin(Align.center);

        // The builders look up regions in the "ui" atlas, which is loaded on its first lookup.
        AssetLoader.useAtlas("ui");

        ImageBuilder.create()
                .withPatch("popup", 92, 92, 87, 100)
                .withSize(getWidth(), getHeight())
                .withLayoutIndex(1)
                .withParent(this)
                .build();

        ImageBuilder.create()
                .withPatch("boardpopup", 35, 35, 35, 35)
                .withSize(450, 100)
                .withPositionAndIndex(0, 210, Align.center)
                .withParent(this)
                .build();

        ImageBuilder.create()
                .withTexturePath("btn_close")
                .withPositionAndIndex(0, 70, Align.center)
                .withOrigin(Align.center)
                .withScale(1.5f)
                .withParent(this)
                .build();

        // The cell name "continue" is what registerHandlers addresses as
        // "transactionFailed/continue".
        PanelBuilder.create()
                .withBackgroundPatch("btn_green", 46, 46, 40, 53)
                .withSize(300, 105)
                .withPositionAndIndex(0, 80, Align.bottom | Align.center)
                .addChild(LabelBuilder.create()
                        .withText("Continue!")
                        .withFontScale(0.9f)
                        .withPositionAndIndex(0, 13, Align.center)
                )
                .withCellName("continue")
                .withParent(this)
                .build();

        LabelBuilder.create()
                .withText("Transaction Failed")
                .withFont("font_unstroke")
                .withFontScale(0.9f)
                .withTouchable(false)
                .withPositionAndIndex(0, 105, Align.top | Align.center)
                .withParent(this)
                .withCellName("title")
                .build();


        LabelBuilder.create()
                .withText("There is a problem with your transaction!")
                .withWrap(true, 500)
                .withFontScale(0.8f)
                .withPositionAndIndex(0, 250, Align.bottom | Align.center)
                .withCellName("desc")
                .withParent(this)
                .build();

        // Undoes the useAtlas call above once the last builder has run.
        AssetLoader.resetAtlas();
        registerHandlers();
    }

    @Override
    public void onActorEvent(Actor actor, String event, int id, Object value) {
        switch (event) {
            case "locale_change" -> {
                reloadBundle();
            }
            case "show" -> {
                SoundPlayer.playSound("ui_popup_show.mp3");
                // The blocker goes on the play stage only when that stage exists; the overlay and
                // popup go on the hud either way.
                if (MainApp.getPlayScreen().stage != null) {
                    MainApp.getPlayScreen().stage.addActor(blocker);
                }
                MainApp.getHud().addActor(overlay);
                MainApp.getHud().addAligned(this, 1);
                animateIn();
            }
            case "hide" -> {
                close();
            }
        }
    }

    @Override
    public void close() {
        // The base close runs first, then the two layers added in "show" are detached; remove on
        // an actor with no parent does nothing.
        super.close();
        overlay.remove();
        blocker.remove();
    }

    @Override
    public void animateIn() {
        super.animateIn();
        // Both layers are recentred and the overlay is made fully transparent before its 0.2
        // second fade, so it never starts at full opacity.
        blocker.setPosition(0, 0, Align.center);
        overlay.setPosition(0, 0, Align.center);
        overlay.getColor().a = 0f;
        overlay.addAction(Actions.fadeIn(0.2f));
    }

    protected void registerHandlers() {
        // "transactionFailed" becomes the prefix of the bound cell path, and "hide" is the event a
        // Continue tap delivers to onActorEvent.
        MainApp.getHud().registerActor("transactionFailed", this);
        MainApp.getHud().registerHandler("transactionFailedHandler", this);
        MainApp.getHud().bind("transactionFailed/continue", "transactionFailedHandler", "hide", 0, null);
    }
}
