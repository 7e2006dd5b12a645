/*
 * Builds a level's board, board holes and bars from JSON, taken from the config string in
 * GameConfig or, when that is empty or fails to parse, from a bundled internal file. Parsing reads
 * the board size and time, then every board hole, then each bar in turn. For each bar it first
 * moves the bar's origin to the point returned by BarActor.computeCenter, then attaches the board
 * holes that fall inside the bar's outline, stored in the bar's local frame. The nested
 * ObjectModel, Object and Bar classes parse a separate object format whose positions, rotations
 * and point paths use m_-prefixed keys.
 */
package com.game.gamelogic.model;

import com.Logger;
import com.MainApp;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.game.level.GameConfig;
import com.game.board.BarActor;

import java.util.ArrayList;
import java.util.List;

public class LevelModelNew {

    public BoardModel board;
    public List<BoardHoleModel> boardholes = new ArrayList();
    public List<BarModel>       bars       = new ArrayList();
    public List<LevelModelNew.Object> objects    = new ArrayList();

    private static final LevelModelNew[] defaultLevelEasy = new LevelModelNew[200];
    private static final LevelModelNew[] defaultLevelHard = new LevelModelNew[200];
    /**
     * Returns the width and height of the axis-aligned box around the vertices; for (-1, 0), (2,
     * 3) and (0, 1) it gives (3, 3). The bounds start at 1000 and -1000, so coordinates are taken
     * to lie within that range.
     */
    public static Vector2 getBodySize(List<Vector2> vertices)
    {
        float minX = 1000f;
        float minY = 1000f;
        float maxX = -1000f;
        float maxY = -1000f;
        int j = 0;
        for (j = 0; j < vertices.size(); j++) {
            Vector2 vertex = vertices.get(j);
            if (vertex.x > maxX) {
                maxX = vertex.x;
            }
            if (vertex.x < minX) {
                minX = vertex.x ;
            }
            if (vertex.y > maxY) {
                maxY = vertex.y ;
            }
            if (vertex.y < minY) {
                minY = vertex.y ;
            }
        }
        return new Vector2( Math.abs(maxX - minX) , Math.abs(maxY - minY)) ;
    }
    /**
     * Returns a new model for the given easy level. The GameConfig string is parsed when it is
     * non-empty. If that parse throws anything, a fresh instance reads level/easy/<level> instead,
     * so no half-filled model from the failed attempt is returned.
     */
    public static LevelModelNew getLevelEasy(int level)
    {
        LevelModelNew levelModelNew;
        String config = GameConfig.getEasyLevel(level);
        System.out.println("get config level easy " + level + ": " + config);
        // In landscape mode the config string is always cleared, so the file under
        // "editor/output/" plus MainApp.levelFolder is always read and the try block below is
        // never reached.
        if (MainApp.landscape)
        {
            config = "";
            String path = "editor/output" + "/" + MainApp.levelFolder;
            if (config.equals(""))
            {
                levelModelNew = new LevelModelNew();
                // No "/" is inserted between the path and the level number here, so levelFolder
                // must end with whatever separator or prefix the file names need.
                levelModelNew.loadLevelData(Gdx.files.internal(path + level).readString());
                return levelModelNew;
            }
            try {
                levelModelNew = new LevelModelNew();
                levelModelNew.loadLevelData(config);
                return levelModelNew;
            } catch (Exception e) {
                levelModelNew = new LevelModelNew();
                levelModelNew.loadLevelData(Gdx.files.internal(path + level).readString());
                return levelModelNew;
            }
        } else {
            String path = "level/easy";
            // An empty config string means there is no override, so the bundled file is read
            // directly; a missing file makes readString throw to the caller.
            if (config.equals("")) {
                levelModelNew = new LevelModelNew();
                levelModelNew.loadLevelData(Gdx.files.internal(path + "/" + level).readString());
                return levelModelNew;
            }
            try {
                levelModelNew = new LevelModelNew();
                levelModelNew.loadLevelData(config);
                return levelModelNew;
            } catch (Exception e) {
                levelModelNew = new LevelModelNew();
                levelModelNew.loadLevelData(Gdx.files.internal(path + "/" + level).readString());
                return levelModelNew;
            }
        }
    }

