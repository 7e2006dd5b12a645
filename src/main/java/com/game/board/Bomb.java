/*
 * A bomb actor with a sensor circle body that rides on a target body at a fixed offset, turning
 * with it. act() moves the body onto the target and then copies its angle and position to the
 * actor. detonate() defers explode() to the next frame. explode() destroys every bolt the play
 * screen reports within 3 units, plays sound, effect and camera shake, then frees its own body and
 * removes itself.
 */
package com.game.board;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Align;
import com.MainApp;
import com.core.util.SoundPlayer;
import com.effects.actions.camera.ShakeAction;
import com.effects.particles.factory.EffectFactory;

import java.util.ArrayList;

public class Bomb extends Actor {
    /**
     * A scratch vector shared by all bombs; it is valid only inside one updatePosition call.
     */
    public static Vector2 tmpVector = new Vector2();
    Body body;
    Body target;
    /**
     * Offset in the target's local frame, rotated with the target each frame.
     */
    Vector2 offset;
    World world;
    TextureRegion texture = MainApp.getAssetLoader().findRegion("play", "booster2");


    public Bomb(World world, Vector2 offset, Body target) {
        setSize(1.5f, 1.5f);
        this.offset = offset;
        this.target = target;
        this.world = world;

        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.KinematicBody;
        bodyDef.position.set(0, 0);
        body = world.createBody(bodyDef);

        CircleShape circle = new CircleShape();
        circle.setRadius(0.75f);

        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.shape = circle;
        fixtureDef.density = 0.5f;
        fixtureDef.friction = 0.4f;
        fixtureDef.restitution = 0.5f;
        // A sensor reports overlaps but does not push other bodies.
        fixtureDef.isSensor = true;
        body.createFixture(fixtureDef);
        circle.dispose();
        body.setUserData(this);
        setOrigin(getWidth() / 2, getHeight() / 2);
        // Places the body on the target before the first frame.
        updatePosition();
    }

    private void explode() {
        if (body == null) return;
        ArrayList<Bolt> nearBolts = MainApp.getPlayScreen().findBoltsNear(body.getPosition(), 3.0f);
        for (int i = 0; i < nearBolts.size(); i++) {
            Bolt bolt = nearBolts.get(i);
            // The selection is cleared first so the screen does not keep a bolt that is about to
            // return to the pool.
            if (MainApp.getPlayScreen().getSelectedBolt() == bolt) {
                MainApp.getPlayScreen().clearSelectedBolt();
            }
            // Taken out of the screen's list before destroy() sends it back to the pool.
            MainApp.getPlayScreen().getBolts().remove(bolt);
            bolt.destroy();
        }
        SoundPlayer.playSound("in_bomb.mp3");
        EffectFactory.create("tread.p").placeIn(MainApp.getPlayScreen().getLayers().get(19),getX(Align.center),getY(Align.center)).setScale(1.5f/HoleBoardActor.pixelsPerUnit);
        System.out.println("shake screen");
        MainApp.getPlayScreen().stage.addAction(ShakeAction.shake(0.1f, MainApp.getPlayScreen().stage.getCamera()));
        if (body != null) {
            // Reverse order so each destroyFixture, which shrinks the list, leaves unvisited
            // entries in place.
            for (int i = body.getFixtureList().size - 1; i >= 0; i--) {
                Fixture f = body.getFixtureList().get(i);
                body.destroyFixture(f);
            }
            world.destroyBody(body);
            body = null;
        }
        remove();
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        updatePosition();
        setRotation((float) Math.toDegrees(body.getAngle()));
        setPosition(
                body.getPosition().x - getWidth() / 2,
                body.getPosition().y - getHeight() / 2
        );
    }

    public void detonate() {
        // Runs explode at the start of a later frame, outside any World.step, where Box2D does not
        // allow bodies to be destroyed.
        Gdx.app.postRunnable(() -> explode());
    }

    public Body getTarget() {
        return target;
    }

    @Override
    public void draw(Batch batch, float alpha) {
        float width = getWidth();
        float height = texture.getRegionHeight() * getHeight() / texture.getRegionWidth();
        float localScale = 0.9f;
        width *= localScale;
        height *= localScale;
        // The texture is shrunk to 90% and shifted 0.1 units, pivoting on its own centre.
        batch.draw(texture, getX() + 0.1f, getY() + 0.1f, width / 2, height / 2, width, height, getScaleX(), getScaleY(), getRotation());

    }

    void updatePosition() {
        // With no active target the body stays where it was last placed.
        if (target != null && target.isActive()) {
            tmpVector.set(offset.x, offset.y);
            // E.g. offset (1,0) with the target at 90 degrees becomes (0,1); adding a target
            // position of (2,3) gives (2,4).
            tmpVector.rotateRad(target.getTransform().getRotation()); // radians
            tmpVector.add(target.getPosition());
            body.setTransform(tmpVector.x, tmpVector.y, target.getAngle());
        }
    }


}
