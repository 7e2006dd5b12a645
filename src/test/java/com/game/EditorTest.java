package com.game;

import static org.junit.Assert.*;
import static org.lwjgl.glfw.GLFW.*;

import com.MainApp;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationLogger;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.game.editor.LevelEditorScreen;
import com.game.editor2.Bar;
import com.game.editor2.Bomb;
import com.game.editor2.Hole;
import com.game.editor2.ShapeType;
import com.game.gamelogic.model.LevelModelNew;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.junit.After;
import org.junit.Test;
import org.lwjgl.glfw.GLFWCharCallback;

/** Level editor, opened as the launch does with -Deditor=true. */
public class EditorTest extends GameHarness {
    LevelEditorScreen ed;
    final List<String> log = new CopyOnWriteArrayList<>();

    /** Opens the editor; with load, presses "New" (level 0: board 9x12, holes h0 (0,1) with bolt and h1 (0,4), bar_blue 5.3x1.3 at (0,1)). */
    void open(boolean load) throws Exception {
        // Set before start so the editor opens in landscape; landscapeOff clears it after each
        // test.
        MainApp.landscape = true;
        start();
        waitUntil(() -> MainApp.getCurrentScreen() == MainApp.getLevelEditorScreen());
        ed = MainApp.getLevelEditorScreen();
        onGame(() -> {
            // Keeps every log message, so tests can assert on the editor's warnings.
            Gdx.app.setApplicationLogger(new Lwjgl3ApplicationLogger() {
                @Override public void log(String tag, String message) { log.add(message); }
            });
            return null;
        });
        // Without New no level is loaded, and layersGroup and board stay null.
        if (load) tap("new");
    }

    @After
    public void landscapeOff() {
        MainApp.landscape = false;
    }

    static <T extends Actor> T find(String path) {
        // Unchecked cast: a wrong T fails only where the result is used.
        return (T) MainApp.getHud().find("editor/" + path, Actor.class);
    }

    static String text(String path) {
        return MainApp.getHud().find("editor/" + path, Label.class).getText().toString();
    }

    /** Taps the HUD widget at path (under "editor"), on the game thread. */
    void tap(String path) throws Exception {
        onGame(() -> { tap((Actor) find(path)); return null; });
    }

    /** A finger on the board at stage point (x, y), moved to (tx, ty), then lifted, through the game's input. */
    void touch(float x, float y, float tx, float ty) throws Exception {
        onGame(() -> {
            InputProcessor in = Gdx.input.getInputProcessor();
            // Converted to screen coordinates, where y runs down, because the input processor
            // expects them.
            Vector2 a = ed.stage.stageToScreenCoordinates(new Vector2(x, y));
            Vector2 b = ed.stage.stageToScreenCoordinates(new Vector2(tx, ty));
            in.touchDown((int) a.x, (int) a.y, 0, 0);
            // A tap in place sends no drag, so it selects rather than moves.
            if (a.dst(b) > 0) in.touchDragged((int) b.x, (int) b.y, 0);
            in.touchUp((int) b.x, (int) b.y, 0, 0);
            return null;
        });
    }

    /** A key as the window reports it (GLFW key, press 1 / release 0); handled on the next frame. */
    void key(int glfwKey, int action) throws Exception {
        onGame(() -> {
            // The window's own key callback, so modifiers such as Ctrl and Shift are tracked as
            // for a real key.
            Method m = Gdx.input.getClass().getDeclaredMethod("keyCallback", long.class, int.class, int.class, int.class, int.class);
            m.setAccessible(true);
            // Window handle, scancode and mods are 0; action 1 presses and 0 releases.
            m.invoke(Gdx.input, 0L, glfwKey, 0, action, 0);
            return null;
        });
    }

