/*
 * A level editor screen built on a libGDX Stage whose camera sits at the origin. It draws a board
 * grid, twenty bar layers, a holes group and an extra group in that order, next to a HUD of layer,
 * hole, bar and shape lists. create() builds the stage, the HUD and the bindings once. From then
 * on, HUD widgets route actions by name to onActorEvent, which edits the stage actors and rebuilds
 * the lists. loadLevel rebuilds every group from a LevelModelNew and saveLevel writes them back as
 * JSON. The clean flag tracks unsaved edits so that load and new ask before discarding them.
 */
package com.game.editor;

import com.Logger;
import com.GameSetup;
import com.MainApp;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.JsonWriter;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.core.util.AssetLoader;
import com.core.util.BaseScreen;
import com.core.util.ScreenSize;
import com.core.util.LayerType;
import com.core.utils.hud.HudList;
import com.core.utils.hud.HudWidget;
import com.core.utils.hud.assets.ActorEventListener;
import com.core.utils.hud.builder.CheckBoxBuilder;
import com.core.utils.hud.builder.ContainerBuilder;
import com.core.utils.hud.builder.ImageBuilder;
import com.core.utils.hud.builder.LabelBuilder;
import com.core.utils.hud.builder.PanelBuilder;
import com.core.utils.hud.builder.ScrollPaneBuilder;
import com.game.gamelogic.model.LevelModelNew;
import com.game.editor2.Bar;
import com.game.editor2.GridOverlay;
import com.game.editor2.Hole;
import com.game.editor2.ShapeType;
import com.game.popup.ConfirmSavePopup;
import com.game.vip.editor.BarRow;
import com.game.vip.editor.HoleRow;
import com.game.vip.editor.LayerRow;
import com.strongjoshua.console.LogLevel;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * Registered with the HUD under the name editorHandler, so this screen is itself the listener that
 * receives every action bound in registerCommands and refreshBarsLayer.
 */
public class LevelEditorScreen extends BaseScreen implements ActorEventListener{
	static Vector2 tmpVector = new Vector2();
    /**
     * Holds the editing world. Its viewport is the HUD world size divided by 35, so bar and hole
     * coordinates are small numbers around the origin.
     */
    public Stage stage;
    /**
     * Parent of the single GridOverlay. It is added to the stage first in createLayers, so the
     * board draws beneath the bars and holes.
     */
    public Group boardLayer;
    /**
     * Twenty child groups, one per layer. A bar's layer number is its group's index here, and
     * getLayerGroup, saveLevel and selectBar all rely on that.
     */
    public Group layersGroup;
    /**
     * Only Hole actors are added here, and saveLevel and refreshHolesBoard cast every child to
     * Hole. A hole's index in this group is its row key hole<i> in the board list.
     */
    public Group holesGroup;
    /**
     * Created empty by createLayers and drawn above the holes. No method shown here adds to it.
     */
    public Group extraGroup;
    /**
     * Mirrors the editBar/isSquare checkbox. When true, resizeBar scales plain bar_ shapes in both
     * axes.
     */
    boolean isSquare = false;
    /**
     * The shape last picked in the shapes panel. The addBar action returns early while this is
     * null.
     */
    ShapeType selectedShape;
    /**
     * Actors currently selected, each held at most once by identity. Keyboard nudges and the width
     * and rotation buttons act on all of them.
     */
    public Array<Actor> selectedActors = new Array<>();
    /**
     * Null until the first loadLevel. The save, load and board size actions return early while it
     * is null.
     */
    public GridOverlay board;
    /**
     * Lets create() build the stage, HUD and bindings only the first time it runs.
     */
    boolean initialized;
    /**
     * Index, 0 to 19, of the layer whose bars are listed and into which addBar places new shapes.
     */
    int layerIndex = 0;
    /**
     * Set false by edits and true after a load or save. The load and new actions read it before
     * discarding the level.
     */
    boolean clean = true;
    /**
     * Root container of the editor HUD, whose cell is named editor. Finds on it take paths
     * relative to that root, such as bars/grid.
     */
    HudWidget hud;
    /**
     * Number of the level being edited. levelFile joins it with the folder, so save and reload use
     * the same file.
     */
    int levelNumber;
    /**
     * Read from the board model on load and written back on save. No action here changes it.
     */
    int gameTime;
   
