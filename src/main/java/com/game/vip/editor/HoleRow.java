/*
 * A 450 by 50 editor list row that mirrors one Hole and edits it in place. Four checkboxes write
 * reward, bolt, lock and marked state straight to the hole, and the delete icon detaches it. The
 * target comes in through the constructor and must be a non-null Hole, because the constructor
 * reads its position and casts it to read the lock state. The position text starts as the raw
 * coordinates and is later refreshed to two decimals through updateLabels.
 */
package com.game.vip.editor;

import com.MainApp;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.core.util.AssetLoader;
import com.core.utils.hud.HudWidget;
import com.core.utils.hud.builder.CheckBoxBuilder;
import com.core.utils.hud.builder.ImageBuilder;
import com.core.utils.hud.builder.LabelBuilder;
import com.game.editor2.Hole;

public class HoleRow extends HudWidget {

    /**
     * Assigned only in the constructor, and there is no setter, so a row stays tied to one hole.
     */
    Actor target;

    public HoleRow(Actor target, int index, boolean present, boolean isAds, boolean isMarked)
    {
        super(450, 50);
        this.target = target;
        AssetLoader.useAtlas("editor");

        ImageBuilder.create()
                .withOverlay("ceeacf", index % 2 == 0 ? 0.5f : 1f)
                .withSize(getWidth(), 50)
                .withLayoutIndex(Align.center)
                .withParent(this)
                .build();

        // A hidden green overlay that setSelected shows or hides to mark the row.
        ImageBuilder.create()
                .withOverlay("00ea23", 0.8f)
                .withSize(getWidth(), 50)
                .withLayoutIndex(Align.center)
                .withCellName("selected")
                .withVisible(false)
                .withParent(this)
                .build();


        LabelBuilder.create()
                .withText("H " + index)
                .withFontColor("34363d")
                .withFontScale(0.8f)
                .withPositionAndIndex(0, 10, Align.left | Align.center)
                .withParent(this)
                .build();


        // Built with unformatted coordinates, so 12.5 shows as "X: 12.5"; only updateLabels
        // applies the two-decimal format.
        LabelBuilder.create()
                .withText("X: " + target.getX())
                .withFontColor("34363d")
                .withFontScale(0.5f)
                .withPositionAndIndex(80, 10, Align.left | Align.center)
                .withParent(this)
                .withCellName("lbX")
                .build();

        LabelBuilder.create()
                .withText("Y: " + target.getY())
                .withFontColor("34363d")
                .withFontScale(0.5f)
                .withPositionAndIndex(80, -10, Align.left | Align.center)
                .withParent(this)
                .withCellName("lbY")
                .build();


        // The checkboxes sit at right offsets 40, 90, 140 and 190, fifty units apart, leaving
        // offset 0 for the delete icon.
        CheckBox adsCheckBox =  CheckBoxBuilder.create()
                .withCheckboxOn("check")
                .withCheckboxOff("uncheck")
                .withScale(1)
                .withPositionAndIndex(40,0, Align.right | Align.center)
                .withCellName("isAds")
                .withParent(this)
                .build();


        CheckBox boltCheckBox =  CheckBoxBuilder.create()
                .withCheckboxOn("check")
                .withCheckboxOff("uncheck")
                .withScale(1)
                .withPositionAndIndex(90,0, Align.right | Align.center)
                .withCellName("isBolt")
                .withParent(this)
                .build();

        CheckBox lockCheckBox =  CheckBoxBuilder.create()
                .withCheckboxOn("check")
                .withCheckboxOff("uncheck")
                .withScale(1)
                .withPositionAndIndex(140,0, Align.right | Align.center)
                .withCellName("isLock")
                .withParent(this)
                .build();

        CheckBox boardOnlyCheckBox =  CheckBoxBuilder.create()
                .withCheckboxOn("check")
                .withCheckboxOff("uncheck")
                .withScale(1)
                .withPositionAndIndex(190,0, Align.right | Align.center)
                .withCellName("boardOnly")
                .withParent(this)
                .build();


        ImageBuilder.create()
                .withTexturePath("ic_delete")
                .withPositionAndIndex(0,0, Align.right | Align.center)
                .withCellName("delete")
                .withParent(this)
                .build().addListener(new ClickListener(){
                    // Deleting only detaches the hole from its parent and asks editorHandler to
                    // run loadHoleBoard; the hole's flags are left as they were.
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        target.remove();
                        MainApp.getHud().sendEvent("editorHandler", "loadHoleBoard", 0, null);
                    }
                });

        adsCheckBox.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Each checkbox listener runs after the checkbox's own toggle listener, so
                // isChecked already holds the new value that is written to the hole.
                super.clicked(event, x, y);
                ((Hole)target).setHasReward(adsCheckBox.isChecked());
            }
        });

        boltCheckBox.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                ((Hole)target).setBoltPresent(boltCheckBox.isChecked());
            }
        });

        lockCheckBox.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // Checking locks the hole through lockWithKey with both arguments set to 1;
                // unchecking calls unlock.
                if (lockCheckBox.isChecked()) {
                    ((Hole)target).lockWithKey(1f,1f);
                } else {
                    ((Hole)target).unlock();
                }
            }
        });

        boardOnlyCheckBox.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                ((Hole)target).setMarked(boardOnlyCheckBox.isChecked());
            }
        });


        // These calls come after the listeners are added, but setChecked does not trigger
        // ClickListener.clicked, so syncing the boxes does not write back to the hole. The lock
        // box takes its state from the hole itself rather than from a parameter.
        adsCheckBox.setChecked(isAds);
        boltCheckBox.setChecked(present);
        lockCheckBox.setChecked(((Hole)target).isLocked());
        boardOnlyCheckBox.setChecked(isMarked);

        AssetLoader.resetAtlas();
    }

    public Actor getTarget() {
        return target;
    }

    /**
     * Shows or hides the green selection overlay built in the constructor.
     */
    public void setSelected(boolean b) {
        find("selected",Actor.class).setVisible(b);
    }


    /**
     * x and y become the X and Y texts. %.2f rounds, so 3.14159 gives "3.14". It uses the default
     * locale, so the decimal separator can be a comma.
     */
    public void updateLabels(float x, float y) {
        find("lbX",Label.class).setText("X: " + String.format("%.2f", x));
        find("lbY",Label.class).setText("Y: " + String.format("%.2f", y));
    }
}
