package com.core.utils.hud;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.ObjectMap;
import com.core.utils.hud.assets.ActorEventListener;

/**
 * The root HUD widget; its (0,0) is the screen centre. Screens and popups register named
 * handlers here and talk to each other through them.
 */
public class Hud extends HudWidget {

	private final ObjectMap<String, ActorEventListener> handlers = new ObjectMap<>();

	public Hud(float width, float height) {
		super(width, height);
	}

	/** A later handler with the same name replaces the earlier one. */
	public void registerHandler(String name, ActorEventListener listener) {
		handlers.put(name, listener);
	}

	/**
	 * A click on the actor at path sends event to the handler (looked up at click time) with the
	 * clicked actor. Paths that do not resolve are skipped.
	 */
	public void bind(String path, final String handler, final String event, final int data, final Object payload) {
		// The path is resolved once, at bind time. An actor added later under this path needs
		// another bind.
		final Actor actor = find(path, Actor.class);
		if (actor == null) return;
		// Each call adds another listener, so binding the same path twice fires twice per click.
		actor.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent e, float x, float y) {
				fire(actor, handler, event, data, payload);
			}
		});
	}

	/** Synchronous; a handler that is not registered (yet) is ignored. */
	public void sendEvent(String handler, String event, int data, Object payload) {
		// Events sent this way reach the listener with a null actor.
		fire(null, handler, event, data, payload);
	}

	private void fire(Actor actor, String handler, String event, int data, Object payload) {
		ActorEventListener listener = handlers.get(handler);
		if (listener != null) listener.onActorEvent(actor, event, data, payload);
	}

	public void addAligned(Actor actor, int align) {
		addActor(actor);
		// Puts the actor's align point on the Hud's origin, the screen centre. Align.top places
		// the actor's top-centre there, not at the screen's top edge.
		actor.setPosition(0, 0, align);
	}
}