    /**
     * Binds HUD paths to actions of this screen. Every path starts with editor/ because the root
     * container is named editor and hangs under MainApp.getHud(). The int argument reaches
     * onActorEvent as index: the layer number for selectLayer, and the step for width and
     * rotation.
     */
    private void registerCommands(){
        MainApp.getHud().registerHandler("editorHandler",this);
        MainApp.getHud().bind("editor/layers/showHideLayers","editorHandler","showHideLayers",0,null);
        // One binding per layer row, layer0 to layer19, matching the twenty LayerRow items that
        // buildUi adds.
        for(int i=0;i<20;i++){
            MainApp.getHud().bind("editor/layers/grid/layer"+i,"editorHandler","selectLayer",i,null);
        }
        // Each shape cell is bound with its ShapeType as data, so selectShape reads the type from
        // data rather than from index. Custom types live in gridCustom, the others in grid, and
        // UNKNOWN has no cell.
        for(ShapeType type:ShapeType.values()){
        	if(!type.equals(ShapeType.UNKNOWN)){
        		if(!type.custom)
        			MainApp.getHud().bind("editor/shapes/grid/"+type.fileName,"editorHandler","selectShape",0,type);
        		else
        			MainApp.getHud().bind("editor/shapes/gridCustom/"+type.fileName,"editorHandler","selectShape",0,type);
        	}
        }
        MainApp.getHud().bind("editor/shapes/isCustomShape","editorHandler","isCustomShape",0,null);
        MainApp.getHud().bind("editor/board/addHole","editorHandler","addHole",0,null);
        MainApp.getHud().bind("editor/bars/grid/addBar","editorHandler","addBar",0,null);
        MainApp.getHud().bind("editor/editBar/isSquare","editorHandler","isSquare",0,null);
        // Width steps are 0.1 times index, so minusW and plusW change width by 0.1 and the
        // 1-suffixed buttons by 1.0. Rotation moves by index degrees, either 1 or 10.
        MainApp.getHud().bind("editor/editBar/minusW","editorHandler","minusW",1,null);
        MainApp.getHud().bind("editor/editBar/plusW","editorHandler","plusW",1,null);
        MainApp.getHud().bind("editor/editBar/minusH","editorHandler","minusH",1,null);
        MainApp.getHud().bind("editor/editBar/plusH","editorHandler","plusH",1,null);
        MainApp.getHud().bind("editor/editBar/minusR","editorHandler","minusR",1,null);
        MainApp.getHud().bind("editor/editBar/plusR","editorHandler","plusR",1,null);
        MainApp.getHud().bind("editor/editBar/minusW1","editorHandler","minusW",10,null);
        MainApp.getHud().bind("editor/editBar/plusW1","editorHandler","plusW",10,null);
        MainApp.getHud().bind("editor/editBar/minusH1","editorHandler","minusH",10,null);
        MainApp.getHud().bind("editor/editBar/plusH1","editorHandler","plusH",10,null);
        MainApp.getHud().bind("editor/editBar/minusR1","editorHandler","minusR",10,null);
        MainApp.getHud().bind("editor/editBar/plusR1","editorHandler","plusR",10,null);
        // The board size buttons change width or height by exactly one unit per press, and their
        // index is not read.
        MainApp.getHud().bind("editor/bars/minusBoardW","editorHandler","minusBoardW",0,null);
        MainApp.getHud().bind("editor/bars/plusBoardW","editorHandler","plusBoardW",0,null);
        MainApp.getHud().bind("editor/bars/minusBoardH","editorHandler","minusBoardH",0,null);
        MainApp.getHud().bind("editor/bars/plusBoardH","editorHandler","plusBoardH",0,null);
     
        // Save, load and new all go through onActorEvent, where load and new ask for confirmation
        // while clean is false.
        MainApp.getHud().bind("editor/save","editorHandler","save",0,null);
        MainApp.getHud().bind("editor/load","editorHandler","load",0,null);
        MainApp.getHud().bind("editor/new","editorHandler","new",0,null);
      
    }
    
 
    /**
     * Builds the HUD from nested builders and attaches it to MainApp.getHud(). Each panel's cell
     * name becomes part of the paths that registerCommands binds and onActorEvent finds, so
     * renaming a cell breaks both.
     */
    private void buildUi(){
        // These are HUD world sizes, not stage units. Panels mix fractions of them with fixed
        // widths such as 280 and 450.
        float w = ScreenSize.getWorldWidth();
        float h = ScreenSize.getWorldHeight();
        // Set before building so the editor panels and buttons are created while the editor atlas
        // is active. resetAtlas is called only after the shape thumbnails are done.
        AssetLoader.useAtlas("editor");
        // The panels are boardGame, layers, board (the hole list), bars, shapes and editBar,
        // followed by the save, load and new buttons and the level label. Each list is a scroll
        // pane cell named grid inside its panel, which gives paths such as layers/grid and
        // board/grid.
        hud=ContainerBuilder.create()
                .withSize(w, h)
                .withCellName("editor")
                .addChildren(ContainerBuilder.
                                create().
                                withSize(w*0.3f, h)
                                .withDebug(false)
                                .withPositionAndIndex(0, 0, Align.center)
                                .withCellName("boardGame")
                                .addChildren(),
                        ContainerBuilder.
                                create().
                                withSize(280, h/2+10)
                                .withPositionAndIndex(0, 10, Align.topLeft)
                                .withCellName("layers").
                                addChildren(ImageBuilder
                                                .create()
                                                .withOverlay("778379",1)
                                                .withSize(280,h/2+10)
                                                .withLayoutIndex(1),
                                        CheckBoxBuilder
                                                .create()
                                                .withCheckboxOn("layer_show")
                                                .withCheckboxOff("layer_hide")
                                                .withScale(1)
                                                .withPositionAndIndex(0,0,Align.topRight)
                                                .withCellName("showHideLayers"),
                                        ScrollPaneBuilder
                                                .create()
                                                .withSpacing(10)
                                                .withScrollingDisabled(true,false)
                                                .withSize(280,h/2-50)
                                                .withPositionAndIndex(0,-30,Align.center)
                                                .withCellName("grid")),
                        ContainerBuilder.
                                create().
                                withSize(450, h/2-30)
                                .withPositionAndIndex(0, 0, Align.bottomLeft)
                                .withCellName("board").
                                addChildren(ImageBuilder
                                                .create()
                                                .withOverlay("778379",1)
                                                .withSize(450,h/2-30)
                                                .withLayoutIndex(1),
                                        PanelBuilder
                                                .create()
                                                .withBackgroundPatch("bar_white",24,24,24,24)
                                                .withSize(180, 50)
										.withPositionAndIndex(10, 5, Align.topLeft).withCellName("addHole")
                                                .addChildren(LabelBuilder
                                                        .create()
                                                        .withText("Add hole")
                                                        .withFontColor("34363d")
                                                        .withFontScale(0.8f)
														.withPositionAndIndex(0,5, Align.center)),

                                        LabelBuilder
                                                .create()
                                                .withText("Ads")
                                                .withFontColor("34363d")
                                                .withFontScale(0.4f)
                                                .withTouchable(false)
                                                .withPositionAndIndex(40,10, Align.topRight),
                                        LabelBuilder
                                                .create()
                                                .withText("Bolt")
                                                .withFontColor("34363d")
                                                .withFontScale(0.4f)
                                                .withTouchable(false)
                                                .withPositionAndIndex(90,10, Align.topRight),
                                        LabelBuilder
                                                .create()
                                                .withText("Lock")
                                                .withFontColor("34363d")
                                                .withFontScale(0.4f)
                                                .withTouchable(false)
                                                .withPositionAndIndex(140,10, Align.topRight),

                                        LabelBuilder
                                                .create()
                                                .withText("Only B")
                                                .withFontColor("34363d")
                                                .withFontScale(0.4f)
                                                .withTouchable(false)
                                                .withPositionAndIndex(190,10, Align.topRight),
                                        ScrollPaneBuilder
                                                .create()
                                                .withSpacing(10)
                                                .withScrollingDisabled(true,false)
                                                .withSize(450, h/2-90)
                                                .withPositionAndIndex(0,-30,Align.center)
                                                .withCellName("grid")),
                        ContainerBuilder.
                                create().
                                withSize(280, h-100)
                                .withPositionAndIndex(0, 10, Align.topRight)
                                .withCellName("bars").
                                addChildren(ImageBuilder
                                                .create()
                                                .withOverlay("778379",1)
                                                .withSize(280,h-100)
                                                .withLayoutIndex(1),
                                        PanelBuilder.create()
                                                .withBackgroundName("ic_pre1")
                                                .withDebug(false)
                                                .withPositionAndIndex(-50,40,Align.top | Align.center)
                                                .withCellName("minusBoardW"),
                                        PanelBuilder.create()
                                                .withBackgroundName("ic_next1")
                                                .withDebug(false)
                                                .withPositionAndIndex(110,40,Align.top | Align.center)
                                                .withCellName("plusBoardW"),
                                        PanelBuilder.create()
                                                .withBackgroundName("ic_pre1")
                                                .withDebug(false)
                                                .withPositionAndIndex(-50,80,Align.top | Align.center)
                                                .withCellName("minusBoardH"),
                                        PanelBuilder.create()
                                                .withBackgroundName("ic_next1")
                                                .withDebug(false)
                                                .withPositionAndIndex(110,80,Align.top | Align.center)
                                                .withCellName("plusBoardH"),
                                        LabelBuilder.create()
                                                .withText("Board Info")
                                                .withFontScale(0.8f)
                                                .withPositionAndIndex(10,-20,Align.topLeft),
                                        LabelBuilder.create()
                                                .withText("W:")
                                                .withFontScale(0.8f)
                                                .withPositionAndIndex(10,20,Align.topLeft),
                                        LabelBuilder.create()
                                                .withText("H:")
                                                .withFontScale(0.8f)
                                                .withPositionAndIndex(10,60,Align.topLeft),
                                        LabelBuilder.create()
                                                .withText("0")
                                                .withFontScale(0.8f)
                                                .withPositionAndIndex(30,20,Align.top | Align.center)
                                                .withCellName("lbBoardW"),
                                        LabelBuilder.create()
                                                .withText("0")
                                                .withFontScale(0.8f)
                                                .withPositionAndIndex(30,60,Align.top | Align.center)
                                                .withCellName("lbBoardH"),
                                        LabelBuilder
                                                .create()
                                                .withText("Layer ID:")
                                                .withFontScale(0.8f)
                                                .withPositionAndIndex(10,100,Align.topLeft)
                                                .withCellName("layerId"),
                                        LabelBuilder
                                                .create()
                                                .withText("Bars")
                                                .withFontScale(0.8f)
                                                .withPositionAndIndex(10,130,Align.topLeft),
                                        LabelBuilder
                                                .create()
                                                .withText("Bomb")
                                                .withFontScale(0.8f)
                                                .withPositionAndIndex(30,130,Align.topRight),
                                        ScrollPaneBuilder
                                                .create()
                                                .withSpacing(10)
                                                .withScrollingDisabled(true,false)
                                                .withSize(280,h-200-80)
                                                .withPositionAndIndex(0,0,Align.bottom | Align.center)
                                                .withCellName("grid")),
                        ContainerBuilder.
                                create().
                                withSize(150, h-100)
                                .withPositionAndIndex(280, 10, Align.topRight)
                                .withCellName("shapes").
                                addChildren(ImageBuilder
                                                .create()
                                                .withOverlay("778379",1)
                                                .withSize(150,h-100)
                                                .withLayoutIndex(1),
                                        LabelBuilder.create()
                                                .withText("Textures")
                                                .withFontScale(0.8f)
                                                .withPositionAndIndex(10,-10,Align.topLeft),
                                        LabelBuilder.create()
                                                .withText("Custom: ")
                                                .withFontScale(0.6f)
                                                .withPositionAndIndex(10,40,Align.topLeft),
                                        CheckBoxBuilder
                                                .create()
                                                .withCheckboxOn("check")
                                                .withCheckboxOff("uncheck")
                                                .withPositionAndIndex(10,30,Align.topRight)
                                                .withCellName("isCustomShape"),
                                        ScrollPaneBuilder
                                                .create()
                                                .withSpacing(10)
                                                .withScrollingDisabled(true,false)
                                                .withSize(150,h-100-80)
                                                .withPositionAndIndex(0,-40,Align.center)
                                                .withCellName("grid"),
                                        ScrollPaneBuilder
                                                .create()
                                                .withSpacing(10)
                                                .withScrollingDisabled(true,false)
                                                .withSize(150,h-100-80)
                                                .withPositionAndIndex(0,-40,Align.center)
                                                .withCellName("gridCustom")
                                                .withVisible(false)),
                        ContainerBuilder.
                                create().
                                withSize(170, h/2+10)
                                .withPositionAndIndex(280, 10, Align.topLeft)
                                .withCellName("editBar").
                                addChildren(ImageBuilder
                                                .create()
                                                .withOverlay("778379",1)
                                                .withSize(170,h/2+10)
                                                .withLayoutIndex(1),
                                        PanelBuilder.create()
                                                .withBackgroundName("ic_pre")
                                                .withDebug(false)
                                                .withPositionAndIndex(-40,215,Align.top | Align.center)
                                                .withCellName("minusW"),
                                        PanelBuilder.create()
                                                .withBackgroundName("ic_next")
                                                .withDebug(false)
                                                .withPositionAndIndex(40,215,Align.top | Align.center)
                                                .withCellName("plusW"),
                                        PanelBuilder.create()
                                                .withBackgroundName("ic_pre")
                                                .withDebug(false)
                                                .withPositionAndIndex(-40,315,Align.top | Align.center)
                                                .withCellName("minusR"),
                                        PanelBuilder.create()
                                                .withBackgroundName("ic_next")
                                                .withDebug(false)
                                                .withPositionAndIndex(40,315,Align.top | Align.center)
                                                .withCellName("plusR"),
                                        PanelBuilder.create()
                                                .withBackgroundName("ic_pre1")
                                                .withDebug(false)
                                                .withPositionAndIndex(-70,215,Align.top | Align.center)
                                                .withCellName("minusW1"),
                                        PanelBuilder.create()
                                                .withBackgroundName("ic_next1")
                                                .withDebug(false)
                                                .withPositionAndIndex(70,215,Align.top | Align.center)
                                                .withCellName("plusW1"),
                                        PanelBuilder.create()
                                                .withBackgroundName("ic_pre1")
                                                .withDebug(false)
                                                .withPositionAndIndex(-70,315,Align.top | Align.center)
                                                .withCellName("minusR1"),
                                        PanelBuilder.create()
                                                .withBackgroundName("ic_next1")
                                                .withDebug(false)
                                                .withPositionAndIndex(70,315,Align.top | Align.center)
                                                .withCellName("plusR1"),
                                        LabelBuilder.create()
                                                .withText("Width")
                                                .withFontScale(0.8f)
                                                .withPositionAndIndex(0,150,Align.top | Align.center),
                                        LabelBuilder.create()
                                                .withText("0")
                                                .withFontScale(0.8f)
                                                .withPositionAndIndex(0,200,Align.top | Align.center)
                                                .withCellName("lbW"),
                                        LabelBuilder.create()
                                                .withText("Rotate")
                                                .withFontScale(0.8f)
                                                .withPositionAndIndex(0,250,Align.top | Align.center),
                                        LabelBuilder.create()
                                                .withText("0")
                                                .withFontScale(0.8f)
                                                .withPositionAndIndex(0,300,Align.top | Align.center)
                                                .withCellName("lbR"),
                                        LabelBuilder.create()
                                                .withText("Square:")
                                                .withFontScale(0.8f)
                                                .withPositionAndIndex(10,0,Align.topLeft),
                                        CheckBoxBuilder
                                                .create()
                                                .withCheckboxOn("check")
                                                .withCheckboxOff("uncheck")
                                                .withScale(1)
                                                .withPositionAndIndex(10,0,Align.topRight)
                                                .withCellName("isSquare"),
                                        LabelBuilder.create()
                                                .withText("X:")
                                                .withFontScale(0.8f)
                                                .withPositionAndIndex(20,50,Align.topLeft),
                                        LabelBuilder.create()
                                                .withText("0")
                                                .withFontScale(0.8f)
                                                .withPositionAndIndex(20,50,Align.topRight)
                                                .withCellName("lbX"),
                                        LabelBuilder.create()
                                                .withText("Y:")
                                                .withFontScale(0.8f)
                                                .withPositionAndIndex(20,100,Align.topLeft),
                                        LabelBuilder.create()
                                                .withText("0")
                                                .withFontScale(0.8f)
                                                .withPositionAndIndex(20,100,Align.topRight)
                                                .withCellName("lbY")

                                	),
                        PanelBuilder
                                .create()
                                .withBackgroundPatch("bar_white",24,24,24,24)
                                .withSize(120, 50)
								.withPositionAndIndex(10, 10, Align.bottomRight).withCellName("save")
                                .addChildren(LabelBuilder
                                        .create()
                                        .withText("Save")
                                        .withFontColor("34363d")
                                        .withFontScale(0.8f)
										.withPositionAndIndex(0,5, Align.center)),
                        PanelBuilder
                                .create()
                                .withBackgroundPatch("bar_white",24,24,24,24)
                                .withSize(120, 50)
								.withPositionAndIndex(160, 10, Align.bottomRight).withCellName("load")
                                .addChildren(LabelBuilder
                                        .create()
                                        .withText("Load")
                                        .withFontColor("34363d")
                                        .withFontScale(0.8f)
										.withPositionAndIndex(0,5, Align.center)),
                        PanelBuilder
                                .create()
                                .withBackgroundPatch("bar_white",24,24,24,24)
                                .withSize(120, 50)
								.withPositionAndIndex(310, 10, Align.bottomRight).withCellName("new")
                                .addChildren(LabelBuilder
                                        .create()
                                        .withText("New")
                                        .withFontColor("34363d")
                                        .withFontScale(0.8f)
										.withPositionAndIndex(0,5, Align.center)),
						LabelBuilder
								.create()
								.withText("Level 0")
								.withFontScale(0.8f)
								.withPositionAndIndex(10,10, Align.topLeft).withCellName("level")

                )
                .withParent(MainApp.getHud())
                .build();
        // The five lists are fetched by path right after the build. Later rebuilds find them again
        // through the same paths.
        HudList layersGrid = hud.find("layers/grid",HudList.class);
        HudList boardGrid = hud.find("board/grid",HudList.class);
        HudList barsGrid = hud.find("bars/grid",HudList.class);
        HudList shapesGrid = hud.find("shapes/grid",HudList.class);
        HudList shapesGridCustom = hud.find("shapes/gridCustom",HudList.class);
        // Top alignment makes a short list start at the top of its pane instead of being centred
        // vertically.
        layersGrid.getTable().align(Align.top);
        boardGrid.getTable().align(Align.top);
        barsGrid.getTable().align(Align.top);
        shapesGrid.getTable().align(Align.top);
        shapesGridCustom.getTable().align(Align.top);

        // Starts checked so layers begin shown, in line with the showHideLayers action that reads
        // this box.
        hud.find("layers/showHideLayers",CheckBox.class).setChecked(true);

        // Twenty rows, one per layer. createLayers later hands each row its fresh Group by looking
        // up layer<j>.
        for(int i=0;i<20;i++){
            layersGrid.addItem(new LayerRow(i),"layer"+i);
        }
        // The Add Bar row is stored as the item named addBar. refreshBarsLayer takes this actor
        // out, clears the list and puts it back last, so it stays below the bars.
        barsGrid.addItem(ContainerBuilder.create().withSize(300,50).addChildren(ImageBuilder
                .create()
                .withOverlay("ceeacf",0.5f)
                .withSize(300,50)
                .withLayoutIndex(1),
                LabelBuilder
                        .create()
                        .withText("Add Bar")
                        .withFontColor("34363d")
                        .withFontScale(0.8f)
						.withPositionAndIndex(0,5,Align.center)).build(),"addBar");

        // First pass: every non-custom type except UNKNOWN goes into the plain grid. The second
        // pass below fills gridCustom.
        for(ShapeType type:ShapeType.values()){
        	if(type.custom || type.equals(ShapeType.UNKNOWN)) continue;
        	// Names containing bar_ are built with the shape_normal atlas selected, and all other
        	// plain shapes with shape_special.
        	if(type.fileName.contains("bar_")){
        		AssetLoader.useAtlas("shape_normal");
        	}else 
        		AssetLoader.useAtlas("shape_special");
            // Each cell is 95 by 95 and holds the texture image and its file name as a caption. It
            // is added under the file name, which is the key the selectShape bindings use.
            HudWidget shapeCell = ContainerBuilder.create()
                    .withSize(95,95)
                    .addChildren(ImageBuilder.create()
                            .withTexturePath(type.fileName)
                            .withLayoutIndex(1)
                            .withOrigin(Align.center).withCellName("shape"),
							LabelBuilder.create().withText(type.fileName).withFontScale(0.4f).withPositionAndIndex(0,-20,Align.top | Align.center)
                    ).build();
    		// The image is found again by its cell name, shape, so it can be rescaled after the
    		// build.
    		Image thumbnail = shapeCell.find("shape",Image.class);
    		// Scaling by 90 over the texture height makes every thumbnail 90 tall: a 180-tall
    		// texture gets 0.5 and a 45-tall one gets 2.0. The origin was set to the centre so the
    		// image scales around its middle.
    		thumbnail.setScale(90/thumbnail.getHeight());
            shapesGrid.addItem(shapeCell,type.fileName);
        }
        // Second pass: custom types only. Each uses the atlas named shape_ plus the part of its
        // file name before the first underscore, so a type named star_big would use shape_star.
        for(ShapeType type:ShapeType.values()){
        	if(!type.custom || type.equals(ShapeType.UNKNOWN)) continue;
        	System.out.println("load shape: "+type.fileName);
        	AssetLoader.useAtlas("shape_"+type.fileName.split("_")[0]);
            HudWidget shapeCell = ContainerBuilder.create()
                    .withSize(95,95)
                    .addChildren(ImageBuilder.create()
                            .withTexturePath(type.fileName)
                            .withLayoutIndex(1)
                            .withOrigin(Align.center).withCellName("shape"),
							LabelBuilder.create().withText(type.fileName).withFontScale(0.4f).withPositionAndIndex(0,-20,Align.top | Align.center)
                    ).build();
    		Image thumbnail = shapeCell.find("shape",Image.class);
    		thumbnail.setScale(90/thumbnail.getHeight());
            shapesGridCustom.addItem(shapeCell,type.fileName);
        }
        // Centres the root container in the HUD.
        hud.setPosition(0,0,Align.center);
        // Runs once both passes are finished and no further thumbnail needs the shape atlases
        // chosen above.
        AssetLoader.resetAtlas();

    }
    /**
     * Used by the new action after confirmation. It loads level 0 from the easy folder.
     */
    private void resetLevel(){
        loadLevelNumber(0);
    }
    /**
     * The file the level on screen was loaded from: the prefix loadLevel sets plus the level number.
     */
    private String levelFile(){
        // With levelFolder set to easy/ and levelNumber 3, this yields editor/output/easy/3.
        return "editor/output/"+MainApp.levelFolder+levelNumber;
    }
    /**
     * Rereads the current level's own file, discarding any edits on screen. The load action uses
     * it.
     */
    private void reloadLevel(){
        loadLevel(levelFile(),levelNumber);
    }
    /**
     * Shows the width, rotation and position of the first selected actor when it is a Bar; other
     * selections leave the labels as they were. Width has one decimal and X and Y two, while
     * rotation is cut to a whole number, so 44.9 degrees shows as 44.
     */
    private void updateSelectedInfo(){
		if (selectedActors.size > 0) {
			Actor selectedActor = selectedActors.get(0);
			if (selectedActor instanceof Bar) {
				Bar barActor = (Bar) selectedActor;
				hud.find("editBar/lbW", Label.class).setText(String.format("%.1f", barActor.getWidth()));
				hud.find("editBar/lbR", Label.class).setText((int) barActor.getRotation());
				hud.find("editBar/lbX", Label.class).setText(String.format("%.2f", barActor.getX()));
				hud.find("editBar/lbY", Label.class).setText(String.format("%.2f", barActor.getY()));
                // Any call that finds a Bar first in the selection marks the level dirty. This
                // includes selecting a bar through selectBar and keyboard nudges.
                clean = false;
            }
		}

    }
    /**
     * The int cast cuts the board size to whole numbers, so a width of 7.9 would show as 7.
     */
    private void refreshBoardInfo(){
        hud.find("bars/lbBoardW",Label.class).setText((int)board.getWidth());
        hud.find("bars/lbBoardH",Label.class).setText((int)board.getHeight());
    }
    /**
     * The identity check keeps one entry per actor even when the same actor is added twice.
     */
    public void addToSelection(Actor actor) {
		if (!selectedActors.contains(actor, true))
			selectedActors.add(actor);
	}
    /**
     * Empties the stage and the selection, then rebuilds every group in draw order: board, twenty
     * bar layers, holes, extra. Each LayerRow is pointed at its new Group here, which keeps rows
     * and groups paired by index. Finally, the bar list is rebuilt from the now empty current
     * layer.
     */
    void createLayers() {
		// Removes the previous board, bars and holes from the stage, so only the groups created
		// below are drawn.
		stage.clear();
		selectedActors.clear();
		boardLayer = new Group();
		stage.addActor(boardLayer);
		// one group of bars per layer
		layersGroup = new Group();
		for (int j = 0; j < 20; j++) {
			Group barLayer = new Group();
			layersGroup.addActor(barLayer);
			// Uses an absolute path from MainApp.getHud(), unlike the hud-relative finds
			// elsewhere, but it names the same rows.
			MainApp.getHud().find("editor/layers/grid/layer" + j,LayerRow.class).setLayer(barLayer);
		}
		stage.addActor(layersGroup);
		holesGroup = new Group();
		stage.addActor(holesGroup);
		extraGroup = new Group();
		stage.addActor(extraGroup);

        // Needed because the bar list still holds rows and targets for bars in the groups that
        // were just removed.
        refreshBarsLayer();
	}
     public void clearSelection(){
		selectedActors.clear();

	}
	/**
	 * Needs createLayers to have run first, because boardLayer receives the new GridOverlay.
	 * Centring at 0,0 puts the board's middle at the camera position set in create().
	 */
	public void createBoard(float width, float height, float boardBorder) {
		board = new GridOverlay(width, height);
		boardLayer.addActor(board);
		board.setPosition(0, 0, Align.center);
		// The boardBorder argument is passed through as the grid scale. loadLevel passes 1.
		board.setGridScale(boardBorder);
	}
	/**
	 * Adds a hole centred at x,y and rebuilds the hole list, so the new hole gets the last row,
	 * hole<n>.
	 */
	public void addHole(float x, float y) {
		Hole hole = new Hole();
		holesGroup.addActor(hole);
		hole.setPosition(x, y,Align.center);
		// The name comes from System.nanoTime, so holes added at different moments get different
		// names.
		hole.setHoleName(System.nanoTime()+"");
		refreshHolesBoard();
	}

