/*
 * Checks level loading from JSON through to the board, the step queue behind the loading overlay,
 * and the HUD builders with their slash paths. The first test follows level one from startFresh
 * through a shown and then hidden LoadingScreen into the board and HUD. The other tests call
 * start() only to get a running game thread and libGDX context, and they do all their work in a
 * single onGame step. overlay() and label() search only direct children and return null when
 * nothing matches.
 */
package com.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.MainApp;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.core.util.AssetLoader;
import com.core.util.ScreenSize;
import com.core.utils.hud.HudList;
import com.core.utils.hud.HudPanel;
import com.core.utils.hud.HudWidget;
import com.core.utils.hud.builder.ContainerBuilder;
import com.core.utils.hud.builder.ImageBuilder;
import com.core.utils.hud.builder.LabelBuilder;
import com.core.utils.hud.builder.PanelBuilder;
import com.core.utils.hud.builder.ScrollPaneBuilder;
import com.game.board.LoadingScreen;
import com.game.board.StepQueue;
import com.game.gamelogic.model.LevelModelNew;
import org.junit.Test;

/** Level JSON model, step queue and loading overlay, HUD builders. */
public class LevelModelTest extends GameHarness {
    /**
     * Null until the overlay is added to playScreen, so callers check for null before reading
     * isVisible.
     */
    static LoadingScreen overlay() {
        for (Actor a : MainApp.getHud().find("playScreen", Group.class).getChildren())
            if (a instanceof LoadingScreen) return (LoadingScreen) a;
        return null;
    }

    static Label label(Group g) {
        for (Actor a : g.getChildren()) if (a instanceof Label) return (Label) a;
        return null;
    }

    @Test
    public void levelOneLoadsThroughTheOverlayIntoTheBoardAndHud() throws Exception {
        startFresh();
        // Waiting first for a shown overlay proves that it appeared. It also keeps overlay()
        // non-null for the second wait, which would otherwise throw.
        waitUntil(() -> MainApp.getCurrentScreen() == MainApp.getPlayScreen() && overlay() != null && overlay().isVisible());
        waitUntil(() -> !overlay().isVisible());
        onGame(() -> {
            // The label keeps its last text, 100%, after the overlay is hidden.
            assertEquals("Loading 100%", label(overlay()).getText().toString());
            // The first easy level's file gives a 9 by 12 board with one bolt.
            assertEquals(9f, MainApp.getPlayScreen().board.getWidth(), 0);
            assertEquals(12f, MainApp.getPlayScreen().board.getHeight(), 0);
            assertEquals(1, MainApp.getPlayScreen().getBolts().size());
            // the file's hole h0 lies on the bar, so its bolt is joined to it
            assertEquals(1, MainApp.getPlayScreen().getBolts().get(0).getJoints().size);
            // A fresh session shows 0 on the replay booster.
            assertEquals("0", MainApp.getHud().find("playScreen/booster_replay/lb", Label.class).getText().toString());
            return null;
        });
    }

    /**
     * Relaxed JSON with unquoted names and values. The bar's vertices span x 0 to 4 and y -1 to 1,
     * so it is 4 by 2 and centred at (2, 0). The holes cover four cases: h0 inside the bar, h1 on
     * its edge and rewarded, h2 board-only, and h3 locked with its key at (2, 6).
     */
    static final String JSON = "{board:{w:10,h:12,gridSize:1,gameTime:45},boardHoles:["
            + "{id:h0,x:0,y:1,isHaveBolt:true,rewarded:false},"
            + "{id:h1,x:1,y:3,isHaveBolt:true,rewarded:true},"
            + "{id:h2,x:0,y:3,isHaveBolt:false,rewarded:false,onBoardOnly:true},"
            + "{id:h3,x:5,y:5,isHaveBolt:true,rewarded:false,isBoltLocked:true,keyx:2,keyy:6}],"
            + "bars:[{layer:1,x:0,y:0,rotation:90,w:4,h:2,name:bar_blue,bombs:[{x:0.5,y:0}],"
            + "vertices:[{x:0,y:-1},{x:4,y:-1},{x:4,y:1},{x:0,y:1}]}]}";

    @Test
    public void levelJsonIsRecentredAndOnlyHolesWhollyOnABarBelongToIt() throws Exception {
        start();
        onGame(() -> {
            LevelModelNew m = new LevelModelNew();
            m.loadLevelData(JSON);
            assertEquals(10f, m.board.width, 0);
            assertEquals(45, m.board.gameTime);
            assertEquals(4, m.boardholes.size());
            assertTrue(m.boardholes.get(1).rewarded);
            // keyPosition stays null when a hole gives no keyx and keyy.
            assertNull(m.boardholes.get(0).keyPosition);
            assertEquals(new Vector2(2, 6), m.boardholes.get(3).keyPosition);
            LevelModelNew.BarModel bar = m.bars.get(0);
            assertEquals(1, bar.layer);
            assertEquals(1, bar.bombs.size());
            // centre (2,0) turned by 90 degrees moves the bar to (0,2); vertices are about the centre
            assertTrue(bar.localPosition.epsilonEquals(0, 2, 1e-4f));
            assertEquals(new Vector2(-2, -1), bar.vertices.get(0));
            // h0 is inside, h1 sits on the edge, h2 is board-only: only h0, in the bar's own frame
            assertEquals(1, bar.holes.size());
            // In the bar's frame, a hole is its offset from (0, 2) turned back by 90 degrees. h0
            // at (0, 1) gives (-1, 0), inside the outline of -2..2 by -1..1. h1 at (1, 3) gives
            // (1, -1), on the edge. h3 at (5, 5) gives (3, -5), outside.
            assertTrue(bar.holes.get(0).toString(), bar.holes.get(0).epsilonEquals(-1, 0, 1e-4f));

            // The first easy level's file has two holes, and one of them lies on its bar.
            LevelModelNew file = new LevelModelNew("level/easy/1");
            assertEquals(2, file.boardholes.size());
            assertEquals(1, file.bars.get(0).holes.size());
            // Without gridSize the parser must throw IllegalArgumentException; any other
            // exception, or none, fails the test.
            try {
                new LevelModelNew().loadLevelData(JSON.replace("gridSize:1,", ""));
                fail("gridSize is required");
            } catch (IllegalArgumentException expected) {
            }
            return null;
        });
    }