    /** A typed character as the window reports it. */
    void type(char c) throws Exception {
        onGame(() -> {
            Field f = Gdx.input.getClass().getDeclaredField("charCallback");
            f.setAccessible(true);
            ((GLFWCharCallback) f.get(Gdx.input)).invoke(0L, c);
            return null;
        });
    }

    Bar bar(int layer, int i) throws Exception {
        // Throws ClassCastException if the child is not a Bar.
        return onGame(() -> (Bar) ed.getLayerGroup(layer).getChild(i));
    }

    Hole hole(int i) throws Exception {
        return onGame(() -> (Hole) ed.holesGroup.getChild(i));
    }

    // 56: before a level, Add Bar / Add hole / board size do nothing; "New" loads level 0 with its lists.
    @Test
    public void editorOpensAndNewLoadsLevelZero() throws Exception {
        open(false);
        tap("bars/grid/addBar");
        tap("board/addHole");
        tap("bars/plusBoardW");
        // Before New these buttons have nothing to act on.
        assertTrue(onGame(() -> ed.layersGroup == null && ed.board == null && find("board/grid/hole0") == null));

        tap("new");
        assertEquals("Level: [#00EA23]0", onGame(() -> text("level")));
        // Level 0 is read from the easy folder.
        assertEquals("easy/", MainApp.levelFolder);
        assertEquals("9/12", onGame(() -> text("bars/lbBoardW") + "/" + text("bars/lbBoardH")));
        assertEquals(1, (int) onGame(() -> ed.getLayerGroup(0).getChildren().size));
        assertEquals("bar_blue", bar(0, 0).getModel().fileName);
        assertEquals(5.3f, bar(0, 0).getWidth(), 1e-4);
        assertEquals(2, (int) onGame(() -> ed.holesGroup.getChildren().size));
        assertTrue(hole(0).hasBoltPresent());
        assertNotNull(onGame(() -> find("board/grid/hole1")));
        assertEquals("Bar 0", onGame(() -> find("bars/grid/bar0").getName()));
        assertNotNull(onGame(() -> find("bars/grid/addBar")));

        // Shown a second time, the editor keeps its stage, HUD and the level on it.
        onGame(() -> { ed.goTo(ed); return null; });
        assertTrue(onGame(() -> ed.board.getStage() == ed.stage && find("bars/grid/bar0") != null));
        assertEquals("Level: [#00EA23]0", onGame(() -> text("level")));
    }

    // 57: with unsaved changes "New" asks first; No keeps the edits, Yes reloads level 0.
    @Test
    public void newWithUnsavedChangesAsksFirst() throws Exception {
        open(true);
        tap("board/addHole");
        tap("new");
        Actor popup = onGame(() -> MainApp.getHud().find("confirm", Actor.class));
        // The popup sits on the HUD root, not inside the editor panel.
        assertSame(MainApp.getHud(), onGame(popup::getParent));
        assertEquals("Level [#FF0000]0[] chưa lưu, có chắc muốn bỏ qua không?",
                onGame(() -> MainApp.getHud().find("confirm/lb_desc", Label.class).getText().toString()));
        // Waits out the popup's show animation before the tap.
        run(700);
        onGame(() -> { tap(MainApp.getHud().find("confirm/hide", Actor.class)); return null; });
        assertNull(onGame(popup::getParent));
        // No keeps the edit: level 0's 2 holes plus the added one.
        assertEquals(3, (int) onGame(() -> ed.holesGroup.getChildren().size));

        tap("new");
        run(700);
        onGame(() -> { tap(MainApp.getHud().find("confirm/save", Actor.class)); return null; });
        assertNull(onGame(popup::getParent));
        // Yes reloads level 0, dropping the added hole.
        assertEquals(2, (int) onGame(() -> ed.holesGroup.getChildren().size));
        // The level just loaded has no changes, so New does not ask again.
        tap("new");
        // A freshly loaded level has no changes, so no popup appears.
        assertNull(onGame(popup::getParent));
    }

