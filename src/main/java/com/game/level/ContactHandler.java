/*
 * Routes Box2D contact events by the exact class name of each body's user data. beginContact marks
 * a bar as over a hole, detonates a bomb that touches anything other than its target, collects a
 * key, or reports a bar that reaches the ground to the play screen. endContact clears the bar's
 * hole mark. preSolve lets bars on different layers pass through each other. Every body in the
 * world must carry non-null user data, because each callback reads its class first.
 */
package com.game.level;

import com.Logger;
import com.MainApp;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.game.board.BarActor;
import com.game.board.Bomb;
import com.game.board.Ground;
import com.game.board.Key;
import com.game.gamelogic.model.LevelModelNew.BoardHoleModel;

public class ContactHandler implements ContactListener{

    @Override
    public void beginContact(Contact contact) {
        // Names are compared exactly, so a subclass of any of these types matches no branch.
        String contactAName = contact.getFixtureA().getBody().getUserData().getClass().getName();
        String contactBName = contact.getFixtureB().getBody().getUserData().getClass().getName();


        BarActor bar = null;
        BoardHoleModel hole = null;

        boolean contactSuccess = false;
        // Both fixture orders are handled; the hole and bar are only recorded here and applied
        // after the chain.
        if(contactAName.equals(BoardHoleModel.class.getName()) && contactBName.equals(BarActor.class.getName())) {
            contactSuccess = true;
            hole = (BoardHoleModel) contact.getFixtureA().getBody().getUserData();
            bar = (BarActor) contact.getFixtureB().getBody().getUserData();
        }else if(contactBName.equals(BoardHoleModel.class.getName()) && contactAName.equals(BarActor.class.getName())){
            contactSuccess = true;
            hole = (BoardHoleModel) contact.getFixtureB().getBody().getUserData();
            bar = (BarActor) contact.getFixtureA().getBody().getUserData();
        }else if(contactAName.equals(Bomb.class.getName()) || contactBName.equals(Bomb.class.getName())){
            Bomb bomb = null;
            Body other = null;
            if(contactAName.equals(Bomb.class.getName())){
                bomb = (Bomb) contact.getFixtureA().getBody().getUserData();
                other = contact.getFixtureB().getBody();
            }else{
                bomb = (Bomb) contact.getFixtureB().getBody().getUserData();
                other = contact.getFixtureA().getBody();
            }
            // Identity check against the bomb's target body: touching the target does nothing,
            // while any other body, ground included, sets it off.
            if(bomb.getTarget()!=other) {
                Logger.log("bomb contact bar");
                bomb.detonate();
            }

        }else if(contactAName.equals(Key.class.getName()) || contactBName.equals(Key.class.getName())){
            Key key = null;
            if(contactAName.equals(Key.class.getName())){
                key = (Key) contact.getFixtureA().getBody().getUserData();
            }else{
                key = (Key) contact.getFixtureB().getBody().getUserData();
            }
            // A key is collected on contact with any body that does not match an earlier branch.
            key.collect();
        }
        else if(contactAName.equals(Ground.class.getName()) && contactBName.equals(BarActor.class.getName())) {
            BarActor barActor = (BarActor) contact.getFixtureB().getBody().getUserData();
            // Ground and bar are matched in either order; a bar touching the ground is passed to
            // the play screen as destroyed.
            MainApp.getPlayScreen().onBarDestroyed(barActor);
        }else if(contactBName.equals(Ground.class.getName()) && contactAName.equals(BarActor.class.getName())){
            BarActor barActor = (BarActor) contact.getFixtureA().getBody().getUserData();
            MainApp.getPlayScreen().onBarDestroyed(barActor);
        }

        if(contactSuccess) {
            // bar and hole are non-null here, because contactSuccess is set only by the first two
            // branches.
            bar.setHoleSelected(true, hole);
        }
    }

    @Override
    public void endContact(Contact contact) {
        String contactAName = contact.getFixtureA().getBody().getUserData().getClass().getName();
        String contactBName = contact.getFixtureB().getBody().getUserData().getClass().getName();

        BarActor bar = null;
        BoardHoleModel hole = null;

        boolean contactSuccess = false;
        if(contactAName.equals(BoardHoleModel.class.getName()) && contactBName.equals(BarActor.class.getName())) {
            contactSuccess = true;
            hole = (BoardHoleModel) contact.getFixtureA().getBody().getUserData();
            bar = (BarActor) contact.getFixtureB().getBody().getUserData();
        }else if(contactBName.equals(BoardHoleModel.class.getName()) && contactAName.equals(BarActor.class.getName())){
            contactSuccess = true;
            hole = (BoardHoleModel) contact.getFixtureB().getBody().getUserData();
            bar = (BarActor) contact.getFixtureA().getBody().getUserData();
        }

        if(contactSuccess) {
            // Passes the hole whose contact ended, so the bar can clear the mark for that hole.
            bar.setHoleSelected(false, hole);
        }

    }

    @Override
    public void preSolve(Contact contact, Manifold oldManifold) {
        String contactAName = contact.getFixtureA().getBody().getUserData().getClass().getName();
        String contactBName = contact.getFixtureB().getBody().getUserData().getClass().getName();

        // Only pairs whose user data share the same class are examined further.
        if(!contactAName.equals(contactBName)) return;
        // Bars on different layers pass through each other
        if(contactAName.equals(BarActor.class.getName())) {
            BarActor bar1 = (BarActor)contact.getFixtureA().getBody().getUserData();
            BarActor bar2 = (BarActor)contact.getFixtureB().getBody().getUserData();
            if(bar1.getLayer()!=bar2.getLayer()){
                // Box2D applies the disable to the current step only, so this runs again each step
                // while the two bars overlap.
                contact.setEnabled(false);
            }
        }
    }

    @Override
    public void postSolve(Contact contact, ContactImpulse impulse) {
    }

}
