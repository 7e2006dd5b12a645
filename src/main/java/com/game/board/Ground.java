/*
 * Builds a kinematic sensor box 80 by 2 units, centred one stage height below the origin, with
 * userData pointing back to this Ground so code holding the body can identify it. It holds no
 * other behaviour.
 */
package com.game.board;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.MainApp;

public class Ground  {
    Body body;
    World world;
    public Ground(World world) {
        this.world = world;
        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.KinematicBody;
        bodyDef.position.set(0, 0);
        body = world.createBody(bodyDef);

        PolygonShape shape= new PolygonShape();
        // setAsBox takes half-extents.
        shape.setAsBox(40,1);

        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.shape = shape;
        fixtureDef.isSensor = true;
        body.createFixture(fixtureDef);
        shape.dispose();
        body.setUserData(this);
        body.setTransform(0, -MainApp.getPlayScreen().stage.getHeight(), 0f);

    }


}