    @Test
    public void stepQueueRunsOneStepPerUpdateAndFinishesOnce() throws Exception {
        start();
        onGame(() -> {
            StringBuilder log = new StringBuilder();
            StepQueue q = new StepQueue();
            LoadingScreen screen = new LoadingScreen(q);
            for (String s : new String[] {"a", "b", "c"}) q.addStep(() -> log.append(s));
            // Steps added before start() do not run on update.
            q.update();
            assertEquals("steps wait for start()", "", log.toString());
            // From start() on, each update runs one step.
            q.start(() -> log.append("!"));
            q.update();
            // act(0) gives the overlay one frame with zero delta, after which its label shows one
            // of three steps as 33%.
            screen.act(0);
            assertEquals("a", log.toString());
            assertEquals("Loading 33%", label(screen).getText().toString());
            q.update();
            assertEquals(2 / 3f, q.progress(), 1e-6f);
            // Two more updates bring the log to abc! and progress to 1, so the finish callback
            // runs once, after the last step.
            q.update();
            q.update();
            assertEquals("abc!", log.toString());
            assertEquals(1f, q.progress(), 0);
            // After reset(), a newly added step waits for start() again.
            q.reset();
            q.addStep(() -> log.append("d"));
            q.update();
            assertEquals("reset queue waits for start() again", "abc!", log.toString());
            // With no steps the finish callback still runs, and a second update does not run it
            // again.
            StepQueue empty = new StepQueue();
            empty.start(() -> log.append("?"));
            empty.update();
            empty.update();
            assertEquals("a queue started with no steps finishes once", "abc!?", log.toString());
            return null;
        });
    }

    @Test
    public void buildersMakeATreeThatPathsResolve() throws Exception {
        start();
        onGame(() -> {
            // The root is 400 by 300. The ui atlas is set before build and reset after it, around
            // builders that look up regions such as btn_close.
            HudWidget root = new HudWidget(400, 300);
            AssetLoader.useAtlas("ui");
            HudWidget a = ContainerBuilder.create().withSize(200, 100).withPositionAndIndex(10, 20, Align.topRight)
                    .withColor("FF000080").withCellName("a").withParent(root).addChildren(
                            PanelBuilder.create().withBackgroundName("btn_close").withCellName("p")
                                    .addChild(LabelBuilder.create().withText("hi").withCellName("lb")),
                            ScrollPaneBuilder.create().withColumns(2).withSize(100, 100).withCellName("list").addChildren(
                                    ImageBuilder.create().withCellName("i1"), ImageBuilder.create().withCellName("i2"),
                                    LabelBuilder.create().withText("x").withCellName("i3")),
                            ContainerBuilder.create().withSize(-1, -1).withCellName("full"))
                    .build();
            AssetLoader.resetAtlas();
            assertSame(a, root.find("a", HudWidget.class));
            assertSame(root, a.getParent());
            // Placing 200 by 100 at (10, 20) from the top right of 400 by 300 gives x = 400 - 10 -
            // 200 = 190 and y = 300 - 20 - 100 = 180.
            assertEquals(190f, a.getX(), 0);
            assertEquals(180f, a.getY(), 0);
            // The colour string is RRGGBBAA and is compared against Color.valueOf of the same
            // string.
            assertEquals(Color.valueOf("FF000080"), a.getColor());
            HudPanel p = root.find("a/p", HudPanel.class);
            // The panel has no size of its own and takes the width of its background region.
            assertEquals(MainApp.getAssetLoader().findRegion("ui", "btn_close").getRegionWidth(), p.getWidth(), 0);
            // A leading slash resolves the same way as a path relative to the root.
            assertEquals("hi", root.find("/a/p/lb", Label.class).getText().toString());
            // With two columns, i1 and i2 fill row 0 and i3 starts row 1.
            Label i3 = root.find("a/list/i3", Label.class);
            assertEquals("two columns put the third item on the second row", 1,
                    root.find("a/list", HudList.class).getTable().getCell(i3).getRow());
            // A size of -1 makes the container as wide as the world.
            assertEquals(ScreenSize.getWorldWidth(), root.find("a/full", Actor.class).getWidth(), 0);
            // A path with a missing segment gives null instead of throwing.
            assertNull(root.find("a/none/lb", Actor.class));
            return null;
        });
    }
}
