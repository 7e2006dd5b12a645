/*
 * A 576 by 576 widget that keeps an index and draws scene2d debug lines.
 */
package com.game.vip.editor;

import com.core.utils.hud.HudWidget;

public class BoardPanel extends HudWidget {

    int index;

    public BoardPanel(int index)
    {
        super(576, 576);
        this.debug();
        this.index = index;

    }
}
