/*
 * Holds Steps and, after start, runs one per update in insertion order. progress reports the share
 * done, and onFinish fires once the queue is empty and the timer is at or below 0. reset clears
 * everything so the queue can be refilled.
 */
package com.game.board;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;

public class StepQueue {
    Array<Step> steps;
    float timer = 0;
    Runnable onFinish;
    boolean running = false;
    boolean finished;
    int total = 0;

    public StepQueue() {
        steps = new Array<>();
    }

    public void addStep(Step step) {
        this.steps.add(step);
    }


    public void reset() {
        this.running = false;
        finished = false;
        this.steps.clear();
        this.total = 0;
    }

    public float progress() {
        if (steps.size == 0) {
            return 1f;
        }
        // E.g. total 4 with one step left gives 0.75.
        return (float) (total - steps.size) / total;
    }


    public boolean isComplete() {
        return this.running && steps.size == 0;
    }


    public void start(Runnable onFinish) {
        // The total is fixed here, so steps added before start count toward progress.
        this.total = steps.size;
        this.running = true;
        this.onFinish = onFinish;
    }

    public void update() {
        if (!running) return;
        if (steps.size > 0) {
            Step step = steps.first();
            step.execute();
            steps.removeIndex(0);
        }
        timer -= Gdx.graphics.getDeltaTime();
        if (isComplete() && !finished) {
            if (timer <= 0) {
                finished = true;
                onFinish.run();
            }
        }
    }

}
