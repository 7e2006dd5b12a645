/*
 * A 280 by 50 editor list row that toggles the visibility of one layer group through a show/hide
 * checkbox. Until setLayer replaces it, the row holds a hidden placeholder BoardPanel.
 * setLayerVisible keeps the checkbox and the layer's visibility in step.
 */
package com.game.vip.editor;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.core.util.AssetLoader;
import com.core.utils.hud.HudWidget;
import com.core.utils.hud.builder.CheckBoxBuilder;
import com.core.utils.hud.builder.ImageBuilder;
import com.core.utils.hud.builder.LabelBuilder;

public class LayerRow extends HudWidget {

    /**
     * Each row creates its own placeholder. setLayer swaps it out without changing the new group's
     * visibility.
     */
    private Group layer = new BoardPanel(0);

    public LayerRow(int index)
    {
        super(280, 50);
        layer.setVisible(false);

        AssetLoader.useAtlas("editor");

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
                .withText("Layer " + index)
                .withFontColor("34363d")
                .withFontScale(0.8f)
                .withPositionAndIndex(0, 10, Align.left | Align.center)
                .withParent(this)
                .build();

        CheckBox checkBox =  CheckBoxBuilder.create()
                .withCheckboxOn("layer_show")
                .withCheckboxOff("layer_hide")
                .withScale(1)
                .withPositionAndIndex(0, 0, Align.right | Align.center)
                .withCellName("showHide")
                .withParent(this)
                .build();
        // The checked state means shown, so the icon starts in the shown position.
        checkBox.setChecked(true);

        AssetLoader.resetAtlas();

        checkBox.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // The checkbox's own listener has already toggled it, so this passes the new
                // state. The setChecked inside setLayerVisible then sets that same value again.
                setLayerVisible(checkBox.isChecked());
            }
        });
    }

    public Group getLayer() {
        return layer;
    }

    public void setSelected(boolean b) {
        find("selected",Actor.class).setVisible(b);
    }

    public void setLayer(Group layer) {
        this.layer = layer;
    }

    /**
     * Sets both the checkbox and the layer, so a caller outside the row can change visibility
     * without the icon falling out of step.
     */
    public void setLayerVisible(boolean b)
    {
        find("showHide",CheckBox.class).setChecked(b);
        layer.setVisible(b);
    }
}
