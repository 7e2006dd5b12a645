package com.game.gamelogic.model;

import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BodyEditorLoader {
    /** One convex piece of a bar outline; buffer holds its scaled copy for the fixture. */
    public static class PolygonModel {
        /**
         * Points are kept in constructor order; buffer stays null until it is assigned.
         */
        public final List<Vector2> vertices = new ArrayList<Vector2>();
        public Vector2[] buffer;

        public PolygonModel(Vector2[] v) {
            Collections.addAll(vertices, v);
        }
    }
}
