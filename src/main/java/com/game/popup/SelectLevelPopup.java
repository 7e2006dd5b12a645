/*
 * Builds a scrolling grid with one button per level up to Level.maxLevel, plus a close button.
 * registerHandlers binds each level button to the selectLevel event, with the 1-based level number
 * as its id. The selectLevel case closes the popup, switches to the play screen and schedules that
 * level. The show and hide cases add or remove the blocker, overlay and popup, and hide also saves
 * the session first.
 */
package com.game.popup;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;
import com.core.model.composite.Level;
import com.core.util.AssetLoader;
import com.core.util.SoundPlayer;
import com.core.utils.hud.HudList;
import com.core.utils.hud.assets.ActorEventListener;
import com.core.utils.hud.builder.ContainerBuilder;
import com.core.utils.hud.builder.ImageBuilder;
import com.core.utils.hud.builder.LabelBuilder;
import com.core.utils.hud.builder.PanelBuilder;
import com.core.utils.hud.builder.ScrollPaneBuilder;
import com.MainApp;

public class SelectLevelPopup extends BasePopup implements ActorEventListener {

    public SelectLevelPopup() {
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

        ImageBuilder.create().withPatch("title", 48, 104, 41, 57)
                .withSize(350, 101)
                .withPositionAndIndex(0, -40, Align.center | Align.top)
                .withParent(this)
                .build();

        // Align.top + Align.right equals Align.top | Align.right because the flags are distinct
        // bits (2 + 16 = 18), which pins the close button to the top-right corner.
        PanelBuilder.create().withBackgroundName("btn_close")
                .withParent(this)
                .withPositionAndIndex(40, 20f, Align.top + Align.right)
                .withCellName("hide")
                .build();


        LabelBuilder.create()
                .withText("Select level")
                .withFontScale(1)
                .withTouchable(false)
                .withPositionAndIndex(0, -45, Align.center | Align.top)
                .withParent(this)
                .withCellName("title")
                .build();

        // Five columns of 94-wide items take 470 of the 510 width. Horizontal scrolling is off and
        // vertical scrolling is on, so rows beyond the visible height scroll down.
        HudList list = ScrollPaneBuilder.create()
                .withColumns(5)
                .withSpacing(5)
                .withScrollingDisabled(true, false)
                .withSize(510, 500)
                .withPositionAndIndex(0, -10, Align.center)
                .withCellName("levels")
                .withParent(this)
                .build();

        // This loop bound must match the one in registerHandlers. Each item is named lv1..lvN and
        // shows its own number: i = 0 gives name lv1 and text "1", since i + 1 is added before the
        // empty string is appended.
        for (int i = 0; i < Level.maxLevel; i++) {
            list.addItem(ContainerBuilder.create().withSize(94, 94).addChildren(
                            ImageBuilder.create().withTexturePath("btn_green").withLayoutIndex(1),
                            LabelBuilder.create().withText(i + 1 + "").withPositionAndIndex(0, 10, Align.center)

                    )
                    .build(), "lv" + (i + 1));
        }


        AssetLoader.resetAtlas();

        registerHandlers();
    }

    @Override
    public void onActorEvent(Actor actor, String eventName, int levelNumber, Object params) {
        switch (eventName) {

            case "show":
                if (MainApp.getPlayScreen().stage != null) {
                    MainApp.getPlayScreen().stage.addActor(blocker);
                }
                MainApp.getHud().addActor(overlay);
                MainApp.getHud().addAligned(this, Align.center);
                animateIn();
                break;
            case "hide":
                SoundPlayer.playSound("ui_click.mp3");
                MainApp.saveSession();
                close();
                break;
            case "selectLevel":
                // levelNumber is the 1-based level number bound to the button. The popup closes and
                // the screen switches to the data model before that level is loaded.
                close();
                System.out.println("select level " + levelNumber);
                MainApp.getCurrentScreen().goTo(MainApp.getPlayScreen());
                MainApp.getPlayScreen().scheduleLevel(levelNumber);

                break;

            case "locale_change":
                reloadBundle();
                break;

        }
    }


    @Override
    public void close() {
        super.close();
        // remove() has no effect on an actor without a parent, so close works whether or not the
        // blocker was added in show.
        overlay.remove();
        blocker.remove();

    }

    @Override
    public void animateIn() {
        super.animateIn();
        blocker.setPosition(0, 0, Align.center);
        overlay.setPosition(0, 0, Align.center);
        // Alpha is reset to 0 so the 0.2-second fadeIn starts from fully transparent on every
        // show.
        overlay.getColor().a = 0.0f;
        overlay.addAction(Actions.fadeIn(0.2f));
    }

    protected void registerHandlers() {
        MainApp.getHud().registerActor("selectLevel", this);
        MainApp.getHud().registerHandler("selectLevelHandler", this);
        MainApp.getHud().bind("selectLevel/hide", "selectLevelHandler", "hide", 0, null);
        for (int i = 0; i < Level.maxLevel; i++) {
            // The path runs from the popup name through the list's cell name levels to item lvN,
            // which sends id N. Tapping lv3 therefore opens level 3.
            MainApp.getHud().bind("selectLevel/levels/lv" + (i + 1), "selectLevelHandler", "selectLevel", i + 1, null);
        }
    }
}