	/**
	 * Builds a bar of the named shape with the given size, centred at x,y and turned by rotate
	 * degrees, and adds it to group barLayer. barLayer must be 0 to 19.
	 */
	public Bar createBar(String barName, int barLayer,float x, float y, float width, float height,float rotate) {
		ShapeType type = ShapeType.fromName(barName);
		System.out.println("create bar : "+ type);
		Group layerGroup = getLayerGroup(barLayer);
		Bar barActor = new Bar(type);
		// The size is set before the centred position because placement with Align.center
		// subtracts half the current width and height. Swapping the two lines would shift the bar
		// off x,y.
		barActor.setBarSize(width, height);
		barActor.setPosition(x,y,Align.center);
		barActor.setRotation(rotate);

		layerGroup.addActor(barActor);
		System.out.println("new bar pos: "+barActor.getX()+"/"+barActor.getY());
		return barActor;
	}
	/**
	 * Builds a new bar from a ShapeType's own vertices; addBar uses this. The size is derived from
	 * those vertices with LevelModelNew.getBodySize, and the bar is centred at x,y. A type without
	 * vertices is reported to the console when it is visible and to Logger, and the method returns
	 * null.
	 */
	public Bar createShape(ShapeType shape, int barLayer, float x,float y,float rotate)
	{
		Bar barActor = new Bar(shape);
        Group layerGroup = getLayerGroup(barLayer);
        layerGroup.addActor(barActor);
        System.out.println("create shape vertices: "+shape.vertices);
        if(shape.vertices == null) {
        	if(MainApp.console.isVisible()){
				MainApp.console.log("Shape "+shape.fileName+" don't have vertices. Config vertices please",LogLevel.ERROR);
			}
        	Logger.log("Shape "+shape.fileName+" don't have vertices. Config vertices please");
        	return null;
        }
        // Each vertex is copied, so the bar gets its own Vector2 objects instead of the ones held
        // by the ShapeType.
        List<Vector2> listVertices = new ArrayList<Vector2>();
        for(Vector2 vector:shape.vertices){
            listVertices.add(vector.cpy());
        }
        barActor.setPoints(listVertices);
        Vector2 size = LevelModelNew.getBodySize(listVertices);
        // The size is set before positioning for the same Align.center reason as in createBar.
        barActor.setBarSize(size.x, size.y);
        barActor.setPosition(x, y,Align.center);
		barActor.setRotation(rotate);
		return barActor;
		
	}
	/**
	 * index is the layer number. Valid values are 0 to 19, the twenty groups that createLayers
	 * adds.
	 */
	public Group getLayerGroup(int index) {

		return (Group) layersGroup.getChild(index);
	}
	
