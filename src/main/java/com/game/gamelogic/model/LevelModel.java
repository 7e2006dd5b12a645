/*
 * Loads one level from an internal JSON text file and turns it into plain data: bars with vertex
 * paths, holes and optional bombs, loose objects, board holes, and a board of fixed size. The
 * constructor parses the file once and hands each array entry to a nested model class, whose
 * constructor reads its own keys after ObjectModel has read the shared identity and transform
 * keys. The two helpers then work on the parsed vertex lists. Inside this class, Object means the
 * nested model class below, not java.lang.Object.
 */
package com.game.gamelogic.model;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

import java.util.ArrayList;
import java.util.List;

public class LevelModel {

    public List<Bar> bars = new ArrayList<>();
    public List<Object> objects =new ArrayList<>();
    public List<Object> boardholes = new ArrayList<>();
    public BoardModel board;

    /**
     * The file path comes from the id, so levelId 3 reads "level/3.txt". The clear calls act on
     * lists the field initializers have just created. The keys "bars", "objects" and "boardholes"
     * must all exist, because JsonValue.get returns null for a missing key and reading .size on it
     * throws. The board is always set to 10 wide by 20 high, whatever the file says.
     */
    public LevelModel(int levelId) {
        bars.clear();
        objects.clear();
        boardholes.clear();
        FileHandle jsonFile = Gdx.files.internal("level/"+levelId+".txt");
        String jsonString = jsonFile.readString();
        JsonReader reader = new JsonReader();
        JsonValue root = reader.parse(jsonString);

        JsonValue barArray = root.get("bars");
        for(int i = 0; i < barArray.size; i++) {
            JsonValue value = barArray.get(i);
            Bar bar = new Bar(value);
            bars.add(bar);
        }
        JsonValue objectArray = root.get("objects");
        for(int i = 0; i < objectArray.size; i++) {
            JsonValue value = objectArray.get(i);
            Object object = new Object(value);
            objects.add(object);
        }

        JsonValue boardholeArray = root.get("boardholes");

        for(int i = 0; i < boardholeArray.size; i++) {
            JsonValue value = boardholeArray.get(i);
            Object boardhole =new Object(value);
            boardholes.add(boardhole);
        }
        board=new BoardModel();
        board.width=10;
        board.height=20;
    }


    /**
     * Returns the axis-aligned bounding-box width and height of the points. For example, (1,2),
     * (4,-1) and (3,5) give (4-1, 5-(-1)) = (3,6). An empty list leaves the ±1000 starting values
     * untouched and yields (2000,2000).
     */
    public static Vector2 getBodySize(List<Vector2> mainPoint) {
        float maxX = -1000;
        float maxY = -1000;
        float minX = 1000;
        float minY = 1000;
        for (int i=0;i<mainPoint.size();i++) {
            Vector2 point = mainPoint.get(i);
            if (point.x > maxX) {
                maxX = point.x;
            }
            if (point.x < minX) {
                minX = point.x;
            }
            if (point.y > maxY) {
                maxY = point.y;
            }
            if (point.y < minY) {
                minY = point.y;
            }
        }
        return new Vector2(Math.abs(maxX - minX), Math.abs(maxY - minY));
    }

    /**
     * m_Points holds every path of the shape. Each path is one list of 2D vertices.
     */
    public static class Bar extends ObjectModel {
        public List<List<Vector2>> m_Points = new ArrayList<>();
        public List<Object> holes = new ArrayList<>();
        public List<Object> bombs = new ArrayList<>();


        /**
         * Reads m_Points.m_Paths as an array of paths, where each path is an array of {x,y}
         * entries. Any other coordinate is ignored. The "holes" array is required, while "bombs"
         * is read only when present and otherwise stays an empty list.
         */
        public Bar(JsonValue barJson) {
            super(barJson);
            JsonValue jsonValue = barJson.get("m_Points");
            JsonValue m_Paths = jsonValue.get("m_Paths");


            for (int i = 0; i < m_Paths.size; i++) {
                JsonValue path = m_Paths.get(i);
                List<Vector2> points = new ArrayList<>();
                for (int j = 0; j < path.size; j++) {
                    JsonValue point = path.get(j);
                    float x = point.getFloat("x");
                    float y = point.getFloat("y");
                    Vector2 vector2 = new Vector2(x, y);
                    points.add(vector2);
                }
                m_Points.add(points);
            }

            JsonValue holeArray = barJson.get("holes");
            for(int i = 0; i < holeArray.size; i++) {
                JsonValue value = holeArray.get(i);
                Object hole =new Object(value);
                holes.add(hole);

            }
            if(barJson.has("bombs")) {
                JsonValue bombArray = barJson.get("bombs");
                for(int i = 0; i < bombArray.size; i++) {
                    JsonValue value = bombArray.get(i);
                    Object bomb =new Object(value);
                    bombs.add(bomb);

                }
            }


        }

        /**
         * Returns the first path with exactly four vertices. If there is none, it falls back to
         * the first path. It throws IndexOutOfBoundsException when the bar has no paths at all.
         */
        public List<Vector2> getMainVertices() {
            for (int i=0;i<m_Points.size();i++) {
                List<Vector2> vector2s = m_Points.get(i);
                if (vector2s.size()==4) {
                    return vector2s;
                }
            }
            return m_Points.get(0);
        }

    }
    /**
     * Used for objects, board holes, bar holes and bombs alike. Both m_Radius and fatherid must be
     * present, because the single-argument getFloat and getString calls throw when a key is
     * missing.
     */
    public static class Object extends ObjectModel {
        public float radius;
        public String fatherid;
        public Object(JsonValue objectJson) {
                super(objectJson);
                this.radius = objectJson.getFloat("m_Radius");
                this.fatherid=objectJson.getString("fatherid");
        }
    }
    public static class ObjectModel {
        public String id;
        public String name;
        public String guid = "";
        public String sprite = "";
        public int layer = -1;
        public Vector3 localPosition =new Vector3();
        public Vector3 localRotation = new Vector3();

        /**
         * The keys id, m_Name, m_Layer, m_LocalPosition and m_LocalEulerAnglesHint are required. A
         * missing guid or sprite keeps the empty-string default. The rotation is stored as the
         * Euler angles x, y and z exactly as read.
         */
        public ObjectModel(JsonValue objectJson) {
            this.id = objectJson.getString("id");
            this.name = objectJson.getString("m_Name");
            this.layer = objectJson.getInt("m_Layer");
            if (objectJson.has("guid")) {
                this.guid = objectJson.getString("guid");
            }
            if (objectJson.has("sprite")) {
                this.sprite = objectJson.getString("sprite");
            }
            JsonValue localPos = objectJson.get("m_LocalPosition");
            float x = localPos.getFloat("x");
            float y = localPos.getFloat("y");
            float z = localPos.getFloat("z");
            this.localPosition = new Vector3(x,y,z);
            JsonValue localRot = objectJson.get("m_LocalEulerAnglesHint");

            float xRot = localRot.getFloat("x");
            float yRot = localRot.getFloat("y");
            float zRot = localRot.getFloat("z");

            this.localRotation = new Vector3(xRot,yRot,zRot);


        }

    }

    /**
     * Holds the board size. Its only values here are the ones the LevelModel constructor assigns.
     */
    public static class BoardModel {
        public float height;
        public float width;
    }
}
