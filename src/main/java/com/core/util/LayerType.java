package com.core.util;

import com.badlogic.gdx.scenes.scene2d.Actor;

import java.util.Comparator;

/**
 * One LayerGroup per constant on the ScreenSize stage, drawn in declaration order.
 */
public enum LayerType {
    ui;

    private LayerGroup group;

    // null keeps insertion order
    public Comparator<Actor> getComparator() {
        return null;
    }

    /**
     * Until this runs, getGroup answers null.
     */
    void configure(LayerGroup group) {
        this.group = group;
    }

    public LayerGroup getGroup() {
        return group;
    }
}