    /**
     * Mirrors getLevelEasy, using GameConfig.getHardLevel and level/hard as the fallback folder.
     */
    public static LevelModelNew getLevelHard(int level)
    {
        LevelModelNew levelModelNew;
        String config = GameConfig.getHardLevel(level);
        System.out.println("get config level hard " + level + ": " + config);
        // As in the easy case, landscape mode clears the config, so the path followed directly by
        // the level number, with no separator, is always read.
        if (MainApp.landscape)
        {
            config = "";
            String path = "editor/output" + "/" +MainApp.levelFolder;

            if (config.equals("")) {
                levelModelNew = new LevelModelNew();
                levelModelNew.loadLevelData(Gdx.files.internal(path + level).readString());
                return levelModelNew;
            }

            try {
                levelModelNew = new LevelModelNew();
                levelModelNew.loadLevelData(config);
                return levelModelNew;
            } catch (Exception e) {
                levelModelNew = new LevelModelNew();
                levelModelNew.loadLevelData(Gdx.files.internal(path + level).readString());
                return levelModelNew;
            }
        } else {
            String path = "level/hard";

            if (config.equals("")) {
                levelModelNew = new LevelModelNew();
                levelModelNew.loadLevelData(Gdx.files.internal(path + "/" + level).readString());
                return levelModelNew;
            }

            try {
                levelModelNew = new LevelModelNew();
                levelModelNew.loadLevelData(config);
                return levelModelNew;
            } catch (Exception e) {
                levelModelNew = new LevelModelNew();
                levelModelNew.loadLevelData(Gdx.files.internal(path + "/" + level).readString());
                return levelModelNew;
            }
        }
    }

    /**
     * Attaches to the bar every board hole whose centre, moved into the bar's local frame, lies
     * inside the bar's outline with a margin. The hole position is shifted by the bar's
     * localPosition and turned by minus its rotation in degrees: for a bar at (2, 1) rotated 90
     * and a hole at (2, 3), this gives (0, 2) and then (2, 0). Because the vertices are compared
     * in that same frame, this must run after updateModelToNewOrigin has moved localPosition and
     * vertices together.
     */
    public void buildBarHole(BarModel mBar)
    {
        {
            for (int i = 0; i < boardholes.size(); i++) {
                // cpy keeps the board hole's own position unchanged by the sub and rotate below.
                Vector2 pos = boardholes.get(i).localPosition.cpy();
                pos.sub(mBar.localPosition);


                pos.rotateDeg(-mBar.rotation);


                // Intersector takes a libGDX Array, so the vertex list is copied into one for
                // every board hole.
                Array<Vector2> vertices = new Array<Vector2>();
                // With no vertices no hole can be attached, and the message is logged once per
                // board hole.
                if (mBar.vertices.size() == 0) {
                    Logger.log("vertices not config");
                    if (MainApp.console.isVisible()) {
                        MainApp.console.log("vertices not config");
                    }

                } else {
                    for (int j = 0; j < mBar.vertices.size(); j++) {
                        vertices.add(mBar.vertices.get(j));
                    }
                    // the hole belongs to the bar only if all four probe points lie inside it
                    boolean insideBar = Intersector.isPointInPolygon(vertices, pos.cpy().add(0.4f, 0));
                    insideBar &= Intersector.isPointInPolygon(vertices, pos.cpy().add(-0.4f, 0));
                    insideBar &= Intersector.isPointInPolygon(vertices, pos.cpy().add(0, 0.4f));
                    insideBar &= Intersector.isPointInPolygon(vertices, pos.cpy().add(0, -0.4f));
                    // Holes marked onBoardOnly stay on the board only, even when they pass the
                    // test. The point stored is the unshifted local position, not one of the probe
                    // points.
                    if (insideBar && !boardholes.get(i).onBoardOnly) {
                        mBar.holes.add(pos);
                    }
                }
            }
        }
    }


