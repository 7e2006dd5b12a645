/*
 * A key pickup tied to one bolt: building it puts a sensor body at the given point and locks that
 * bolt. collect() runs once and defers playCollect. playCollect frees the body, plays effects and
 * flies the key to the bolt, then unlock() plays a sound, unlocks the bolt and removes the key.
 * act() follows the body only while it exists.
 */
package com.game.board;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;
import com.MainApp;
import com.core.util.SoundPlayer;
import com.effects.particles.factory.EffectFactory;

public class Key extends Actor {
    Body body;
    Bolt bolt;
    World world;
    /**
     * Guards collect so repeated calls schedule playCollect only once.
     */
    boolean collected;
    TextureRegion texture = MainApp.getAssetLoader().findRegion("play", "key");

    public Key(World world, float x, float y, Bolt bolt) {
        setSize(1.3f, 1.3f);
        collected = false;
        this.world = world;
        this.bolt = bolt;

        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.KinematicBody;
        bodyDef.position.set(0, 0);
        body = world.createBody(bodyDef);


        CircleShape circle = new CircleShape();
        circle.setRadius(0.5f);

        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.shape = circle;
        fixtureDef.density = 0.5f;
        fixtureDef.friction = 0.4f;
        fixtureDef.restitution = 0.5f;
        fixtureDef.isSensor = true;
        body.createFixture(fixtureDef);
        circle.dispose();
        body.setUserData(this);
        setOrigin(getWidth() / 2, getHeight() / 2);
        // act() then centres the actor on this point.
        body.setTransform(x, y, 0f);
        // The bolt is locked for as long as this key exists.
        bolt.setLocked(true);

    }

    private void unlock() {
        SoundPlayer.playSound("in_unlock_key.mp3");
        bolt.setLocked(false);
        remove();
    }

    private void playCollect() {
        if (body == null) return;
        SoundPlayer.playSound("in_get_key.mp3");
        // Its fixtures and body are destroyed and the body reference dropped, so act() stops
        // following physics and the actions below move the key.
        EffectFactory.create("user3boom.p").placeIn(MainApp.getPlayScreen().getLayers().get(19), getX(Align.center), getY(Align.center)).setScale(1.0f / HoleBoardActor.pixelsPerUnit);
        for (int i = body.getFixtureList().size - 1; i >= 0; i--) {
            Fixture f = body.getFixtureList().get(i);
            body.destroyFixture(f);
        }
        world.destroyBody(body);
        body = null;
        // Pops to 1.2 over 0.3s, waits 0.3s, then moves and shrinks over 0.7s; unlock runs about
        // 1.3s after collection.
        addAction(Actions.sequence(
                Actions.scaleTo(1.2f, 1.2f, 0.3f, Interpolation.swingOut),
                Actions.delay(0.3f),
                Actions.parallel(
                        Actions.moveTo(bolt.getX(), bolt.getY(), 0.7f),
                        Actions.scaleTo(0.9f, 0.9f, 0.7f)
                ),
                Actions.run(()->unlock())

        ));
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (body != null) {
            setRotation((float) Math.toDegrees(body.getAngle()));
            setPosition(
                    body.getPosition().x - getWidth() / 2,
                    body.getPosition().y - getHeight() / 2
            );
        }
    }

    @Override
    public void draw(Batch batch, float alpha) {
        float width = getWidth();
        float height = texture.getRegionHeight() * getHeight() / texture.getRegionWidth();
        batch.draw(texture, getX(), getY(), getWidth() / 2, getHeight() / 2, width, height, getScaleX(), getScaleY(), getRotation());
    }

    public void collect() {
        if (collected) return;
        collected = true;
        // Deferred to a later frame so the body is destroyed outside any world step.
        Gdx.app.postRunnable(() -> playCollect());

    }
}
