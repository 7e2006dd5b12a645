/*
 * A 280 by 50 editor list row for one bar, with an alternating background, a hidden green
 * selection overlay, a name label, a bomb checkbox and a delete icon. The row is built without its
 * bar. setTarget must supply a Bar before either control is clicked, because both listeners cast
 * target to Bar and call it directly.
 */
package com.game.vip.editor;

import com.MainApp;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.core.util.AssetLoader;
import com.core.utils.hud.HudWidget;
import com.core.utils.hud.builder.CheckBoxBuilder;
import com.core.utils.hud.builder.ImageBuilder;
import com.core.utils.hud.builder.LabelBuilder;
import com.game.editor2.Bar;

public class BarRow extends HudWidget {

    /**
     * Set only through setTarget and null until then.
     */
    Actor target;

    public BarRow(int index, boolean checked)
    {
        super(280, 50);
        this.setName("Bar " + index);
        AssetLoader.useAtlas("editor");

        // Even indexes get half opacity and odd ones full, so rows 0, 1, 2 alternate 0.5, 1, 0.5.
        ImageBuilder.create()
                .withOverlay("ceeacf", index % 2 == 0 ? 0.5f : 1f)
                .withSize(getWidth(), 50)
                .withLayoutIndex(Align.center)
                .withParent(this)
                .build();

        ImageBuilder.create()
                .withOverlay("00ea23", 0.8f)
                .withSize(getWidth(), 50)
                .withLayoutIndex(Align.center)
                .withCellName("selected")
                .withVisible(false)
                .withParent(this)
                .build();


        LabelBuilder.create()
                .withText(getName())
                .withFontColor("34363d")
                .withFontScale(0.8f)
                .withPositionAndIndex(0, 10, Align.left | Align.center)
                .withParent(this)
                .build();


        CheckBox checkBox =  CheckBoxBuilder.create()
                .withCheckboxOn("check")
                .withCheckboxOff("uncheck")
                .withScale(1)
                .withPositionAndIndex(50,0, Align.right | Align.center)
                .withCellName("haveBomb")
                .withParent(this)
                .build();



        ImageBuilder.create()
                .withTexturePath("ic_delete")
                .withPositionAndIndex(10,0, Align.right | Align.center)
                .withCellName("delete")
                .withParent(this)
                .build().addListener(new ClickListener(){
                    // Deletion drops the bar's bomb, detaches the bar from its parent, then asks
                    // editorHandler to run loadBarLayer.
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        ((Bar)target).removeBomb();
                        target.remove();
                        MainApp.getHud().sendEvent("editorHandler", "loadBarLayer", 0, null);
                    }
                });

        checkBox.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The checkbox's own listener was added when the checkbox was built, so it has
                // already toggled the state when this runs and isChecked reads the new value.
                super.clicked(event, x, y);
                if (checkBox.isChecked()) {
                    ((Bar) target).addBomb(0f,0f);
                } else {
                    ((Bar) target).removeBomb();
                }
            }
        });

        AssetLoader.resetAtlas();

        // This runs after the listeners are added, but setChecked does not fire
        // ClickListener.clicked, so the initial state neither adds nor removes a bomb.
        checkBox.setChecked(checked);
    }

    public Actor getTarget() {
        return target;
    }

    public void setSelected(boolean b) {
        find("selected",Actor.class).setVisible(b);
    }

    public void setTarget(Actor target) {
        this.target = target;
    }
}
