/*
 * Owns a single scene2d Stage, built on an ExtendViewport and a PolygonSpriteBatch, with one
 * LayerGroup per LayerType value, and drives it once per frame. init must run first: it builds the
 * shader, batches, camera and input chain, then the layer groups that the other accessors reach
 * through the stage or LayerType. Each render or updateStage call scales the frame delta by
 * timeScale, re-sorts layers that have a comparator, runs the tagged updaters, then acts and draws
 * the stage. Updaters are callbacks kept by tag in a shared map, and one removes itself by
 * returning true.
 */
package com.core.util;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Sort;
import com.badlogic.gdx.utils.viewport.ExtendViewport;

import java.util.Comparator;

public final class ScreenSize {
    private static SpriteBatch spriteBatch;
    private static PolygonSpriteBatch polyBatch;
    /**
     * scaledDelta holds the delta used by the last render or updateStage call; for example, a
     * 0.016 s frame at timeScale 0.5 gives 0.008.
     */
    private static float cameraOffsetX, cameraOffsetY, scaledDelta;
    /**
     * Sum of every scaled delta since load, kept as a double so precision holds as it grows.
     */
    private static double elapsedTime;
    public static ShaderProgram defaultShader;
    private static com.badlogic.gdx.utils.StringBuilder builder = new com.badlogic.gdx.utils.StringBuilder();
    private static Color clearColor = Color.BLACK;

    /**
     * Per-frame callback; returning true makes runUpdaters drop it from the map after this call.
     */
    public interface Updater {
        boolean update(float delta);
    }

    private static int targetFps = 60;

    private static long frameCount = 0;
    private static Stage stage;
    private static InputMultiplexer multiplexer;
    private static boolean updatesPaused = false;
    private static float fixedFrameTime = 1f / 30f;
    /**
     * Maps each tag to one updater, so adding under an existing tag replaces the old updater.
     */
    private static ObjectMap<String, Updater> updaters = new ObjectMap<>();

    private static float timeScale = 1f;

    /**
     * Reorders the group's children in place; scene2d draws children in list order, so the
     * comparator decides what ends up on top.
     */
    public static void sortGroup(Group g, Comparator<? super Actor> comp) {
        Sort.instance().sort(g.getChildren(), comp);
    }

    public static void sortLayer(LayerType layer) {
        sortGroup(getLayer(layer), layer.getComparator());
    }

    private static void sortAllLayers() {
        LayerType[] values = LayerType.values();
        // Layers whose type gives no comparator keep their insertion order.
        for (int i = 0; i < values.length; i++)
            if (values[i].getComparator() != null)
                sortLayer(values[i]);
    }

    private static void runUpdaters(float delta) {
        // While updatesPaused is set no updater runs, but the stage is still acted and drawn.
        if (!updatesPaused) {
            for (Updater un : updaters.values())
                if (un.update(delta)) {
                    // The tag is looked up by identity rather than equals, so the entry removed is
                    // the one holding this exact object.
                    updaters.remove(updaters.findKey(un, true));
                }
        }
    }

    public static void addActor(LayerType layer, Actor actor) {
        getLayer(layer).addActor(actor);
    }

    public static void clearLayers() {
        LayerType[] arr = LayerType.values();
        for (int i = 0; i < arr.length; i++)
            clearLayer(arr[i]);
        // Asks the JVM to collect the actors just dropped; the JVM treats this only as a hint.
        System.gc();
    }

    public static void clearScreen() {
        // The colour is black until setClearColor changes it, and only the colour buffer is
        // cleared.
        Gdx.gl.glClearColor(clearColor.r, clearColor.g, clearColor.b, clearColor.a);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
    }

    public static void clearLayer(LayerType type) {
        getLayer(type).clear();
    }

    public static void clearInputListeners() {
        getRoot().clearListeners();
    }

    public static ShaderProgram createShader() {
        ShaderProgram s = new ShaderProgram("attribute vec4 a_position;\n" +
                "attribute vec4 a_color;\n" +
                "attribute vec2 a_texCoord0;\n" +
                "uniform mat4 u_projTrans;\n" +
                "varying vec4 v_color;\n" +
                "varying vec2 v_texCoords;\n" +
                "\n" +
                "void main()\n" +
                "{\n" +
                "   v_color = a_color;\n" +
                "   v_color.a = v_color.a * (255.0/254.0);\n" +
                "   v_texCoords = a_texCoord0;\n" +
                "   gl_Position =  u_projTrans * a_position;\n" +
                "}\n", "#ifdef GL_ES\n" +
                "#define LOWP lowp\n" +
                "precision mediump float;\n" +
                "#else\n" +
                "#define LOWP \n" +
                "#endif\n" +
                "varying LOWP vec4 v_color;\n" +
                "varying vec2 v_texCoords;\n" +
                "uniform sampler2D u_texture;\n" +
                "void main()\n" +
                "{\n" +
                "  gl_FragColor = v_color * texture2D(u_texture, v_texCoords);\n" +
                "}");
        // A shader that fails to compile throws with the GL log, and since init builds it first,
        // init fails before any batch exists.
        if (!s.isCompiled()) {
            throw new IllegalArgumentException("Error compiling shader: " + s.getLog());
        }
        return s;
    }