	/**
	 * Called once from create(), before any load or new action can send the confirmHandler show
	 * event.
	 */
	public void createConfirmPopup() {
		new ConfirmSavePopup();
	}
	/**
	 * Compares by identity, the same test that contains(actor, true) applies elsewhere.
	 */
	public boolean isSelected(Actor actor){
		for(Actor selected:selectedActors){
			if(selected == actor) return true;
		}
		return false;
	}
    /**
     * Loads from the easy folder in every case, so levelFolder becomes easy/.
     */
    public void loadLevelNumber(int index) {
        loadLevel("editor/output/easy/"+index,index);
    }
	/**
	 * Replaces everything on the stage with the level at path. levelNumber and levelFolder are set
	 * first so that levelFile later names this file. createLayers must run before createBoard and
	 * before any hole or bar is added, and the lists are rebuilt only once all actors exist.
	 */
	public void loadLevel(String path,int level) {
        levelNumber = level;
        // Any path containing easy selects easy/, and any other path selects hard/. For example,
        // editor/output/easy/3 gives easy/ and editor/output/hard/7 gives hard/.
        if(path.contains("easy"))
            MainApp.levelFolder = "easy/";
        else
            MainApp.levelFolder = "hard/";
		// The bracketed tag is libGDX colour markup applied to the level number.
		hud.find("level",Label.class).setText("Level: [#00EA23]"+level);

        LevelModelNew model = new LevelModelNew(path);
		createLayers();

		LevelModelNew.BoardModel boardModel = model.board;

		// The board size comes from the file, and the grid scale is fixed at 1.
		createBoard(boardModel.width,boardModel.height,1);
		gameTime = boardModel.gameTime;
        refreshBoardInfo();
		
		/*
		 * <<----------Load holes--------->>
		 * 
		 */
		for (int i = 0; i < model.boardholes.size(); i++) {
			// Hole positions in the model are centres, matching saveLevel, which writes getX and
			// getY with Align.center.
			LevelModelNew.BoardHoleModel holeModel = model.boardholes.get(i);
			
			Hole hole = new Hole();
			hole.setHoleName(holeModel.id);
			hole.setPosition(holeModel.localPosition.x, holeModel.localPosition.y,Align.center);
			hole.setBoltPresent(holeModel.isHaveBolt);
            hole.setHasReward(holeModel.rewarded);
            hole.setMarked(holeModel.onBoardOnly);
            // A key is placed only when the hole is marked both locked and with a bolt. Otherwise
            // keyPosition is not read.
            if(holeModel.isBoltLocked && holeModel.isHaveBolt)
                hole.lockWithKey(holeModel.keyPosition.x,holeModel.keyPosition.y);
			// Holes are added in file order, so each hole's row index matches its place in the
			// boardHoles array.
			holesGroup.addActor(hole);
		}
		/*
		 * <<--------------Loading bars-------------->>
		 * 
		 */
		for (int i = 0; i < model.bars.size(); i++) {
            LevelModelNew.BarModel barModel = model.bars.get(i);
			// The bar size is computed from its stored vertices with getBodySize.
			Vector2 barSize = LevelModelNew.getBodySize(barModel.vertices);
			// createBar looks the shape up by name and appends the bar to its layer group, so bars
			// keep the layer and child order they had in the file.
			Bar barActor = createBar(barModel.name,barModel.layer,barModel.localPosition.x,barModel.localPosition.y,barSize.x,barSize.y,barModel.rotation);
            if(barActor != null)
			    barActor.setPoints(barModel.vertices);
            if(barModel.bombs != null && barModel.bombs.size() > 0){
                for (int j = 0; j < barModel.bombs.size(); j++) {
                    // Each bomb entry becomes a bomb at that offset. saveLevel writes at most one
                    // bomb per bar.
                    barActor.addBomb(barModel.bombs.get(j).x,barModel.bombs.get(j).y);
                }
            }
		}
        // The lists are rebuilt only after every actor exists, so the rows and bindings cover the
        // whole level.
        refreshHolesBoard();
        refreshBarsLayer();
        // a level just loaded has no unsaved changes
        clean = true;
	}

