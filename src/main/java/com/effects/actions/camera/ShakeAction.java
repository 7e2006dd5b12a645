/*
 * Moves a camera to random offsets around the position it had when the action began, shrinking the
 * offset linearly over the duration. At the end it puts the camera back at that position.
 */
package com.effects.actions.camera;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;

/** Jolts a camera around its position, fading out, then puts it back. */
public class ShakeAction extends TemporalAction {
    static final float AMPLITUDE = 0.15f;
    final Vector3 start = new Vector3();
    Camera camera;

    public static Action shake(float duration, Camera camera) {
        ShakeAction a = new ShakeAction();
        a.setDuration(duration);
        a.camera = camera;
        return a;
    }

    @Override
    protected void begin() {
        start.set(camera.position);
    }

    @Override
    protected void update(float percent) {
        // The amplitude falls from 0.15 to 0 over the run; at percent 0.5, each offset lies within
        // ±0.075.
        float a = AMPLITUDE * (1 - percent);
        camera.position.set(start.x + MathUtils.random(-a, a), start.y + MathUtils.random(-a, a), start.z);
    }

    @Override
    protected void end() {
        camera.position.set(start);
    }
}
