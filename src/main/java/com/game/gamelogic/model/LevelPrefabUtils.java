/*
 * Turns level data into polygon outlines and Box2D fixtures. GetVertices reads an internal file
 * under levels/, splits it into sections at each ---, and parses the first section mentioning
 * PolygonCollider2D into point lists. attachFixture splits an outline into convex pieces and adds
 * one scaled fixture per piece to a body.
 */
package com.game.gamelogic.model;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

import geometry.polygon.DecompositionMode;
import geometry.polygon.decompose.PolygonDecomposer;

import java.util.ArrayList;
import java.util.List;

public class LevelPrefabUtils {


    /**
     * Returns null when no section mentions PolygonCollider2D; only the first matching section is
     * parsed.
     */
    public static List<List<Vector2>> GetVertices(String level) {
        String data= Gdx.files.internal("levels/"+level).readString();
        // split with '---' string
        String[] partData = data.split("---");
        for (int i = 0; i < partData.length; i++) {
            if (partData[i].contains("PolygonCollider2D")) {
                return GetVerticesFromPolygonCollider2D(partData[i]);
            }
        }
        return null;
    }



    /**
     * Expects the paths to start at the first "- - " in the text, each path beginning with -- once
     * spaces are removed, and points written as {x: .., y: ..}. For "- - {x: 1, y: 2}", the text
     * becomes "--{x:1,y:2}"; the split gives an empty first part, which is skipped by starting at
     * index 1, and the second part becomes one path holding (1, 2).
     */
    public static List<List<Vector2>> GetVerticesFromPolygonCollider2D(String data) {
        String datas = data.substring(data.indexOf("- - "), data.length());
        datas = datas.replace(" ", "");
        String[] dataPart = datas.split("--");
        List<List<Vector2>> polygons = new ArrayList<List<Vector2>>();

        for (int i = 1 ; i < dataPart.length; i++) {
            String pathText = dataPart[i];
            // turn the point list into JSON
            pathText = pathText.replace("-{", "{").replace("x", "\"x\"").replace("y", "\"y\"");
            pathText = "{\"polygon:\":[" + pathText + "]}";
            JsonReader reader = new JsonReader();

            // child() steps into the single wrapping key, so that key's name does not matter.
            JsonValue root = reader.parse(pathText).child();
            List<Vector2> vectors = new ArrayList<Vector2>();
            for (JsonValue v = root.child(); v != null; v = v.next()) {
                float x = v.get("x").asFloat();
                float y = v.get("y").asFloat();
                vectors.add(new Vector2(x, y));
            }

            polygons.add(vectors);
        }
        return polygons;
    }

    /**
     * A single PolygonShape is reused for every piece, since createFixture copies the shape into
     * the fixture, and it is disposed once at the end.
     */
    public static void attachFixture (Body body, FixtureDef def, float imageScale, List<Vector2> vertices) {
        PolygonShape shape = new PolygonShape();
        Vector2[] vert =  vertices.toArray(new Vector2[0]);
        List<BodyEditorLoader.PolygonModel> polygons = new ArrayList<BodyEditorLoader.PolygonModel>();

        // decompose the outline into polygons for the fixtures
        Vector2[][] convexPieces = PolygonDecomposer.decompose(DecompositionMode.CONVEX, vert);
        // A null result from the decomposer adds no fixtures.
        if (convexPieces != null) {
            for (Vector2[] v : convexPieces) {
                polygons.add(new BodyEditorLoader.PolygonModel(v));
            }
        }

        int numPolys = polygons.size();
        for (int i = 0; i < numPolys; i++) {
            BodyEditorLoader.PolygonModel polygon = polygons.get(i);

            if (polygon.buffer == null)
                polygon.buffer = new Vector2[polygon.vertices.size()];

            Vector2[] buffer = polygon.buffer;

            for (int j = 0, l = buffer.length; j < l; j++) {
                // Each point is copied before scaling, so the piece's own vertices stay unscaled;
                // with imageScale 0.5, (4, 2) becomes (2, 1).
                buffer[j] = new Vector2().set(polygon.vertices.get(j)).scl(imageScale);
            }

            shape.set(buffer);
            def.shape = shape;
            body.createFixture(def);
        }
        shape.dispose();
    }
}
