/*
 * Callback contract that passes an actor, a named event, an integer value and an optional payload
 * to one handler.
 */
package com.core.utils.hud.assets;

import com.badlogic.gdx.scenes.scene2d.Actor;

@FunctionalInterface
public interface ActorEventListener {
    public void onActorEvent(Actor caller, String eventName, int data, Object payload);
}