	/**
	 * Writes the level on screen to levelFile() as local JSON in the form LevelModelNew reads.
	 * Holes, bars and keys are saved by their centres; bar points and the bomb offset stay relative
	 * to the bar's centre, as loadLevel hands them back.
	 */
	public void saveLevel() {
		// The whole document is built in memory first and the file is written only after the JSON
		// is complete, so an exception leaves the previous file untouched.
		StringWriter text = new StringWriter();
		JsonWriter json = new JsonWriter(text);
		try {
			// The board object holds w, h, a gridSize of 1 and gameTime. pop closes it before the
			// arrays begin.
			json.object().object("board").set("w", board.getWidth()).set("h", board.getHeight())
					.set("gridSize", 1).set("gameTime", gameTime).pop();
			json.array("boardHoles");
			// Holes are written in group order, the same order in which loadLevel adds them back.
			for (Actor actor : holesGroup.getChildren()) {
				Hole hole = (Hole) actor;
				json.object().set("id", hole.getHoleName()).set("x", hole.getX(Align.center)).set("y", hole.getY(Align.center))
						.set("isHaveBolt", hole.hasBoltPresent()).set("rewarded", hole.isRewarded())
						.set("isBoltLocked", hole.isLocked()).set("onBoardOnly", hole.isMarked());
				// Key coordinates are written only for locked holes, as the key image's centre.
				if (hole.isLocked())
					json.set("keyx", hole.getKeyImage().getX(Align.center)).set("keyy", hole.getKeyImage().getY(Align.center));
				json.pop();
			}
			// This pop closes boardHoles. The bars array then opens at the same level as board.
			json.pop().array("bars");
			// Walks layers 0 to 19 and each layer's children in order, recording the layer index.
			// This way a bar's layer and its stacking within the layer survive a reload.
			for (int i = 0; i < 20; i++) {
				for (Actor actor : getLayerGroup(i).getChildren()) {
					Bar bar = (Bar) actor;
					json.object().set("layer", i).set("x", bar.getX(Align.center)).set("y", bar.getY(Align.center))
							.set("rotation", bar.getRotation()).set("w", bar.getWidth()).set("h", bar.getHeight())
							.set("name", bar.getModel().fileName).array("vertices");
					for (Vector2 point : bar.getPoints())
						json.object().set("x", point.x).set("y", point.y).pop();
					// Closes vertices and opens bombs, which stays empty for a bar without a bomb.
					json.pop().array("bombs");
					if (bar.hasBomb())
						json.object().set("x", bar.getBomb().offset.x).set("y", bar.getBomb().offset.y).pop();
					// The first pop closes bombs and the second closes the bar object.
					json.pop().pop();
				}
			}
			// Closes the bars array and then the root object. One pop fewer would leave the root
			// object unclosed.
			json.pop().pop();
		} catch (IOException e) {
			// JsonWriter methods declare IOException even when writing to a StringWriter, so the
			// exception is rethrown unchecked.
			throw new GdxRuntimeException(e);
		}
		// Passing false overwrites the file under local storage instead of appending to it.
		Gdx.files.local(levelFile()).writeString(text.toString(), false);
		// Only a completed write clears the unsaved-changes flag.
		clean = true;
	}

