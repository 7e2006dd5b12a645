/*
 * Builds one physics-backed bar for the board, bakes its nine-patch look with holes into a texture
 * of its own, and keeps its actor pose in step with its Box2D body. Callers get an instance from
 * obtain(), configure it with setup(), and then run execute() to bake the texture, because baking
 * reads the model, patch and size that setup() stores. After that, act() copies the body pose onto
 * the actor every frame and draw() paints the baked region. remove() disposes the texture and
 * hands the instance back to its pool.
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
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Pool;
import com.core.util.ObjectPool;
import com.game.gamelogic.model.LevelModelNew;
import com.game.gamelogic.model.LevelPrefabUtils;

import java.util.List;

public class BarActor extends Actor implements Pool.Poolable, Step {
    protected Pool<BarActor> pool;
    NinePatch patch;
    LevelModelNew.BarModel model;
    TextureRegion barTexture;
    /**
     * Shared scratch vector for findNearestHole and localToWorld, so each call overwrites what the
     * one before left in it.
     */
    static Vector2 tempVector = new Vector2();
    private World world;
    private Body body;
    Vector2 center;
    TextureRegion holeTexture;

    /**
     * Holes the player has marked on this bar, compared by reference; setup clears the list
     * because a pooled bar keeps its old contents.
     */
    private Array<LevelModelNew.BoardHoleModel> selectedHoles = new Array<>();
    private Array<Bolt> bolts = new Array<Bolt>();
    private ShapeRenderer shapeRenderer;

    public BarActor() {
        shapeRenderer = new ShapeRenderer();
        shapeRenderer.setAutoShapeType(true);
    }

    public static BarActor obtain() {
        // The pool is stored on the bar so that freeToPool can give the bar back to the same pool
        // later.
        ObjectPool<BarActor> pool = ObjectPool.get(BarActor.class, 50);
        BarActor bar = pool.obtain();
        bar.setPool(pool);
        bar.clearActions();
        return bar;
    }

    /**
     * Returns the width and height of the axis-aligned bounding box of the vertices. The bounds
     * start at plus or minus 1000, so an empty list gives 2000 by 2000.
     */
    public static Vector2 computeBodySize(List<Vector2> verteces) {
        float a = 1000;
        float left = a;
        float right = -a;
        float up = -a;
        float down = a;
        for (int i = 0; i < verteces.size(); i++) {
            Vector2 v = verteces.get(i);
            float x = v.x;
            if (x > right)
                right = x;
            if (x < left)
                left = x;
            float y = v.y;
            if (y > up)
                up = y;
            if (y < down)
                down = y;
        }
        return new Vector2(Math.abs(right - left), Math.abs(up - down));
    }

    /**
     * Returns the middle of the same bounding box as computeBodySize. For example, the vertices
     * (-1,-0.5) and (2,1.5) give left -1, width 3, down -0.5 and height 2, so the center is
     * (0.5,0.5).
     */
    public static Vector2 computeCenter(List<Vector2> verteces) {
        float a = 1000;
        float left = a;
        float right = -a;
        float up = -a;
        float down = a;
        for (int i = 0; i < verteces.size(); i++) {
            Vector2 v = verteces.get(i);
            float x = v.x;
            if (x > right)
                right = x;
            if (x < left)
                left = x;
            float y = v.y;
            if (y > up)
                up = y;
            if (y < down)
                down = y;
        }
        float w = Math.abs(right - left);
        float h = Math.abs(up - down);

        return new Vector2(left + w / 2, down + h / 2);
    }

    private void setPool(Pool<BarActor> pool) {
        this.pool = pool;
    }

    @Override
    public void execute() {
        createBarTexture();
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // Box2D reports the body center in radians, but the actor position is its lower-left
        // corner in degrees, so half the size is subtracted and the angle is converted.
        if (body != null) {
            setRotation(body.getAngle() * MathUtils.radiansToDegrees);
            setPosition(body.getPosition().x - getWidth() / 2f, body.getPosition().y - getHeight() / 2f);
        }
    }

    public void addBolt(Bolt bolt) {
        bolts.add(bolt);
    }

    public void hide() {
        setTouchable(Touchable.disabled);
        // Shrinks to 1% and disables touch; reset() brings the scale back to 1 when the bar is
        // reused.
        setScale(0.01f);
        clearActions();
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (barTexture != null) {
            // The fixed factor 0.0105 turns the 100-pixels-per-unit size from setup back into
            // world units, so 100 pixels draw as 1.05 units, rotated about the center.
            batch.draw(barTexture,
                    getX(), getY(),
                    getWidth() / 2, getHeight() / 2,
                    getWidth(),
                    getHeight(),
                    0.0105f, 0.0105f, getRotation());
        }
    }

    public void setHoleSelected(boolean selected, LevelModelNew.BoardHoleModel holeModel) {
        if (selected) {
            // The identity check keeps a hole from being added twice.
            if (!selectedHoles.contains(holeModel, true))
                selectedHoles.add(holeModel);
        } else {
            if (selectedHoles.contains(holeModel, true))
                selectedHoles.removeValue(holeModel, true);
        }
    }

    /**
     * Renders the bar offscreen in three passes: hole circles into depth only, then the nine-patch
     * (which the depth test keeps out of the circles), then hole textures over everything. The
     * result is read back into a new texture. This needs setup() to have run first.
     */
    public void createBarTexture() {
        Matrix4 m = new Matrix4();
        SpriteBatch batch = new SpriteBatch();
        int w = (int) getWidth();
        int h = (int) getHeight();
        float scl = 1f;
        // If either side reaches the screen size, the framebuffer is made half size. For example,
        // a 1200-pixel-wide bar on a 1080-pixel-wide screen renders at 600 wide.
        if (w >= Gdx.graphics.getWidth() || h >= Gdx.graphics.getHeight()) {
            scl = 0.5f;
        }
        ObjectMap<String, Object> params = new ObjectMap<>();
        params.put("w", w);
        params.put("h", h);
        params.put("newW", (int) (w * scl));
        params.put("newH", (int) (h * scl));
        params.put("scl", scl);

        MainApp.getService().trackEvent("createBarTexture", params);

        // The compound assignment casts back to int, so an odd width such as 301 becomes 150.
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
        fbo.begin();
        Gdx.gl.glClearColor(0f, 0f, 0f, 0f);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        Gdx.gl.glClear(GL20.GL_DEPTH_BUFFER_BIT);
        Gdx.gl.glDepthFunc(GL20.GL_LESS);
        // With GL_LESS, a fragment at the same depth as a circle fails the test, and that is how
        // the patch is kept out of the hole areas.
        Gdx.gl.glEnable(GL20.GL_DEPTH_TEST);

        // The hole circles only fill the depth buffer, so the patch drawn next leaves them out
        Gdx.gl.glColorMask(false, false, false, false);
        {
            shapeRenderer.begin();
            shapeRenderer.setProjectionMatrix(m);
            shapeRenderer.set(ShapeRenderer.ShapeType.Filled);
            // Hole spacing uses 2 × 50 − 5 = 95 pixels per unit, and the circle radius is that
            // spacing times the downscale times HOLE_RADIUS.
            float sz = HoleBoardActor.pixelsPerUnit * 2 - 5;
            sz *= scl;
            sz *= LevelModelNew.BoardHoleModel.HOLE_RADIUS;
            {
                Vector2 hp = new Vector2();
                for (int i = 0; i < model.holes.size(); i++) {
                    Vector2 p = model.holes.get(i);
                    hp.set(p).scl(scl);
                    hp.scl(HoleBoardActor.pixelsPerUnit * 2 - 5);
                    // Hole positions are relative to the bar center, so they are offset by half
                    // the framebuffer size.
                    shapeRenderer.circle(w / 2f + hp.x, h / 2f + hp.y, sz, 20);
                }
            }
            shapeRenderer.end();
        }
        batch.begin();
        Gdx.gl.glColorMask(true, true, true, true);
        Gdx.gl.glDepthFunc(GL20.GL_LESS);
        // The patch is laid out at full size and scaled by scl from the origin, so its borders
        // shrink with it and it still fills the w by h buffer.
        patch.draw(batch, 0, 0, 0, 0, w / scl, h / scl, scl, scl, 0);
        batch.end();
        // Depth testing is turned off here so the hole textures draw over both the patch and the
        // cleared hole areas.
        Gdx.gl.glDisable(GL20.GL_DEPTH_TEST);
        batch.begin();
        Vector2 hp = new Vector2();
        for (int i = 0; i < model.holes.size(); i++) {
            Vector2 p = model.holes.get(i);
            hp.set(p).scl(scl);
            hp.scl(HoleBoardActor.pixelsPerUnit * 2 - 5);
            // Each hole texture is one 95-pixel hole-spacing unit wide, centered on the hole
            // position.
            float holeSize = (HoleBoardActor.pixelsPerUnit * 2 - 5) * scl;
            batch.draw(holeTexture, w / 2f - holeSize / 2 + hp.x, h / 2f - holeSize / 2 + hp.y, holeSize / 2, holeSize / 2, holeSize, holeSize, 1.f, 1.f, 0);
        }

        batch.end();
        // The pixels are read while the framebuffer is still bound; reading after fbo.end() would
        // capture the default framebuffer instead.
        Pixmap pixmap = Pixmap.createFromFrameBuffer(0, 0, w, h);

        fbo.end();
        batch.flush();
        batch.dispose();

        Texture texture = new Texture(pixmap);
        texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        barTexture = new TextureRegion(texture);
        // glReadPixels returns rows bottom-up, so the region is flipped vertically to show the
        // right way up.
        barTexture.flip(false, true);
        pixmap.dispose();
        fbo.dispose();

    }

    /**
     * Each bomb gets this bar's body and is placed on play-screen layer 19.
     */
    void createBombs(List<Vector2> positions) {
        for (int i = 0; i < positions.size(); i++) {
            Bomb bomb = new Bomb(world, positions.get(i), body);
            MainApp.getPlayScreen().getLayers().get(19).addActor(bomb);
        }
    }

    public void freeToPool() {
        // Clearing the pool reference after freeing means a second call only resets the bar
        // instead of freeing it into the pool twice.
        if (pool != null) {
            pool.free(this);
            pool = null;
        } else
            this.reset();

    }

    public Body getBody() {
        return body;
    }

    public int getLayer() {
        return model.layer;
    }

    public Array<Bolt> getBolts() {
        return bolts;
    }

    /**
     * Moves each hole from body-local into world space using the body rotation and position, and
     * returns the closest hole that lies strictly within maxDst (and within 999). It returns the
     * model's local hole vector, not the world point, and returns null when no hole qualifies.
     */
    public Vector2 findNearestHole(Vector2 point, float maxDst) {
        float minDst = 999;
        Vector2 nearest = null;
        int len = this.model.holes.size();
        for (int i = 0; i < len; i++) {
            Vector2 hole = model.holes.get(i);
            tempVector.set(hole.x, hole.y);
            tempVector.rotateRad(body.getTransform().getRotation());
            tempVector.add(body.getPosition());
            float dst = tempVector.dst(point);
            if (dst < minDst && dst < maxDst) {
                minDst = dst;
                nearest = hole;
            }
        }
        return nearest;
    }

    /**
     * Builds the body at the model pose with zero friction, and resets per-use lists because
     * pooled actors keep state. The old click listener is dropped before a new one is added.
     */
    public void setup(NinePatch patch, World world, LevelModelNew.BarModel model) {
        // The bar stays untouchable until pulse() enables it.
        setTouchable(Touchable.disabled);
        this.model = model;
        this.patch = patch;

        List<Vector2> verteces = model.vertices;
        Vector2 size = computeBodySize(verteces);

        Logger.log(" " + model.name + " bodysize " + size);
        center = computeCenter(verteces);

        Logger.log(verteces.toString());
        Logger.log(center.toString());

        // Box2D units are turned into pixels at 100 per unit, so vertices spanning 2 by 0.5 give a
        // 200 by 50 actor.
        setSize(size.x * 1 * 100, size.y * 1 * 100);

        setScale(0.0105f);

        setOrigin(getWidth()/2, getHeight()/2);
        setPosition(0, 0);
        Logger.log(model.name + " " + model.name + " " + model.rotation);
        holeTexture = MainApp.getAssetLoader().findRegion("play", "hole_effect_board");
        this.world = world;
        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        body = this.world.createBody(bodyDef);

        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.density = 1;
        fixtureDef.friction = 0f;
        fixtureDef.restitution = 0.1f;
        LevelPrefabUtils.attachFixture(body, fixtureDef, 1, model.vertices);
        // The model stores rotation in degrees, but Box2D takes radians.
        body.setTransform(model.localPosition.x, model.localPosition.y, model.rotation * MathUtils.degreesToRadians);

        // The user data lets code that gets this body from Box2D find the bar actor again.
        body.setUserData(this);

        selectedHoles.clear();
        bolts.clear();
        if (model.bombs != null && model.bombs.size() > 0) {
            createBombs(model.bombs);
        }

        ClickListener cl = new ClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // A click sends the bar itself to the HUD as a "selectedBar" event.
                MainApp.getHud().sendEvent("playScreenHandler", "selectedBar", 0,BarActor.this);
            }
        };
        clearListeners();
        addListener(cl);
    }

    public boolean isHoleSelected(LevelModelNew.BoardHoleModel holeModel) {
        return selectedHoles.contains(holeModel, true);
    }

    public void removeBolt(Bolt b) {
        bolts.removeValue(b, true);
    }

    @Override
    public boolean remove() {
        // The baked texture belongs to this bar, so it is disposed before the bar goes back to the
        // pool.
        if (barTexture != null)
            barTexture.getTexture().dispose();
        clearActions();
        freeToPool();
        return super.remove();
    }

    @Override
    public void reset() {
        clearActions();
        setScale(1);
        System.out.println("bar reset");
    }

    public void pulse() {
        setTouchable(Touchable.enabled);
        Interpolation smooth = Interpolation.smooth;
        // Scales forever between 0.011 and 0.01 with smooth easing, half a second each way, after
        // enabling touch.
        addAction(Actions.forever(Actions.sequence(Actions.scaleTo(0.011f, 0.011f, 0.5f, smooth), Actions.scaleTo(0.01f, 0.01f, 0.5f, smooth))));

    }

    public Vector2 localToWorld(Vector2 localPos) {
        // Uses the same body transform as findNearestHole, but returns a copy so callers are not
        // holding the shared scratch vector.
        tempVector.set(localPos);
        tempVector.rotateRad(body.getTransform().getRotation());
        tempVector.add(body.getPosition());
        return tempVector.cpy();
    }
}
