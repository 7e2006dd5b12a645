package com.core.utils.hud.builder;

import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * A plain actor builder simply creates a new {@link Actor}. Use this builder
 * to create a simple actor with this framework.
 */
public class PlainActorBuilder extends ActorBuilder<Actor> {

	public static PlainActorBuilder create() {
		return new PlainActorBuilder();
	}

	@Override
	public Actor build() {
		// The size is set before applyTo so a parent that places the actor sees its final size.
		final Actor actor = new Actor();
		actor.setSize(width, height);
		applyTo(actor);
		return actor;
	}
}