	/**
	 * Rebuilds the bars list from the current layer. It adds one BarRow per bar, keyed bar<i> by
	 * the bar's child index and bound to selectBar with that index, followed by the saved Add Bar
	 * row. Because keys and bindings follow the index, the list must be rebuilt whenever bars are
	 * added to a layer or a different layer is shown.
	 */
	public void refreshBarsLayer() {
        HudList gridBars = hud.find("bars/grid",HudList.class);
        // Taken out before clearItems so that the same Add Bar actor can be added back at the end.
        Actor addBarActor=gridBars.getItem("addBar",Actor.class);
        gridBars.clearItems();
		// The layer group is taken from the LayerRow rather than from layersGroup, which relies on
		// createLayers having paired them.
		Group layerGroup = hud.find("layers/grid/layer"+layerIndex,LayerRow.class).getLayer();
		Array<Actor> children = layerGroup.getChildren();
        for (Actor actor:children){
            Bar barActor = (Bar) actor;
            // The bar's position in its layer group, which selectBar later uses to find this row
            // again.
            int index = children.indexOf(actor,true);
            BarRow barWidget = new BarRow(children.indexOf(actor,true),barActor.hasBomb());
            gridBars.addItem(barWidget,"bar"+index);
            barWidget.setTarget(actor);
            // The binding for bar<i> is registered again on every rebuild.
            MainApp.getHud().bind("editor/bars/grid/bar"+index,"editorHandler","selectBar",index,null);
        }
        gridBars.addItem(addBarActor,"addBar");
	
	}

	/**
	 * Rebuilds the hole list. Each hole gets a HoleRow keyed hole<i> by its index in holesGroup,
	 * carrying its bolt, reward and marked flags, plus a selectHole binding with that index.
	 */
	public void refreshHolesBoard() {
        HudList gridHoles = hud.find("board/grid",HudList.class);
        gridHoles.clearItems();
        Array<Actor> children = holesGroup.getChildren();
        for (Actor actor : children) {
            int index = children.indexOf(actor, true);
            Hole hole = (Hole) actor;
			HoleRow holeWidget = new HoleRow(hole, index,hole.hasBoltPresent(),hole.isRewarded(),hole.isMarked());
			gridHoles.addItem(holeWidget, "hole" + (index));
			MainApp.getHud().bind("editor/board/grid/hole"+index,"editorHandler","selectHole",index,null);
		}

	}
    /**
     * Does nothing when the actor is not in the selection.
     */
    public void removeFromSelection(Actor actor) {
		if (selectedActors.contains(actor, true))
			selectedActors.removeValue(actor, true);
	}

    /**
     * The width argument is the target width. Plain "bar_" shapes scale only in x unless square
     * mode is on; for example, going from 2.0 to 2.1 gives x factor 1.05 and y factor 1.
     */
    public void resizeBar( Bar actor, float width) {
		// The factor is the target width over the current width, and scalePoints applies it to the
		// bar's points.
		float factor = width / actor.getWidth();
		// plain bars stretch only in width unless square mode is on
		if (actor.getModel().fileName.contains("bar_") && !isSquare)
			actor.scalePoints(factor, 1.0f);
		else
			actor.scalePoints(factor, factor);
        System.out.println("bar vertices: "+actor.getPoints());
	}

