package com.toolkit.scene.action;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class UpdateAction {
    public interface Updater {
        /** Returns true when done. */
        boolean update(float delta, Actor actor);
    }

    /** Calls fn every frame until it returns true. */
    public static Action create(Updater fn) {
        return new Action() {
            @Override
            public boolean act(float delta) {
                // Returning true finishes the action and the actor removes it; false keeps it
                // running next frame.
                return fn.update(delta, target);
            }
        };
    }
}
