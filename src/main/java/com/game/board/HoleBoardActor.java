/*
 * Draws the board that holds the holes, creates a Box2D sensor for each hole, and turns touches
 * into hole clicks, rewarded-ad unlocks or screwing in a selected bolt. The constructor sets up
 * size and input. createBodies() builds the hole sensors and the ad buttons. execute() bakes the
 * board skin, with the holes cut out, into a texture. bakeTexture() sets the downscaled flag, and
 * draw() reads it: when the bake was halved, the hole textures are left out of the bake and drawn
 * every frame instead. BarActor also uses pixelsPerUnit to size its own hole spacing.
 */
package com.game.board;

import com.Logger;
import com.MainApp;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.graphics.glutils.GLFrameBuffer;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Shape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.ObjectMap;
import com.core.model.dto.BoardDto;
import com.core.util.AssetLoader;
import com.core.utils.hud.builder.ActorBuilder;
import com.core.utils.hud.builder.ImageBuilder;
import com.game.gamelogic.model.LevelModelNew;
import com.game.popup.BasePopup;

import java.util.ArrayList;
import java.util.List;

public class HoleBoardActor extends Actor implements Step {
    TextureRegion texture;
    /**
     * Pixels per world unit when the board texture is baked; a hole texture is one unit, so 50
     * pixels, at full scale.
     */
    public static int pixelsPerUnit = 50;
    Vector2 offset = new Vector2();
    List<Body> bodies;
    /**
     * True when the last bake was made at half size; draw() then draws the hole textures itself.
     */
    boolean downscaled;
    TextureRegion holeTexture;
    static Vector2 tempVector = new Vector2();

    /**
     * Ends up as the last hole in the list after createBodies, or stays null if there are no
     * holes.
     */
    public LevelModelNew.BoardHoleModel lastHole = null;
    List<LevelModelNew.BoardHoleModel> holes;
    private ShapeRenderer shapeRenderer;