    // 58: a picked thumbnail is outlined, the checkbox swaps to the custom shapes, Add Bar puts the shape at the origin.
    @Test
    public void pickedShapeIsAddedAsABar() throws Exception {
        open(true);
        tap("shapes/grid/bar_red");
        // getDebug draws the outline that marks the picked thumbnail.
        assertTrue(onGame(() -> find("shapes/grid/bar_red").getDebug() && !find("shapes/grid/bar_blue").getDebug()));
        tap("shapes/isCustomShape");
        assertTrue(onGame(() -> !find("shapes/grid").isVisible() && find("shapes/gridCustom").isVisible()));
        tap("shapes/gridCustom/airplane_body");
        tap("bars/grid/addBar");
        Bar added = bar(0, 1);
        assertSame(ShapeType.fromName("airplane_body"), added.getModel());
        // getX(1) is the centre x (Align.center is 1), so the bar is centred on the origin.
        assertEquals(0, added.getX(1), 1e-4);
        assertEquals(0, added.getY(1), 1e-4);
        assertEquals(2, added.getWidth(), 1e-4);
        assertEquals("Bar 1", onGame(() -> find("bars/grid/bar1").getName()));
    }

    // 59: a layer row selects its layer (bars list, new bars); show/hide all and one layer.
    @Test
    public void layersAreSelectedShownAndHidden() throws Exception {
        open(true);
        tap("layers/grid/layer2");
        // Layer 2 has no bars, so the list has no bar rows.
        assertTrue(onGame(() -> find("layers/grid/layer2/selected").isVisible() && !find("layers/grid/layer0/selected").isVisible()));
        assertEquals("Layer ID: [#00EA23]2", onGame(() -> text("bars/layerId")));
        assertNull(onGame(() -> find("bars/grid/bar0")));
        tap("shapes/grid/bar_red");
        tap("bars/grid/addBar");
        assertEquals(1, (int) onGame(() -> ed.getLayerGroup(2).getChildren().size));

        tap("layers/showHideLayers");
        // Layers 0 and 19 are the first and last of the 20.
        assertFalse(onGame(() -> ed.getLayerGroup(0).isVisible() || ed.getLayerGroup(19).isVisible()));
        assertFalse(onGame(() -> ((CheckBox) find("layers/grid/layer5/showHide")).isChecked()));
        tap("layers/grid/layer0/showHide");
        assertTrue(onGame(() -> ed.getLayerGroup(0).isVisible() && !ed.getLayerGroup(1).isVisible()));
    }

    // 60: tapping the bar selects it; width / rotation buttons, square mode and an arrow key edit it.
    @Test
    public void selectedBarIsResizedRotatedAndMoved() throws Exception {
        open(true);
        touch(2, 1, 2, 1);
        Bar b = bar(0, 0);
        assertTrue(onGame(() -> ed.isSelected(b) && find("bars/grid/bar0/selected").isVisible()));
        assertEquals("5.3", onGame(() -> text("editBar/lbW")));
        tap("editBar/plusW");
        tap("editBar/plusR1");
        // plusW adds 0.1 to the width (5.3 to 5.4) and leaves the height alone.
        assertEquals(5.4f, b.getWidth(), 1e-4);
        assertEquals(1.3f, b.getHeight(), 1e-4);
        // plusR1 rotates by 10 degrees.
        assertEquals("10", onGame(() -> text("editBar/lbR")));
        tap("editBar/isSquare");
        tap("editBar/plusW1");
        // plusW1 adds 1: 5.4 to 6.4.
        assertEquals(6.4f, b.getWidth(), 1e-4);
        // Square mode scales the height with the width: 1.3 * 6.4 / 5.4 ≈ 1.541.
        assertEquals(1.3f * 6.4f / 5.4f, b.getHeight(), 1e-4);
        float x = b.getX();
        // One arrow press moves by 0.1.
        key(GLFW_KEY_RIGHT, GLFW_PRESS);
        key(GLFW_KEY_RIGHT, GLFW_RELEASE);
        assertEquals(x + 0.1f, b.getX(), 1e-4);
        assertEquals(String.format("%.2f", x + 0.1f), onGame(() -> text("editBar/lbX")));
    }

