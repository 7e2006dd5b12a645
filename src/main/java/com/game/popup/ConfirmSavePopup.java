/*
 * Builds a full-screen dialog with Yes and No buttons that asks for confirmation before a level is
 * overwritten. A "show" event carries two things: the callback to run on confirmation and a level
 * number for the message. On "show" the dialog puts its dim overlay on the level editor stage and
 * itself on the HUD. "save" posts the stored callback to the application thread and closes; "hide"
 * only closes. Both work because registerHandlers binds the two button cells to this handler under
 * the "confirm" name.
 */
package com.game.popup;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.core.util.AssetLoader;
import com.core.util.ScreenSize;
import com.core.utils.hud.assets.ActorEventListener;
import com.core.utils.hud.builder.ImageBuilder;
import com.core.utils.hud.builder.LabelBuilder;
import com.core.utils.hud.builder.PanelBuilder;
import com.MainApp;

public class ConfirmSavePopup extends BasePopup implements ActorEventListener {

    /**
     * Replaced on every "show" from the event object. It may be null, and then Yes only closes the
     * dialog.
     */
    Runnable saveCallback;

    public ConfirmSavePopup() {
        setSize(ScreenSize.getWorldWidth(), ScreenSize.getWorldHeight());
        // The atlas is selected before the first builder call and reset after the last one, so the
        // selection stays within this constructor.
        AssetLoader.useAtlas("editor");
        // A full-screen black image at 80% opacity that dims everything behind the dialog.
        ImageBuilder
                .create()
                .withOverlay("000000", 0.8f)
                .withSize(getWidth(), getHeight())
                .withLayoutIndex(1)
                .withParent(this)
                .build();
        ImageBuilder
                .create()
                .withPatch("bar_white", 24, 24, 24, 24)
                .withSize(500, 300)
                .withLayoutIndex(1)
                .withParent(this).build();

        LabelBuilder.create()
                .withText("SAVE OVERWRITE LEVEL ?")
                .withFontColor("34363d")
                .withWrap(true, 400)
                .withFontScale(0.8f)
                .withPositionAndIndex(0, 50, Align.center)
                .withCellName("lb_desc")
                .withParent(this)
                .build();

        // registerHandlers binds the cell name "save" as "confirm/save", so renaming one means
        // renaming the other. Offset 100 puts Yes to the right of center, mirroring No at -100.
        PanelBuilder.create()
                .withBackgroundPatch("bar_white", 24, 24, 24, 24)
                .withPositionAndIndex(100, -70, Align.center)
                .withSize(150, 50)
                .withCellName("save")
                .addChildren(LabelBuilder
                        .create()
                        .withText("Yes")
                        .withFontColor("34363d")
                        .withFontScale(0.8f)
                        .withPositionAndIndex(0, 5, Align.center)
                )
                .withParent(this)
                .build();

        PanelBuilder.create()
                .withBackgroundPatch("bar_white", 24, 24, 24, 24)
                .withPositionAndIndex(-100, -70, Align.center)
                .withSize(150, 50)
                .withCellName("hide")
                .addChildren(LabelBuilder
                        .create()
                        .withText("No")
                        .withFontColor("34363d")
                        .withFontScale(0.8f)
                        .withPositionAndIndex(0, 5, Align.center)

                )
                .withParent(this)
                .build();


        // overlay is inherited from the base popup and starts fully transparent here.
        overlay.getColor().a = 0;
        AssetLoader.resetAtlas();

        registerHandlers();
    }

    @Override
    public void onActorEvent(Actor actor, String event, int index, Object object) {
        switch (event) {
            case "hide":
                close();
                break;
            case "save":
                // postRunnable defers the callback to the application thread's next frame, so it
                // runs after close below has already returned.
                if (saveCallback != null) Gdx.app.postRunnable(saveCallback);
                close();
                break;
            case "show":
                // The cast accepts null but throws ClassCastException if the sender passes any
                // object that is not a Runnable.
                saveCallback = (Runnable) object;
                // The overlay goes onto the level editor stage and the dialog onto the HUD, which
                // is why close removes the overlay separately.
                MainApp.getLevelEditorScreen().stage.addActor(overlay);
                overlay.setPosition(0, 0, Align.center);
                MainApp.getHud().addAligned(this, Align.center);
                // index is shown in red using libGDX color markup, which renders only when markup
                // is enabled on the label's font.
                find("lb_desc", Label.class).setText("Level [#FF0000]" + index + "[] chưa lưu, có chắc muốn bỏ qua không?");
                animateIn();
                break;
        }
    }


    @Override
    public void close() {
        super.close();
        overlay.remove();
    }


    public void registerHandlers() {
        // "confirm" is the root of the bind paths below, and "confirmHandler" is the name those
        // bindings dispatch their events to.
        MainApp.getHud().registerActor("confirm", this);
        MainApp.getHud().registerHandler("confirmHandler", this);
        MainApp.getHud().bind("confirm/hide", "confirmHandler", "hide", 0, null);
        MainApp.getHud().bind("confirm/save", "confirmHandler", "save", 0, null);
    }
}
