/*
 * A 720x1700 HUD widget with background, logo and a label that shows a StepQueue's progress.
 * show() adds a screen-sized overlay, zooms the background from 15x to 1x over 0.4s, then runs
 * onShown while the logo and label fade in. hide() reverses this, and finish() removes the overlay
 * and hides the widget. In debug mode show() only runs the callback.
 */
package com.game.board;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.MainApp;
import com.core.util.ScreenSize;
import com.core.utils.hud.HudWidget;
import com.core.utils.hud.builder.ImageBuilder;
import com.core.utils.hud.builder.LabelBuilder;
import com.core.utils.hud.builder.PlainActorBuilder;

public class LoadingScreen extends HudWidget {
    Image logo;
    Image background;
    StepQueue queue;
    Label label;
    Actor overlay;

    public LoadingScreen(StepQueue queue) {
        super(720, 1700);
        this.queue = queue;
        background = ImageBuilder.create().withTexturePath("background/bg_loading.png").withLayoutIndex(1).withOrigin(1).withParent(this).build();
        background.setOrigin(getWidth() / 2 + 50, getHeight() / 2);
        logo = ImageBuilder.create().withTexturePath("logo").withLayoutIndex(1).withOrigin(1).withParent(this).build();
        label = LabelBuilder.create().withText("Loading").withPositionAndIndex(0, -200, 1).withParent(this).build();
        // Screen size divided by pixelsPerUnit gives the overlay's size in world units.
        overlay = PlainActorBuilder.create().withSize(ScreenSize.getWorldWidth() / HoleBoardActor.pixelsPerUnit, ScreenSize.getWorldHeight() / HoleBoardActor.pixelsPerUnit).build();
    }

    private void finish() {
        overlay.remove();
        setVisible(false);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (isVisible()) {
            // The cast truncates, e.g. progress 0.999 shows "Loading 99%".
            label.setText("Loading " + (int) (queue.progress() * 100) + "%");
        }
    }

    public void show(Runnable onShown) {
        if(MainApp.debugMode){
            onShown.run();
            return;
        }
        // The stage check covers only addActor; the overlay is positioned either way.
        if(MainApp.getPlayScreen().stage!=null)
        MainApp.getPlayScreen().stage.addActor(overlay);
        overlay.setPosition(0, 0, Align.center);
        setVisible(true);
        label.setText("Loading 0%");
        background.setScale(15f);
        // Alpha starts at 0 so the delayed fadeIn has something to fade from.
        logo.getColor().a = 0f;
        background.addAction(Actions.sequence(Actions.scaleTo(1f, 1f, 0.4f), Actions.run(onShown)));
        logo.addAction(Actions.delay(0.2f, Actions.fadeIn(0.2f)));
        label.addAction(Actions.delay(0.2f, Actions.fadeIn(0.2f)));
    }

    public void hide() {
        background.addAction(Actions.scaleTo(15f, 15f, 0.4f));
        logo.addAction(Actions.fadeOut(0.2f));
        // finish runs after the label's 0.2s fade.
        label.addAction(Actions.sequence(Actions.fadeOut(0.2f), Actions.run(() -> finish())));
    }

}