    // 61: a bar row's bomb box puts a bomb on the bar and takes it off; its delete icon removes bar and row.
    @Test
    public void barRowTogglesBombAndDeletes() throws Exception {
        open(true);
        Bar b = bar(0, 0);
        tap("bars/grid/bar0/haveBomb");
        Bomb bomb = onGame(() -> (Bomb) ed.extraGroup.getChildren().first());
        assertTrue(b.hasBomb());
        // The bomb is centred on the bar's centre (0, 1).
        assertEquals(0, onGame(() -> bomb.getX(1)), 1e-4);
        assertEquals(1, onGame(() -> bomb.getY(1)), 1e-4);
        tap("bars/grid/bar0/haveBomb");
        assertFalse(b.hasBomb());
        assertEquals(0, (int) onGame(() -> ed.extraGroup.getChildren().size));
        tap("bars/grid/bar0/delete");
        assertNull(onGame(b::getParent));
        assertNull(onGame(() -> find("bars/grid/bar0")));
        assertNotNull(onGame(() -> find("bars/grid/addBar")));
    }

    // 62: Add hole, its flags and lock key, Ctrl-drag snapping with the row following, delete.
    @Test
    public void holesAreAddedFlaggedDraggedAndDeleted() throws Exception {
        open(true);
        tap("board/addHole");
        Hole h = hole(2);
        assertEquals(0, h.getX(1), 1e-4);
        tap("board/grid/hole2/isBolt");
        tap("board/grid/hole2/isLock");
        tap("board/grid/hole2/isAds");
        tap("board/grid/hole2/boardOnly");
        assertTrue(h.hasBoltPresent() && h.isLocked() && h.isRewarded() && h.isMarked());
        Actor keyImage = onGame(() -> ed.extraGroup.getChildren().first());
        // The key image is centred 1 unit right of its hole at x 0.
        assertEquals(1, keyImage.getX(1), 1e-4);

        key(GLFW_KEY_LEFT_CONTROL, GLFW_PRESS);
        // Ctrl snaps the dropped hole: its corner lands on (1.5, 2.5), not on the raw drag end.
        touch(0, 0, 2.3f, 3.3f);
        key(GLFW_KEY_LEFT_CONTROL, GLFW_RELEASE);
        assertEquals(1.5f, h.getX(), 1e-4);
        assertEquals(2.5f, h.getY(), 1e-4);
        // The row label follows the moved hole.
        assertEquals("X: " + String.format("%.2f", 1.5f), onGame(() -> text("board/grid/hole2/lbX")));
        tap("board/grid/hole0/isLock");
        tap("board/grid/hole2/delete");
        assertNull(onGame(h::getParent));
        assertNull(onGame(() -> find("board/grid/hole2")));
        // The rebuilt rows tick Lock from each hole's lock and Only B from its own flag.
        assertTrue(onGame(() -> ((CheckBox) find("board/grid/hole0/isLock")).isChecked()
                && !((CheckBox) find("board/grid/hole0/boardOnly")).isChecked()));
    }

    // 63: board width and height buttons grow and shrink the board about the origin.
    @Test
    public void boardSizeButtonsResizeAboutTheOrigin() throws Exception {
        open(true);
        tap("bars/plusBoardW");
        tap("bars/minusBoardH");
        assertEquals("10/11", onGame(() -> text("bars/lbBoardW") + "/" + text("bars/lbBoardH")));
        // The board stays centred on the origin: width 10 gives x -5, height 11 gives y -5.5.
        assertEquals(-5, onGame(() -> ed.board.getX()), 1e-4);
        assertEquals(-5.5f, onGame(() -> ed.board.getY()), 1e-4);
    }

