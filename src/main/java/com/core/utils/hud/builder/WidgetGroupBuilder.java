/*
 * Abstract builder level for WidgetGroup actors, adding nothing to GroupBuilder.
 */
package com.core.utils.hud.builder;

import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;

abstract class WidgetGroupBuilder<T extends WidgetGroup> extends GroupBuilder<T> {
}
