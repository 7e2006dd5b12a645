/*
 * An empty Group subclass; LayerType holds one per layer.
 */
package com.core.util;

import com.badlogic.gdx.scenes.scene2d.Group;

public class LayerGroup extends Group {
}
