/*
 * Wraps a callback in a TemporalAction, so per-frame progress logic can be written as a lambda
 * that also receives the actor the action is attached to.
 */
package com.fx.action.custom;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;

public class ActionHelper {
    public interface Progress {
        void update(float percent, Actor actor);
    }

    /** Calls fn every frame for duration seconds, percent going 0 to 1. */
    public static Action progress(float duration, Progress fn) {
        return new TemporalAction(duration) {
            @Override
            protected void update(float percent) {
                fn.update(percent, target);
            }
        };
    }
}