    // 64: Save writes the level on screen to the file it came from; Load reads it back, asking first over unsaved edits.
    @Test
    public void saveWritesTheLevelAndLoadReadsItBack() throws Exception {
        open(true);
        try {
            tap("layers/grid/layer1");
            tap("shapes/grid/bar_red");
            tap("bars/grid/addBar");
            tap("bars/grid/bar0");
            tap("editBar/plusR1");
            tap("editBar/plusW");
            key(GLFW_KEY_RIGHT, GLFW_PRESS);
            key(GLFW_KEY_RIGHT, GLFW_RELEASE);
            tap("bars/grid/bar0/haveBomb");
            tap("board/grid/hole0/isLock");
            tap("board/grid/hole1/isAds");
            tap("board/grid/hole1/boardOnly");
            tap("bars/plusBoardW");
            // Snapshot of the edited level, to compare after each load.
            String edited = state();
            assertTrue(edited, edited.contains(" bar 1 bar_red ") && edited.contains(" r10.0 ") && edited.contains(" bomb ") && edited.contains(" key "));
            tap("save");
            // Save writes level 0 under the local editor/output folder.
            LevelModelNew model = onGame(() -> new LevelModelNew("editor/output/easy/0"));
            assertEquals(10, model.board.width, 1e-4);
            // bars index 1 is the added red bar; index 0 is the original blue one.
            assertEquals(1, model.bars.get(1).layer);
            assertEquals(1, model.bars.get(1).bombs.size());
            assertTrue(model.boardholes.get(0).isBoltLocked && model.boardholes.get(1).rewarded && model.boardholes.get(1).onBoardOnly);
            // hole0's key is stored at y 1, the y of hole0 itself.
            assertEquals(1, model.boardholes.get(0).keyPosition.y, 1e-4);

            tap("load");
            assertEquals(edited, state());
            tap("board/addHole");
            tap("bars/minusBoardH");
            // With unsaved edits, Load asks first; Yes drops them and reads the saved file.
            tap("load");
            run(700);
            onGame(() -> { tap(MainApp.getHud().find("confirm/save", Actor.class)); return null; });
            assertEquals("Level: [#00EA23]0", onGame(() -> text("level")));
            assertEquals(edited, state());
        } finally {
            // Removes the written files so other tests read the packaged levels.
            onGame(() -> Gdx.files.local("editor").deleteDirectory());
        }
    }

    /** Board, holes (with key) and bars (with bomb) on screen, positions by centre. */
    String state() throws Exception {
        return onGame(() -> {
            // Float concatenation gives e.g. "9.0x12.0".
            StringBuilder s = new StringBuilder(ed.board.getWidth() + "x" + ed.board.getHeight());
            for (Actor a : ed.holesGroup.getChildren()) {
                Hole h = (Hole) a;
                s.append(String.format(" hole %s %.3f,%.3f %b %b %b", h.getHoleName(), h.getX(1), h.getY(1), h.hasBoltPresent(), h.isRewarded(), h.isMarked()));
                if (h.isLocked()) s.append(String.format(" key %.3f,%.3f", h.getKeyImage().getX(1), h.getKeyImage().getY(1)));
            }
            // All 20 layers, so a bar on any layer shows in the snapshot.
            for (int i = 0; i < 20; i++) {
                for (Actor a : ed.getLayerGroup(i).getChildren()) {
                    Bar b = (Bar) a;
                    s.append(String.format(" bar %d %s %.3f,%.3f r%.1f %.3fx%.3f", i, b.getModel().fileName, b.getX(1), b.getY(1), b.getRotation(), b.getWidth(), b.getHeight()));
                    for (Vector2 p : b.getPoints()) s.append(String.format(" %.3f,%.3f", p.x, p.y));
                    if (b.hasBomb()) s.append(String.format(" bomb %.3f,%.3f", b.getBomb().offset.x, b.getBomb().offset.y));
                }
            }
            return s.toString();
        });
    }