    /**
     * Moves the bar's origin to the point BarActor.computeCenter returns for its vertices, without
     * moving the shape in the world. Vertices and holes lose the centre, while localPosition gains
     * the centre rotated by the bar's rotation, so localPosition plus a rotated vertex stays the
     * same. With centre (1, 0), rotation 90 and localPosition (2, 1), localPosition becomes (2, 2)
     * and vertex (3, 0) becomes (2, 0); both before and after, they give the world point (2, 4).
     */
    void updateModelToNewOrigin(BarModel mBar)
    {
        Vector2  center = BarActor.computeCenter(mBar.vertices);
        Logger.log("updateModelToNewOrigin " + mBar.name+ " " + center.toString());
        Logger.log(mBar.vertices.toString());

        // A centre exactly at the origin needs no shift, so the bar is left as loaded.
        if (center.x == 0 && center.y == 0) return;

        // The centre is rotated because localPosition lives in the parent frame, while vertices
        // and holes live in the bar's rotated frame.
        Vector2 rotatedCenter = center.cpy().rotateDeg(mBar.rotation);

        for (int i = 0; i < mBar.holes.size(); i++) {
            mBar.holes.get(i).x = mBar.holes.get(i).x - center.x;
            mBar.holes.get(i).y = mBar.holes.get(i).y - center.y;
        }
        mBar.localPosition.x = mBar.localPosition.x + rotatedCenter.x;
        mBar.localPosition.y = mBar.localPosition.y + rotatedCenter.y;

        for (int i = 0; i < mBar.vertices.size(); i++) {
            mBar.vertices.get(i).sub(center);
        }
    }

    public LevelModelNew() {}

    /**
     * Fills this model from a JSON string. Keys read with getFloat, getInt, getString or
     * getBoolean and no default must be present, or libGDX throws; the getLevel methods catch that
     * and fall back to the bundled file. Board holes are all loaded before any bar, since
     * buildBarHole checks each bar against the full board hole list.
     */
    public void loadLevelData (String data) {

        boardholes.clear();
        JsonReader reader = new JsonReader();
        JsonValue root = reader.parse(data);
        JsonValue boardObj = root.get("board");
        board = new BoardModel();
        board.width = boardObj.getFloat("w");
        board.height = boardObj.getFloat("h");
        // gameTime alone falls back to a default, 0, when its key is absent.
        board.gameTime = boardObj.getInt("gameTime", 0);
        float gridSize = boardObj.getFloat("gridSize");

        JsonValue boardholeArray = root.get("boardHoles");
        for (int k=0 ; k < boardholeArray.size ;k++) {
            JsonValue boardhole_ = boardholeArray.get(k);
            BoardHoleModel bhole = new BoardHoleModel(boardhole_);
            boardholes.add(bhole);
        }


        JsonValue barArray = root.get("bars");
        for (int i = 0; i < barArray.size; i++) {
            JsonValue _bar = barArray.get(i);
            BarModel bar = new BarModel();
            bar.layer = _bar.getInt("layer");
            bar.localPosition = new Vector2();
            bar.localPosition.x = _bar.getFloat("x");
            bar.localPosition.y = _bar.getFloat("y");
            bar.rotation = _bar.getFloat("rotation");
            bar.w = _bar.getFloat("w");
            bar.h = _bar.getFloat("h");
            bar.name = _bar.getString("name");
            bar.holes = new ArrayList<Vector2>();
            bar.bombs = new ArrayList<Vector2>();
            // Bombs are optional; a bar without them keeps an empty list.
            if (_bar.has("bombs")) {
                JsonValue bombArray = _bar.get("bombs");
                for (int k = 0; k < bombArray.size; k++) {
                    Vector2 vec = new Vector2();
                    vec.x = bombArray.get(k).getFloat("x");
                    vec.y = bombArray.get(k).getFloat("y");
                    bar.bombs.add(vec);
                }
            }
            // The vertices key is required: a missing one yields null and the loop below throws.
            bar.vertices = new ArrayList<Vector2>();
            JsonValue vertArray = _bar.get("vertices");
            for (JsonValue v: vertArray) {
                Vector2 vec = new Vector2();
                vec.x = v.getFloat("x");
                vec.y = v.getFloat("y");
                bar.vertices.add(vec);
            }
            bars.add(bar);
            // fix center of bar
            updateModelToNewOrigin(bar);


            // Runs after the origin move, so holes are tested and stored against the recentred
            // vertices.
            buildBarHole(bar);
        }
    }


