/*
 * A pooled actor tied to a kinematic Box2D circle body that stands for one bolt on the board.
 * create() takes an instance from the pool, and init() must follow: it stores the world and spawn
 * point, picks textures from the profile's chosen bolt, and builds the body and its tap listener.
 * Each frame act() copies the body position onto the actor. Bars attach through attachJoint, which
 * records the bar and adds a revolute joint. destroy() tells those bars, removes joints, fixtures
 * and body, then remove() hands the bolt back to the pool.
 */
package com.game.board;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.JointEdge;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJointDef;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.MainApp;
import com.core.model.dto.BoltDto;
import com.core.util.ObjectPool;
import com.core.util.SoundPlayer;
import com.effects.particles.factory.EffectFactory;

public class Bolt extends Actor implements Pool.Poolable, Step {
    private Body body;
    private World world;

    /**
     * Set by setLocked; a locked bolt will not start pulse(), and reset() clears it.
     */
    boolean locked;
    /**
     * The caller's vector is stored as given and read by createBody to place the body.
     */
    Vector2 spawnPos;
    /**
     * Set by create(); nulled after the first free so a second freeToPool only calls reset().
     */
    protected Pool<Bolt> pool;

    private TextureRegion normalRegion;
    private TextureRegion screwedRegion;
    /**
     * Chooses which region draw() uses and whether the image is lifted 0.3 units.
     */
    boolean screwedOut;
    Image lockImage;
    /**
     * Bars joined to this bolt; destroy() calls removeBolt on each before the list is cleared.
     */
    private Array<BarActor> joints = new Array<>();

    /**
     * Returns a bolt with no leftover actions but no body yet; init must be called before it is
     * drawn or acted.
     */
    public static Bolt create() {
        ObjectPool<Bolt> boltPool = ObjectPool.get(Bolt.class, 20);
        Bolt bolt = boltPool.obtain();
        bolt.setPool(boltPool);
        bolt.clearActions();
        return bolt;
    }

    private void setPool(Pool<Bolt> pool) {
        this.pool = pool;
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // Runs after super.act, so the body position overwrites any move made by an action this
        // frame, while scale actions keep their effect.
        syncPosition();
    }


    public void addJoint(BarActor bar) {
        this.joints.add(bar);
    }


    public void clearState() {
        setScale(1.0f);
        clearActions();
    }

    @Override
    public void draw(Batch batch, float alpha) {
        float width = getWidth();
        // Height keeps the region's aspect at the actor width, e.g. a 100x150 region at width 1.5
        // gives 2.25; rotation and scale pivot at half-width on both axes.
        float normalHeight = normalRegion.getRegionHeight() * width / normalRegion.getRegionWidth();
        float screwedHeight = screwedRegion.getRegionHeight() * width / screwedRegion.getRegionWidth();
        if (!screwedOut) {
            batch.draw(normalRegion, getX(), getY(), width / 2, width / 2, width, normalHeight, getScaleX(), getScaleY(), getRotation());
        } else {
            //fit by width
            batch.draw(screwedRegion, getX(), getY() + 0.3f, width / 2, width / 2, width, screwedHeight, getScaleX(), getScaleY(), getRotation());
        }
    }

    /**
     * Joints go first, while the body still exists to list them; then the body itself leaves the
     * world and the reference is dropped.
     */
    public void destroy() {
        // Must come before destroyJoints, which empties the joints list.
        for (BarActor bar : joints) bar.removeBolt(this);
        destroyJoints();
        if (body != null) {
            // Walks from the end because destroyFixture drops the fixture from the body's list, so
            // entries still to visit don't shift.
            for (int i = body.getFixtureList().size - 1; i >= 0; i--) {
                Fixture f = body.getFixtureList().get(i);
                body.destroyFixture(f);
            }
            world.destroyBody(body);
            // With body null, syncPosition and destroyJoints do nothing and screwIn/screwOut take
            // their error branch.
            body = null;
        }
        // The overridden remove() returns this bolt to its pool as well as detaching it.
        remove();
    }

    public void destroyJoints() {
        if (body != null) {
            // Always takes index 0, since destroying a joint removes its edge from the body's
            // list; the loop ends when that list is empty.
            while (body.getJointList().size > 0) {
                JointEdge jointEdge = body.getJointList().get(0);
                world.destroyJoint(jointEdge.joint);
            }
        }
        joints.clear();
    }

    public void freeToPool() {
        // libGDX Pool.free resets Poolable objects, so both branches end in reset().
        if (pool != null) {
            pool.free(this);
            pool = null;
        } else {
            reset();
        }
    }


    public Body getBody() {
        return body;
    }

    public Array<BarActor> getJoints() {
        return joints;
    }

    public void init(World world, Vector2 pos) {
        // Size is set before createBody because syncPosition centres the actor using half the
        // width and height.
        setSize(1.5f,1.5f);

        this.world = world;
        this.spawnPos = pos;
        locked = false;
        screwedOut = false;
        joints.clear();
        setTouchable(Touchable.enabled);
        // The profile's boltId indexes the BoltDto list; the normal and screwed regions are that
        // entry's resKey with suffixes _1 and _2.
        BoltDto dto = BoltDto.getBolts().get(MainApp.getSession().profile.boltId);
        normalRegion= MainApp.getAssetLoader().findRegion("play",dto.resKey+"_1");
        screwedRegion= MainApp.getAssetLoader().findRegion("play",dto.resKey+"_2");
        createBody();
    }