    /**
     * Single entry point for HUD actions and actor events, chosen by the action name. index is the
     * int given at bind time or by the caller, and data carries the clicked Bar, Hole or ShapeType
     * when a case needs one. Action names not listed fall through the switch and do nothing.
     */
    @Override
    public void onActorEvent(Actor actor, String action, int index, Object data) {
        switch (action){
			case "updateBarInfo":
				updateSelectedInfo();
				break;
			// These two cases let other widgets ask for a list rebuild by action name.
			case "loadHoleBoard":
                refreshHolesBoard();
            break;
            case "loadBarLayer":
                refreshBarsLayer();
                break;
            case "save":
                // Nothing is saved before the first level has been loaded.
                if(board == null){
                    System.out.println("board null");
                    return;
                }
                saveLevel();
                break;
            case "load":
                if(board == null){
                    System.out.println("board null");
                    return;
                }
                // Unsaved changes are confirmed first, as for "new".
                if (!clean) {
                    // Hands the reload over as a Runnable instead of running it here, so the level
                    // is discarded only through the confirm handler.
                    MainApp.getHud().sendEvent("confirmHandler", "show", levelNumber, (Runnable)()->{reloadLevel();});
                    return;
                }
                reloadLevel();
                break;
            case "new":
                if (!clean) {
                    MainApp.getHud().sendEvent("confirmHandler", "show", levelNumber, (Runnable)()->{resetLevel();});
                    return;
                }
                // Same effect as resetLevel: level 0 from the easy folder.
                loadLevelNumber(0);
                break;
            case "isSquare":
                 // Only the flag changes. Bars already resized keep their current points.
                 isSquare = hud.find("editBar/isSquare", CheckBox.class).isChecked();
                break;

            case "plusW":
                for(Actor selected:selectedActors){
                    if(selected instanceof Bar){
                        // The step is 0.1 times index: plusW adds 0.1 and plusW1 (index 10) adds
                        // 1.0 to every selected bar.
                        resizeBar((Bar)selected,selected.getWidth()+0.1f*index);
                    }
                }
                break;
            case "minusW":
                for(Actor selected:selectedActors){
                    if(selected instanceof Bar){
                        // Shrinking stops at 1.3. A 2.0 bar with step 10 targets max(1.3, 1.0) =
                        // 1.3, so resizeBar scales it by 0.65.
                        resizeBar((Bar)selected,(float)Math.max(1.3,selected.getWidth()-0.1f*index));
                    }
                }
                break;
            case "plusR":
                // Rotation moves by index degrees with no wrapping, so repeated presses can take
                // it past 360.
                for(Actor selected:selectedActors){
                    if(selected instanceof Bar)
                    selected.setRotation(selected.getRotation() + 1.0f * index);
                }
                break;
            case "minusR":
                for(Actor selected:selectedActors){
                    if(selected instanceof Bar)
                        selected.setRotation(selected.getRotation()-1.0f*index);
                }
                break;
            case "addBar":
                // Needs a loaded level and a chosen shape.
                if(layersGroup == null) {
                    System.out.println("level is null");
                    return;
                }
                if(selectedShape == null) {
                    System.out.println("select shape");
                    return;
                }
                // Highlights the target layer's row, creates the shape at the origin with no
                // rotation, then relists the layer so the new bar's row appears.
                hud.find("layers/grid/layer"+layerIndex,LayerRow.class).setSelected(true);
                createShape(ShapeType.fromName(selectedShape.fileName),layerIndex,0,0,0);
                refreshBarsLayer();
                clean = false;
                break;
            case "selectBar":
                LayerRow layerWidget = hud.find("layers/grid/layer"+layerIndex,LayerRow.class);
                // A Bar in data means the event came with the bar itself. Otherwise index is a row
                // number in the current layer's list.
                if(data instanceof Bar) {
					// Without shift the bar toggles its selection. With shift, selectExclusive is
					// called with the same toggled value.
					if(!Gdx.input.isKeyPressed( Input.Keys.SHIFT_LEFT)&&!Gdx.input.isKeyPressed( Input.Keys.SHIFT_RIGHT)) {
						((Bar) data).setSelected(!selectedActors.contains(((Bar) data), true));
					}else
						((Bar) data).selectExclusive(!selectedActors.contains(((Bar) data), true));
                    // The bar's layer is its parent's index in layersGroup. Switching to that
                    // layer through selectLayer rebuilds the bar list, which has to happen before
                    // row bar<i> is looked up.
                    Array<Actor> layers = layersGroup.getChildren();
					int barLayerIndex = layers.indexOf(((Bar)data).getParent(),true);
                    onActorEvent(null,"selectLayer",barLayerIndex,null);
					int i = ((Bar)data).getParent().getChildren().indexOf((Actor) data, true);
					hud.find("bars/grid/bar"+i,BarRow.class).setSelected(true);
					
                    // Scrolls the layer list to match, so layer 5 gives 5/20 = 0.25.
                    hud.find("layers/grid",HudList.class).setScrollPercentY(barLayerIndex/20f);

                }else{
                    // Clears the highlight on every row of the current layer, then highlights row
                    // index and empties selectedActors before selecting that row's bar.
                    for(int i = 0 ;i<layerWidget.getLayer().getChildren().size;i++){
                        BarRow widget = hud.find("bars/grid/bar"+i,BarRow.class);
                        widget.setSelected(false);
                    }
                    BarRow barWidget = hud.find("bars/grid/bar"+index,BarRow.class);
                    barWidget.setSelected(true);
					selectedActors.clear();
                    ((Bar)barWidget.getTarget()).setSelected(true);
                }
				// Runs on both paths and reads whichever actor is now first in selectedActors.
				updateSelectedInfo();
                break;
            case "selectHole":
                // Every hole row loses its highlight first, on both paths.
                for(int i = 0 ;i<holesGroup.getChildren().size;i++){
                    HoleRow widget = hud.find("board/grid/hole"+i,HoleRow.class);
                    widget.setSelected(false);
                }
                if(data instanceof Hole) {
					if(!Gdx.input.isKeyPressed( Input.Keys.SHIFT_LEFT)&&!Gdx.input.isKeyPressed( Input.Keys.SHIFT_RIGHT)) {
						((Hole) data).setSelected(!selectedActors.contains(((Hole) data), true));
					}else
						((Hole) data).selectExclusive(!selectedActors.contains(((Hole) data), true));
					int i = ((Hole)data).getParent().getChildren().indexOf((Actor) data, true);
					hud.find("board/grid/hole"+i,HoleRow.class).setSelected(true);
					// The scroll fraction is the hole's index over the hole count, so hole 2 of 8
					// gives 0.25.
					hud.find("board/grid",HudList.class).setScrollPercentY(i/(float)((Hole)data).getParent().getChildren().size);

                }else{
					HoleRow holeWidget = hud.find("board/grid/hole"+index,HoleRow.class);
					holeWidget.setSelected(true);
					((Hole) holeWidget.getTarget()).setSelected(true);
                }
                break;
            case "selectLayer":
                // Highlights only the chosen row, stores the layer index and shows it in the bars
                // panel, then lists that layer's bars.
                for(int i = 0 ;i<20;i++){
                    LayerRow widget = hud.find("layers/grid/layer"+i,LayerRow.class);
                    widget.setSelected(i==index);
                    layerIndex = index;
                    hud.find("bars/layerId",Label.class).setText("Layer ID: [#00EA23]"+index);
                }
                refreshBarsLayer();
                break;
            case "showHideLayers":
                    // The event actor is cast to CheckBox, so this action has to come from the
                    // checkbox itself. The resulting visibility is applied to all twenty layers.
                    boolean visible = ((CheckBox)actor).isChecked();
                for(int i=0;i<20;i++){
                    hud.find("layers/grid/layer"+i,LayerRow.class).setLayerVisible(visible);
                }
                break;
            case "isCustomShape":
                // Both grids sit in the same spot, and the checkbox decides which one is shown.
                CheckBox checkBox = hud.find("shapes/isCustomShape",CheckBox.class);
                Actor grid = hud.find("shapes/grid",HudList.class);
                Actor gridCustom = hud.find("shapes/gridCustom", HudList.class);
                grid.setVisible(!checkBox.isChecked());
                gridCustom.setVisible(checkBox.isChecked());
				break;
            case "selectShape":
                // Only the chosen cell keeps its debug outline, which marks the current shape.
                // Every other cell has debug switched off.
                selectedShape = (ShapeType)data;
                for (ShapeType type:ShapeType.values()){
                	if(type.equals(ShapeType.UNKNOWN)) continue;
                	
                	// Picks the list from the type's custom flag, matching where buildUi added the
                	// cell.
                	Actor shape =type.custom?hud.find("shapes/gridCustom/"+type.fileName,Actor.class):hud.find("shapes/grid/"+type.fileName,Actor.class);
                		shape.setDebug(type.equals(selectedShape));

                }
                break;
            case "addHole":
                if(layersGroup == null) {
                    System.out.println("level is null");
                    return;
                }
                // New holes start at the board centre, 0,0.
                addHole(0,0);
                clean = false;
                break;
            case "plusBoardW":
                if(board == null){
                    System.out.println("board null");
                    return;
                }
                    // setWidth keeps the lower-left corner in place, so re-centring is needed or
                    // the board would grow only to the right.
                    board.setWidth(board.getWidth()+1);
                    board.setPosition(0,0,Align.center);
                refreshBoardInfo();
                break;
            case "minusBoardW":
                if(board == null){
                    System.out.println("board null");
                    return;
                }
               // Shrinks by one unit and re-centres for the same reason as when growing.
               board.setWidth(board.getWidth()-1);
              board.setPosition(0,0,Align.center);
                refreshBoardInfo();
                break;
            case "plusBoardH":
                if(board == null){
                    System.out.println("board null");
                        return;
                    }
                // Height works like width: one unit per press, then re-centre.
                board.setHeight(board.getHeight()+1);
                board.setPosition(0,0,Align.center);
                refreshBoardInfo();
                break;
            case "minusBoardH":
                if(board == null){
                        System.out.println("board null");
                        return;
                    }
                board.setHeight(board.getHeight()-1);
                board.setPosition(0,0,Align.center);
                refreshBoardInfo();
                break;
            case "holePositionChange":
                // The hole's index in its group gives its row. A hole with no parent has no row
                // and is ignored.
                Actor holeActor = (Hole)data;
                if(holeActor.getParent() == null) return;
                int i = holeActor.getParent().getChildren().indexOf((Actor) data, true);
                HoleRow holeWidget = hud.find("board/grid/hole"+i,HoleRow.class);
                    if(holeWidget != null){
                        // The labels receive the hole's lower-left x and y, not its centre.
                        holeWidget.updateLabels(holeActor.getX(),holeActor.getY());
                    }
                break;
        }

    }
    /**
     * Arrow keys move every selected actor by 0.1 stage units, or 0.01 with either shift held,
     * then refresh the labels. The key is still passed on to the base screen.
     */
    @Override
    public boolean keyDown(int keycode) {
       // holding shift moves the selection in finer steps
        for(Actor actor:selectedActors){
            // Reset for each actor, so the shift division is applied once per actor.
            float value = 0.1f;
            if(keycode == Input.Keys.DPAD_LEFT){
                if(Gdx.input.isKeyPressed( Input.Keys.SHIFT_LEFT)||Gdx.input.isKeyPressed( Input.Keys.SHIFT_RIGHT)){
                    value/=10;
                }
                actor.setX(actor.getX() - value);
                updateSelectedInfo();
            }else if(keycode == Input.Keys.DPAD_RIGHT){
                if(Gdx.input.isKeyPressed( Input.Keys.SHIFT_LEFT)||Gdx.input.isKeyPressed( Input.Keys.SHIFT_RIGHT)){
                    value/=10;
                }
                actor.setX(actor.getX() + value);
                updateSelectedInfo();
            }else if(keycode == Input.Keys.DPAD_UP){
				if(Gdx.input.isKeyPressed( Input.Keys.SHIFT_LEFT)||Gdx.input.isKeyPressed( Input.Keys.SHIFT_RIGHT)){
					value/=10;
				}
                actor.setY(actor.getY() + value);
                updateSelectedInfo();
            }else if(keycode == Input.Keys.DPAD_DOWN){
				if(Gdx.input.isKeyPressed( Input.Keys.SHIFT_LEFT)||Gdx.input.isKeyPressed( Input.Keys.SHIFT_RIGHT)){
					value/=10;
				}
                actor.setY(actor.getY() - value);
                updateSelectedInfo();
            }
        }
        return super.keyDown(keycode);
    }