    public HoleBoardActor(float w, float h, List<LevelModelNew.BoardHoleModel> holes) {
        setSize(w, h);
        // An alignment value of 1 is Align.center, so the origin goes to the middle of the board.
        setOrigin(1);
        this.holes = holes;
        shapeRenderer = new ShapeRenderer();
        shapeRenderer.setAutoShapeType(true);
        com.core.util.AssetLoader.useAtlas("play");

        holeTexture = MainApp.getAssetLoader().findRegion("play", "hole_effect_board");
        com.core.util.AssetLoader.resetAtlas();

        addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

                Vector2 point = new Vector2(x, y);
                // The touch is moved into stage coordinates and shifted by half the board size, so
                // it is measured from the board center, the same way the hole localPositions are.
                Vector2 offsetPos = MainApp.getPlayScreen().stage.getRoot().localToStageCoordinates(point).add(tempVector.set(-HoleBoardActor.this.getWidth() / 2, -HoleBoardActor.this.getHeight() / 2));

                for (int i = 0; i < holes.size(); i++) {
                    LevelModelNew.BoardHoleModel hole = holes.get(i);
                    tempVector.set(hole.localPosition.x, hole.localPosition.y);
                    float dst = tempVector.dst(offsetPos);
                    // The first hole within 0.8 units takes the touch, and the loop stops there.
                    if (dst < 0.8f) {
                        if (hole.rewarded) {
                            // A rewarded hole without an ad ready shows a toast but still uses up
                            // the touch.
                            if (!MainApp.isAdsAvailable()) {
                                BasePopup.showToast("Video not ready!");
                                return true;
                            }
                            MainApp.getPlayScreen().setAdPlaying(true);
                            // Whatever the ad result, the ad-playing flag is cleared and the
                            // outcome is tracked. Only a successful ad unlocks the hole and
                            // removes its button.
                            MainApp.requestAd(success -> {
                                if (success) {
                                    hole.rewarded = false;
                                    // The ad button is found by the hole id, which addAdsButton
                                    // gave it as its name on layer 19.
                                    MainApp.getPlayScreen().getLayers().get(19).find(hole.id, Actor.class).remove();
                                    MainApp.getSession().playData.useAdsHole = true;
                                }
                                MainApp.getPlayScreen().setAdPlaying(false);
                                ObjectMap<String, Object> bundle = new ObjectMap<>();
                                bundle.put("level", MainApp.getSession().playData.level);
                                bundle.put("type", "ads_hole");
                                bundle.put("result", success);
                                MainApp.getService().trackEvent("videoads", bundle);
                            });

                            return true;
                        } else {
                            MainApp.getPlayScreen().onHoleClicked(hole);
                            return true;
                        }

                    }
                }

                // A touch that misses every hole screws in the selected bolt, if there is one;
                // otherwise the event is left unhandled.
                if (MainApp.getPlayScreen().getSelectedBolt() != null) {
                    MainApp.getPlayScreen().getSelectedBolt().screwIn();
                    MainApp.getPlayScreen().clearSelectedBolt();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Works like BarActor.createBarTexture. The board size is in world units and becomes pixels at
     * 50 per unit, and the skin is a nine-patch with 40-pixel borders, chosen by the profile's
     * boardId.
     */
    private void bakeTexture() {
        Matrix4 m = new Matrix4();
        SpriteBatch batch = new SpriteBatch();
        downscaled = false;
        // The int cast comes after multiplying, so a fractional board size keeps its pixels, for
        // example 7.6 by 50 gives 380.
        int w = (int) (getWidth() * pixelsPerUnit);
        int h = (int) (getHeight() * pixelsPerUnit);
        float scl = 1f;
        // For example, a 24-unit-wide board gives 1200 pixels. On a 1080-pixel screen it is baked
        // at 600, and downscaled is set.
        if (w >= Gdx.graphics.getWidth() || h >= Gdx.graphics.getHeight()) {
            downscaled = true;
            scl = 0.5f;
        }
        ObjectMap<String, Object> params = new ObjectMap<>();
        params.put("w", w);
        params.put("h", h);
        params.put("newW", (int) (w * scl));
        params.put("newH", (int) (h * scl));
        params.put("scl", scl);

        MainApp.getService().trackEvent("createBoardTexture", params);

        w *= scl;
        h *= scl;
        m.setToOrtho2D(0, 0, w, h);
        batch.setProjectionMatrix(m);

        GLFrameBuffer<Texture> fbo;
        try {
            fbo = new FrameBuffer(Pixmap.Format.RGBA8888, w, h, true);
        } catch (GdxRuntimeException e) {
            fbo = new FrameBuffer(Pixmap.Format.RGB565, w, h, true);
        }
        BoardDto boardDto = BoardDto.getBoards().get(MainApp.getSession().profile.boardId);
        NinePatch patch = new NinePatch(MainApp.getAssetLoader().findRegion("play", boardDto.resKey), 40, 40, 40, 40);
        fbo.begin();
        //Fill there frame buffer with the color
        Gdx.gl.glClearColor(0f, 0f, 0f, 0f);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        Gdx.gl.glClear(GL20.GL_DEPTH_BUFFER_BIT);
        Gdx.gl.glDepthFunc(GL20.GL_LESS);
        Gdx.gl.glEnable(GL20.GL_DEPTH_TEST);

        // The hole circles only fill the depth buffer, so the patch drawn next leaves them out
        Gdx.gl.glColorMask(false, false, false, false);
        {
            shapeRenderer.begin();
            shapeRenderer.setProjectionMatrix(m);
            shapeRenderer.set(ShapeRenderer.ShapeType.Filled);
            // The circle radius is HOLE_RADIUS in pixels at the current scale, with no spacing
            // adjustment as in BarActor.
            float sz = pixelsPerUnit * LevelModelNew.BoardHoleModel.HOLE_RADIUS * scl;

            Vector2 hp = new Vector2();
            for (int i = 0; i < holes.size(); i++) {
                LevelModelNew.BoardHoleModel hole = holes.get(i);
                hp.set(hole.localPosition).scl(scl);
                hp.scl(pixelsPerUnit);
                shapeRenderer.circle(w / 2f + hp.x, h / 2f + hp.y, sz, 20);
            }

            shapeRenderer.end();
        }
        batch.begin();
        Gdx.gl.glColorMask(true, true, true, true);
        Gdx.gl.glDepthFunc(GL20.GL_LESS);
        patch.draw(batch, 0, 0, 0, 0, w / scl, h / scl, scl, scl, 0);
        batch.end();
        Gdx.gl.glDisable(GL20.GL_DEPTH_TEST);
        batch.begin();
        // When downscaled, the hole textures are not baked in; draw() adds them every frame at
        // full resolution.
        if (!downscaled) {
            Vector2 hp = new Vector2();
            for (int i = 0; i < holes.size(); i++) {
                LevelModelNew.BoardHoleModel hole = holes.get(i);
                hp.set(hole.localPosition).scl(scl);
                hp.scl(pixelsPerUnit);
                float holeSize = pixelsPerUnit * scl;
                batch.draw(holeTexture, w / 2f - holeSize / 2 + hp.x, h / 2f - holeSize / 2 + hp.y, holeSize / 2, holeSize / 2, holeSize, holeSize, 1.f, 1.f, 0);
            }
        }
        batch.end();
        Pixmap pixmap = Pixmap.createFromFrameBuffer(0, 0, w, h);

        fbo.end();
        batch.flush();
        batch.dispose();
        Texture t = new Texture(pixmap);
        t.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        texture = new TextureRegion(t);
        // The region is flipped because the read-back rows come bottom-up.
        texture.flip(false, true);
        pixmap.dispose();
        fbo.dispose();
    }

    @Override
    public void execute() {
        bakeTexture();
    }

    /**
     * Each call replaces the bodies list with one kinematic circle sensor per hole, placed at the
     * hole position, with the hole model as its user data.
     */
    public void createBodies(World world) {
        bodies = new ArrayList<>();
        for (int i = 0; i < holes.size(); i++) {
            LevelModelNew.BoardHoleModel hole = holes.get(i);
            BodyDef bodyDef = new BodyDef();
            bodyDef.type = BodyDef.BodyType.KinematicBody;
            bodyDef.position.set(0, 0);
            Body body = world.createBody(bodyDef);
            Shape shape = new CircleShape();
            shape.setRadius(LevelModelNew.BoardHoleModel.HOLE_RADIUS);
            FixtureDef fixtureDef = new FixtureDef();
            fixtureDef.shape = shape;
            fixtureDef.isSensor = true;
            body.createFixture(fixtureDef);
            // Box2D copies the shape into the fixture, so the shape can be disposed right after
            // createFixture.
            shape.dispose();
            body.setUserData(hole);
            setOrigin(0.225f, 0.225f);
            body.setTransform(hole.localPosition.x, hole.localPosition.y, 0);
            bodies.add(body);
            if (hole.rewarded)
                addAdsButton(hole);

            Logger.log(hole.id + "  " + hole.localPosition.toString());
            lastHole = hole;
        }

    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (texture != null) {
            // The baked texture is stretched over the actor bounds, in world units.
            batch.draw(texture, getX(), getY(), getWidth(), getHeight());
        }
        if (downscaled && holeTexture != null) {
            for (int i = 0; i < holes.size(); i++) {
                LevelModelNew.BoardHoleModel hole = holes.get(i);
                offset.set(hole.localPosition);
                // Each hole texture is a 1 by 1 unit quad, centered on the hole by subtracting 0.5
                // from the board center plus the hole offset.
                batch.draw(holeTexture, (getX() + getWidth() / 2) - 0.5f + offset.x, (getY() + getHeight() / 2) - 0.5f + offset.y, 0.5f, 0.5f, 1f, 1f, 1.f, 1.f, 0);
            }
        }

    }

    void addAdsButton(LevelModelNew.BoardHoleModel hole) {
        AssetLoader.useAtlas("play");
        // The button scale of 0.9 / 50 = 0.018 sizes the image in world units. Its name is the
        // hole id, so the touch handler can find it and remove it.
        Image adsPart = ImageBuilder.create().withTexturePath("btn_ads").withScaleXY(0.9f/pixelsPerUnit, 0.9f/pixelsPerUnit).withOrigin(12).withTouchable(false).withPosition(hole.localPosition.x, hole.localPosition.y).withCellName(hole.id).withParent(MainApp.getPlayScreen().getLayers().get(19)).build();
        adsPart.setPosition(hole.localPosition.x, hole.localPosition.y);
        AssetLoader.resetAtlas();
    }

    @Override
    public boolean remove() {
        // Disposes the baked texture and the shape renderer before the actor is detached.
        if (texture != null)
            texture.getTexture().dispose();
        shapeRenderer.dispose();
        return super.remove();
    }
}