    /**
     * Pooled actors keep their listeners, so the old click listener is dropped before a new one
     * is added.
     */
    public void createBody() {
        clearListeners();
        BodyDef bodyDef = new BodyDef();
        // Kinematic bodies ignore gravity and forces; this one moves only through setTransform.
        bodyDef.type = BodyDef.BodyType.KinematicBody;
        bodyDef.position.set(0, 0);
        body = world.createBody(bodyDef);

        CircleShape circle = new CircleShape();
        circle.setRadius(0.5f);

        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.shape = circle;
        fixtureDef.density = 0.5f;
        fixtureDef.friction = 0.1f;
        fixtureDef.restitution = 0.2f;
        body.createFixture(fixtureDef);
        // Box2D copies the shape into the fixture, so the shape can be freed right away.
        circle.dispose();
        // Lets code that holds only the body get this Bolt back.
        body.setUserData(this);
        setOrigin(Align.bottom | Align.center);
        // The body is created at the origin and then moved here with angle 0.
        body.setTransform(spawnPos.x, spawnPos.y, 0f);
        syncPosition();
        addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                MainApp.getPlayScreen().onBoltTapped(Bolt.this);
            }
        });
    }

    @Override
    public void execute() {

    }

    public boolean isLocked() {
        return locked;
    }


    /**
     * The bar is recorded first, then joined at attachPoint in world coordinates; with limit and
     * motor both disabled, the angle, torque and speed fields have no effect and the bar turns
     * freely.
     */
    public void attachJoint(Body barBody, BarActor bar, Vector2 attachPoint) {
        addJoint(bar);
        RevoluteJointDef jointDef = new RevoluteJointDef();
        jointDef.initialize(body, barBody, attachPoint);
        jointDef.lowerAngle = -360f;
        jointDef.upperAngle = 360f;
        jointDef.enableLimit = false;
        jointDef.enableMotor = false;
        jointDef.maxMotorTorque = 10.0f;
        jointDef.motorSpeed = 0.0f;
        world.createJoint(jointDef);
    }


    /**
     * The flag is cleared even when there is no body; the effect is added at index 0, so its layer
     * draws it before its other actors.
     */
    public void screwIn() {
        screwedOut = false;
        if (getBody() != null) {
            Actor effect = EffectFactory.create("click.p").at(getBody().getPosition().x, getBody().getPosition().y + 0.3f);
            effect.setScale(1.5f / HoleBoardActor.pixelsPerUnit);
            MainApp.getPlayScreen().getLayers().get(19).addActorAt(0, effect);
        } else {
            Gdx.app.error("screwIn", "body null");
        }
    }

    /**
     * Unlike screwIn, the flag and the sound only apply when a body exists.
     */
    public void screwOut() {
        if (getBody() != null) {
            Actor effect = EffectFactory.create("click.p").at(getBody().getPosition().x, getBody().getPosition().y + 0.3f);
            effect.setScale(1.5f / HoleBoardActor.pixelsPerUnit);
            MainApp.getPlayScreen().getLayers().get(19).addActorAt(0, effect);
            screwedOut = true;
            SoundPlayer.playSound("in_screw_out.mp3");
        } else {
            Gdx.app.error("screwOut", "body null");
        }
    }

    /**
     * The lock image is built once and reused. Its height is image height times bolt height over
     * image width, e.g. 40x60 at bolt size 1.5 gives 2.25. Origin value 1 is Align.center.
     */
    public void setLocked(boolean locked) {
        this.locked = locked;
        if (locked) {
            if (lockImage == null) {
                lockImage = new Image(MainApp.getAssetLoader().findRegion("play", "lock"));
                float width = getWidth(); // Target width
                float height = lockImage.getHeight() * getHeight()/ lockImage.getWidth(); // Preserve aspect ratio
                lockImage.setSize(width, height);
                lockImage.setOrigin(1);
                lockImage.setScale(0.9f);
            }
            // Placed at the bolt's corner only when locking; it does not follow the bolt
            // afterwards.
            lockImage.setPosition(getX(), getY());
            MainApp.getPlayScreen().getLayers().get(19).addActor(lockImage);
        } else {
            EffectFactory.create("ui_suo1O.p")
                    .placeIn(MainApp.getPlayScreen().getLayers().get(19), getX(1), getY(1)+ 0.3f)
                    .setScale(1.0f / HoleBoardActor.pixelsPerUnit);
            // Removal waits 0.1s, and the field keeps the image for the next lock.
            if (lockImage != null) {
                lockImage.addAction(Actions.delay(0.1f, Actions.removeActor()));
            }
        }
    }

    @Override
    public boolean remove() {
        // Order matters: actions stop and the pool reset runs before the actor leaves its parent.
        clearActions();
        freeToPool();
        return super.remove();
    }

    @Override
    public void reset() {
        // Body, joints and screwedOut are untouched; init sets those again.
        clearActions();
        setScale(1.0f);
        locked = false;
    }

    /**
     * Loops 1.0 to 1.2 to 1.0 every second until something calls clearActions (clearState, reset,
     * remove or create).
     */
    public void pulse() {
        if (locked) return;
        Interpolation smooth = Interpolation.smooth;
        addAction(Actions.forever(
                Actions.sequence(
                        Actions.scaleTo(1.2f, 1.2f, 0.5f, smooth),
                        Actions.scaleTo(1.0f, 1.0f, 0.5f, smooth)
                )
        ));
    }

    /**
     * Centres the actor box on the body, e.g. body at (4,6) with size 1.5 puts the actor at
     * (3.25,5.25); rotation is not copied.
     */
    void syncPosition() {
        if (body != null) {
            setPosition(
                    body.getPosition().x - getWidth() / 2,
                    body.getPosition().y - getHeight() / 2
            );
        }
    }

}