    // Nudge keys move every selected actor (bars and holes) by the same step, 0.01 with Shift;
    // resize and rotate skip holes, and the width never drops below 1.3.
    @Test
    public void editsApplyToEverySelectedActorAlike() throws Exception {
        open(true);
        touch(2, 1, 2, 1);
        touch(0, 4, 0, 4);
        Bar b = bar(0, 0);
        Hole h = hole(1);
        // The second touch adds to the selection instead of replacing it.
        assertEquals(2, (int) onGame(() -> ed.selectedActors.size));
        float bx = b.getX(), hx = h.getX(), by = b.getY(), hy = h.getY();
        key(GLFW_KEY_LEFT_SHIFT, GLFW_PRESS);
        key(GLFW_KEY_LEFT, GLFW_PRESS);
        key(GLFW_KEY_LEFT, GLFW_RELEASE);
        // W moves the selection up; with Shift held the step is 0.01.
        type('W');
        key(GLFW_KEY_LEFT_SHIFT, GLFW_RELEASE);
        assertEquals(bx - 0.01f, b.getX(), 1e-5);
        assertEquals(hx - 0.01f, h.getX(), 1e-5);
        assertEquals(by + 0.01f, b.getY(), 1e-5);
        assertEquals(hy + 0.01f, h.getY(), 1e-5);

        tap("editBar/plusR");
        // Five 1-unit shrinks from 5.3 would go below zero; the width stops at 1.3.
        for (int i = 0; i < 5; i++) tap("editBar/minusW1");
        // plusR adds 1 degree to the bar only.
        assertEquals(1, b.getRotation(), 1e-4);
        assertEquals(0, h.getRotation(), 1e-4);
        assertEquals(1.3f, b.getWidth(), 1e-4);
        assertEquals(1, h.getWidth(), 1e-4);
    }

    // Add Bar needs a picked shape; a shape without vertices is still added and says so;
    // a hole without bolt cannot be locked, one not locked cannot be unlocked; a removed hole's move is skipped.
    @Test
    public void missingShapeVerticesBoltAndLockAreReported() throws Exception {
        open(true);
        tap("bars/grid/addBar");
        // With no shape picked, Add Bar adds nothing.
        assertEquals(1, (int) onGame(() -> ed.getLayerGroup(0).getChildren().size));
        tap("shapes/grid/bar_red");
        ShapeType red = ShapeType.fromName("bar_red");
        List<Vector2> vertices = red.vertices;
        // Shape types are shared instances, so the vertices must be restored in finally.
        red.vertices = null;
        try {
            tap("bars/grid/addBar");
        } finally {
            red.vertices = vertices;
        }
        assertEquals(2, (int) onGame(() -> ed.getLayerGroup(0).getChildren().size));
        // The bar is added anyway; the warning must match this text exactly.
        assertTrue(log.contains("Shape bar_red don't have vertices. Config vertices please"));

        tap("board/addHole");
        Hole h = hole(2);
        // The new hole has no bolt, so the lock is refused and logged.
        tap("board/grid/hole2/isLock");
        assertFalse(h.isLocked());
        assertTrue(log.contains("no bolt can lock"));
        tap("board/grid/hole2/isBolt");
        tap("board/grid/hole2/isLock");
        // With a bolt but no lock, this tap reports there is nothing to unlock.
        assertTrue(log.contains("no lock to unlock"));
        // Neither attempt created a key image.
        assertEquals(0, (int) onGame(() -> ed.extraGroup.getChildren().size));

        tap("board/grid/hole2/delete");
        // Moving a removed hole must not bring back its row.
        onGame(() -> { h.setPosition(3, 3); return null; });
        assertNull(onGame(() -> find("board/grid/hole2")));
    }
}
