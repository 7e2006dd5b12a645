/*
 * Abstract builder base for scene2d Group actors, adding a zero-sized bounds rectangle.
 */
package com.core.utils.hud.builder;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Group;

abstract class GroupBuilder<T extends Group> extends ActorBuilder<T> {
	
	/** Actor's bounds */
	Rectangle bounds = new Rectangle(0,0,0,0);

	public GroupBuilder() {
	}
}