    /**
     * Parses the common fields of an object entry. Id, name, layer, position and Euler rotation
     * are required, while guid and sprite fall back to empty strings when their keys are absent.
     */
    public static class ObjectModel {
        public String id;
        public String name;
        public int    layer = -1;
        public Vector3 localPosition;
        public Vector3 localRotation;
        public String guid = "";
        public String sprite = "";

        public ObjectModel(JsonValue obj) {
            localPosition = new Vector3();
            localRotation = new Vector3();
            id = obj.getString("id");
            name = obj.getString("m_Name");
            layer = obj.getInt("m_Layer");
            if (obj.has("guid")) {
                guid = obj.getString("guid");
            }
            if (obj.has("sprite")) {
                sprite =  obj.getString("sprite");
            }
            JsonValue localPos = obj.get("m_LocalPosition");
            float x = localPos.getFloat("x");
            float y = localPos.getFloat("y");
            float z = localPos.getFloat("z");
            localPosition = new Vector3(x, y, z);
            JsonValue localRot = obj.get("m_LocalEulerAnglesHint");
            float xRot = localRot.getFloat("x");
            float yRot = localRot.getFloat("y");
            float zRot = localRot.getFloat("z");
            localRotation = new Vector3(xRot, yRot, zRot);

        }
    }
    /**
     * Adds a radius and a fatherid, both required, to the shared object fields.
     */
    public static class Object extends ObjectModel {
        public float radius;
        public String fatherid;
        public Object(JsonValue obj) {
            super(obj);
            radius = obj.getFloat("m_Radius");
            fatherid = obj.getString("fatherid");
        }
    }

    /**
     * Object entry with one or more outline paths under m_Points.m_Paths, plus holes and optional
     * bombs parsed as Object entries. The holes key must be present; when bombs is missing, the
     * bombs list stays empty.
     */
    public static class Bar extends ObjectModel {
        // m_Points
        public List<List<Vector2>> m_Points;
        public List<Object> holes;
        public List<Object> bombs;

        public Bar(JsonValue obj) {
            super(obj);
            m_Points = new ArrayList<List<Vector2>>();
            JsonValue pointsObj = obj.get("m_Points");
            JsonValue pathArray = pointsObj.get("m_Paths");

            for (int i = 0; i < pathArray.size; i++) {
                JsonValue path = pathArray.get(i);
                List<Vector2> vertices = new ArrayList<Vector2>();
                for (int j = 0; j < path.size; j ++) {
                    JsonValue v = path.get(j);
                    float x = v.getFloat("x");
                    float y = v.getFloat("y");
                    vertices.add(new Vector2(x, y));
                }
                m_Points.add(vertices);
            }

            // get holes
            holes = new ArrayList<Object>();
            JsonValue holeArray = obj.get("holes");
            for (int i = 0; i < holeArray.size; i++) {
                JsonValue _hole = holeArray.get(i);
                Object hole=  new Object(_hole);
                holes.add(hole);
            }

            // get bombs
            bombs = new ArrayList<Object>();
            if (obj.has("bombs")) {
                JsonValue bombArray = obj.get("bombs");
                for (int i = 0; i < bombArray.size; i++) {
                    JsonValue _bomb = bombArray.get(i);
                    Object bomb = new Object(_bomb);
                    bombs.add(bomb);
                }
            }

        }

        /**
         * Returns the first path with exactly four points, otherwise the first path; for path
         * sizes 6, 4 and 4 it returns the second. With no paths at all, get(0) throws
         * IndexOutOfBoundsException.
         */
        public List<Vector2> getMainVertices() {
            for (int i = 0; i < m_Points.size(); i++) {
                if (m_Points.get(i).size() == 4) {
                    return m_Points.get(i);
                }
            }
            return m_Points.get(0);
        }
    }


    public static class BoardModel {
        public int gameTime;
        public float width;
        public float height;
    }


    /**
     * Board hole read from a level's boardHoles entry; isBoltLocked and onBoardOnly default to
     * false when their keys are absent.
     */
    public static class BoardHoleModel {
        public static final float HOLE_RADIUS = 0.45f;