    /**
     * W, A, S and D mirror the arrow keys: a and d move x, w and s move y. Capitals are accepted
     * because holding shift types them, and shift is exactly the 0.01 fine-step case.
     */
    @Override
    public boolean keyTyped(char character) {
        for(Actor actor:selectedActors){
            float value = 0.1f;
            if(character == 'a' || character =='A'){
                if(Gdx.input.isKeyPressed( Input.Keys.SHIFT_LEFT)||Gdx.input.isKeyPressed( Input.Keys.SHIFT_RIGHT)){
                    value/=10;
                }
                actor.setX(actor.getX() - value);
                updateSelectedInfo();
            }else if(character == 'd' || character == 'D'){
                if(Gdx.input.isKeyPressed( Input.Keys.SHIFT_LEFT)||Gdx.input.isKeyPressed( Input.Keys.SHIFT_RIGHT)){
                    value/=10;
                }
                actor.setX(actor.getX() + value);
                updateSelectedInfo();
            }else if(character == 'w' || character == 'W'){
				if(Gdx.input.isKeyPressed( Input.Keys.SHIFT_LEFT)||Gdx.input.isKeyPressed( Input.Keys.SHIFT_RIGHT)){
					value/=10;
				}
                actor.setY(actor.getY() + value);
                updateSelectedInfo();
            }else if(character == 's' || character ==  'S'){
				if(Gdx.input.isKeyPressed( Input.Keys.SHIFT_LEFT)||Gdx.input.isKeyPressed( Input.Keys.SHIFT_RIGHT)){
					value/=10;
				}
                actor.setY(actor.getY() - value);
                updateSelectedInfo();
            }
        }
        // The character is still handed to the base screen afterwards.
        return super.keyTyped(character);
    }

    @Override
    public void render(float delta) {
        ScreenSize.clearScreen();
        // act runs before draw, so changes made during this frame are drawn at once.
        stage.act(delta);
        stage.draw();
        ScreenSize.updateStage();
    }

    @Override
    public void update() {
    }

    /**
     * Builds everything once, guarded by initialized. The stage must exist before buildUi, and
     * buildUi must run before registerCommands, whose bindings point at the cells it builds. Every
     * call, first or later, adds the HUD to the ui layer.
     */
    @Override
    public void create() {
        if(!initialized) {

            // The viewport is the world size divided by 35; a 700 by 420 world, for example, gives
            // 20 by 12 units. A PolygonSpriteBatch is created for the stage.
            stage = new Stage(new ExtendViewport(ScreenSize.getWorldWidth()/35, ScreenSize.getWorldHeight()/35),new PolygonSpriteBatch(){});
            // Placing the camera at the origin puts actors centred at 0,0 in the middle of the
            // view.
            stage.getCamera().position.set(0,0,0);
            // The stage is added first, so it sees input before the ScreenSize processor. A libGDX
            // multiplexer stops at the first processor that handles an event.
            InputMultiplexer multiplexer = new InputMultiplexer();
            multiplexer.addProcessor(stage);
            multiplexer.addProcessor(ScreenSize.getInputProcessor());
            Gdx.input.setInputProcessor(multiplexer);

			// The console's input handling is reset right after this screen installs its own
			// processor, and GameSetup becomes its command executor.
			MainApp.console.resetInputProcessing();
			MainApp.console.setCommandExecutor(new GameSetup());
			
            buildUi();

            createConfirmPopup();

            registerCommands();
            initialized = true;
        }
        ScreenSize.addActor(LayerType.ui, MainApp.getHud());
    }

    @Override
    public void dispose() {
        // Stage.dispose does not free a batch passed to its constructor, so the PolygonSpriteBatch
        // is disposed separately.
        stage.dispose();
        stage.getBatch().dispose();
    }
}