    private static void initLayer(LayerType layer) {
        // Each layer gets a fresh group passed to its type's configure before it joins the stage,
        // so stage order, and with it draw order, follows enum order.
        LayerGroup g = new LayerGroup();
        layer.configure(g);
        stage.addActor(g);
    }

    public static OrthographicCamera getCamera() {
        // The cast holds because the ExtendViewport built in init creates an OrthographicCamera.
        return (OrthographicCamera) stage.getCamera();
    }

    public static float getScaledDelta() {
        return scaledDelta;
    }

    public static float getDeltaTime() {
        // Computed fresh from Gdx and the current timeScale on each call, whereas getScaledDelta
        // returns the value fixed by the last render.
        return Gdx.graphics.getDeltaTime() * timeScale;
    }

    public static int getScreenHeightPx() {
        // Stage.getHeight gives the viewport's world height, truncated here to an int.
        return (int) stage.getHeight();
    }

    public static LayerGroup getLayer(LayerType layer) {
        return layer.getGroup();
    }

    public static PolygonSpriteBatch getPolyBatch() {
        return polyBatch;
    }

    public static float getFrameTime() {
        // Returns the fixed 1/30 s value; nothing in this class changes it.
        return fixedFrameTime;
    }

    public static Stage getStage() {
        return stage;
    }

    // The HUD stage followed by InputHandler; screens with their own stage put it in front.
    public static InputProcessor getInputProcessor() {
        return multiplexer;
    }

    public static void setZoom(float zoom) {
        getCamera().zoom = zoom;
    }

    public static Group getRoot() {
        return stage.getRoot();
    }

    public static float getWorldHeight() {
        return getStage().getViewport().getWorldHeight();
    }

    public static float getWorldWidth() {
        return getStage().getViewport().getWorldWidth();
    }

    public static void init(float screenWidth, float screenHeight, float camOffsetX, float camOffsetY) {
        defaultShader = createShader();
        spriteBatch = new SpriteBatch();
        polyBatch = new PolygonSpriteBatch();
        cameraOffsetX = camOffsetX;
        cameraOffsetY = camOffsetY;
        // The stage draws through polyBatch; spriteBatch is built separately and not handed to it.
        stage = new Stage(new ExtendViewport(screenWidth, screenHeight), polyBatch);
        // setToOrtho centres the camera on the given size, and translate then shifts it by the
        // offsets; for example, 800x480 with offset (100, 0) puts the camera at (500, 240).
        getCamera().setToOrtho(false, screenWidth, screenHeight);
        getCamera().translate(camOffsetX, camOffsetY);

        multiplexer = new InputMultiplexer();
        // Order matters: the multiplexer offers each event to the stage first and passes it to
        // InputHandler only if the stage does not handle it.
        multiplexer.addProcessor(stage);
        multiplexer.addProcessor(new InputHandler());
        Gdx.input.setInputProcessor(multiplexer);
        // Keeps the Android back key from being handled by the system, so it reaches the input
        // processors.
        Gdx.input.setCatchKey(Input.Keys.BACK, true);

        // Layers must be built after the stage exists, since initLayer adds each group to it.
        initLayers();
        initHooks();
    }

    private static void initLayers() {
        LayerType[] arr = LayerType.values();
        for (int i = 0; i < arr.length; i++)
            initLayer(arr[i]);
    }

    public static void addUpdater(String tag, Updater updater) {
        // A null updater removes the tag instead of being stored.
        if (updater != null)
            updaters.put(tag, updater);
        else updaters.remove(tag);
    }

    public static void render() {
        // Each frame runs clear, sort, updaters, act and then draw, so actors added by updaters
        // are acted on this frame but not sorted until the next.
        clearScreen();
        scaledDelta = (Gdx.graphics.getDeltaTime() * timeScale);
        sortAllLayers();
        runUpdaters(scaledDelta);
        stage.act(scaledDelta);
        stage.draw();
        elapsedTime += scaledDelta;

    }

    /**
     * Runs the same steps as render but without clearing the screen, so whatever was drawn first
     * stays beneath the stage.
     */
    public static void updateStage() {
        scaledDelta = (Gdx.graphics.getDeltaTime()  * timeScale);
        sortAllLayers();
        runUpdaters(scaledDelta);
        stage.act(scaledDelta);
        stage.draw();
        elapsedTime += scaledDelta;

    }

    public static void setClearColor(Color clearColor) {
        ScreenSize.clearColor = clearColor;
    }
    public static void setTimeScale(float scale) {
        // Multiplies every later delta: 0 freezes acting and updater time, and 2 doubles it.
        timeScale = scale;
    }
    private static void initHooks() {

    }
}