        public String id;
        public Vector2 localPosition;
        public float rotation;
        public boolean isHaveBolt;
        public boolean rewarded;
        public boolean isBoltLocked;
        public Vector2 keyPosition;
        public boolean onBoardOnly;

        public BoardHoleModel(){}

        public BoardHoleModel(JsonValue obj) {
            id = obj.getString("id");

            float x = obj.getFloat("x");
            float y = obj.getFloat("y");
            localPosition = new Vector2(x, y);
            isHaveBolt = obj.getBoolean("isHaveBolt");
            rewarded = obj.getBoolean("rewarded");
            System.out.println("load board reward: " + rewarded);

            isBoltLocked = false;
            if (obj.has("isBoltLocked")){
                isBoltLocked = obj.getBoolean("isBoltLocked");
            }
            // keyx and keyy are required only when the bolt is locked; otherwise keyPosition stays
            // null.
            if (isBoltLocked) {
                keyPosition = new Vector2();
                keyPosition.x = obj.getFloat("keyx");
                keyPosition.y = obj.getFloat("keyy");
            }
            onBoardOnly = obj.getBoolean("onBoardOnly", false);
        }
    }

    /**
     * Bar read by loadLevelData. After loading, vertices and holes are relative to localPosition,
     * in the bar's frame rotated by rotation degrees, with the vertices recentred by
     * updateModelToNewOrigin.
     */
    public static class BarModel {
        public int layer;
        public Vector2 localPosition;
        public float 	w;
        public float 	h;
        public List<Vector2> vertices;
        public List<Vector2> holes;
        public String name;
        public float rotation;
        public List<Vector2> bombs;

    }



    /**
     * Builds the model from an internal file path, parsing it the same way as loadLevelData,
     * including the origin move and hole matching for each bar. Unlike in the getLevel methods, a
     * parse failure here is not caught.
     */
    public LevelModelNew(String filepath) {
        boardholes.clear();
        FileHandle file = Gdx.files.internal(filepath);
        String data = file.readString();
        JsonReader reader = new JsonReader();
        JsonValue root = reader.parse(data);
        JsonValue boardObj = root.get("board");
        board = new BoardModel();
        board.width = boardObj.getFloat("w");
        board.height = boardObj.getFloat("h");
        board.gameTime = boardObj.getInt("gameTime", 0);
        float gridSize = boardObj.getFloat("gridSize");

        JsonValue boardholeArray = root.get("boardHoles");
        for (int k=0 ; k < boardholeArray.size ;k++) {
            JsonValue boardhole_ = boardholeArray.get(k);
            BoardHoleModel bhole = new BoardHoleModel(boardhole_);
            boardholes.add(bhole);
        }


        JsonValue barArray = root.get("bars");
        for (int i = 0; i < barArray.size; i++) {
            JsonValue _bar = barArray.get(i);
            BarModel bar = new BarModel();
            bar.layer = _bar.getInt("layer");
            bar.localPosition = new Vector2();
            bar.localPosition.x = _bar.getFloat("x");
            bar.localPosition.y = _bar.getFloat("y");
            bar.rotation = _bar.getFloat("rotation");
            bar.w = _bar.getFloat("w");
            bar.h = _bar.getFloat("h");
            bar.name = _bar.getString("name");
            bar.holes = new ArrayList<Vector2>();
            bar.bombs = new ArrayList<Vector2>();
            if (_bar.has("bombs")) {
                JsonValue bombArray = _bar.get("bombs");
                for (int k = 0; k < bombArray.size; k++) {
                    Vector2 vec = new Vector2();
                    vec.x = bombArray.get(k).getFloat("x");
                    vec.y = bombArray.get(k).getFloat("y");
                    bar.bombs.add(vec);
                }
            }
            bar.vertices = new ArrayList<Vector2>();
            JsonValue vertArray = _bar.get("vertices");
            for (JsonValue v: vertArray) {
                Vector2 vec = new Vector2();
                vec.x = v.getFloat("x");
                vec.y = v.getFloat("y");
                bar.vertices.add(vec);
            }
            bars.add(bar);
            // fix center of bar
            updateModelToNewOrigin(bar);


            buildBarHole(bar);
        }
    }
}
