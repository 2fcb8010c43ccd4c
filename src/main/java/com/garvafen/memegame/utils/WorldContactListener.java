/*
 * Box2D calls beginContact when two fixtures start touching. The listener ORs their category bits
 * into one key and switches on it to play a sound and hand the hero to the object it touched.
 * Because the OR loses which fixture carried which bit, each branch checks fixture A's bits to
 * decide which user data is the object and which is the hero. Only beginContact does anything; the
 * other three callbacks are empty, and any combined value without a case is ignored.
 */
package com.garvafen.memegame.utils;

import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.garvafen.memegame.MemeGame;
import com.garvafen.memegame.sprites.FloatingBrick;
import com.garvafen.memegame.sprites.Hero;
import com.garvafen.memegame.sprites.Inquisition;
import com.garvafen.memegame.sprites.InteractiveTileObject;
import com.garvafen.memegame.sprites.Portal;
import com.garvafen.memegame.sprites.RotatingBrick;
import com.garvafen.memegame.sprites.Superpower;
import com.garvafen.memegame.sprites.Upvote;

public class WorldContactListener implements ContactListener {
    private MemeGame game;

    public WorldContactListener(MemeGame game) {
        this.game = game;
    }

    @Override
    public void beginContact(Contact contact) {
        Fixture fixA = contact.getFixtureA();
        Fixture fixB = contact.getFixtureB();

        // combined category bits of both fixtures; hero fixtures use bits 2 and 1024
        int cDef = fixA.getFilterData().categoryBits | fixB.getFilterData().categoryBits;

        switch (cDef) {
            // upvote (bit 8) touched by the hero
            case 10:
            case 1032:
                game.playSound("sounds/coin.mp3");
                // The casts assume the object fixture's user data is an Upvote and the other
                // fixture's is a Hero; any other type throws ClassCastException.
                if (fixA.getFilterData().categoryBits == 8) {
                    ((Upvote) fixA.getUserData()).hitOnHead((Hero) fixB.getUserData());
                } else {
                    ((Upvote) fixB.getUserData()).hitOnHead((Hero) fixA.getUserData());
                }
                break;
            // superpower (bit 256) touched by the hero
            case 258:
            case 1280:
                game.playSound("sounds/superpower_get.mp3");
                if (fixA.getFilterData().categoryBits == 256) {
                    ((Superpower) fixA.getUserData()).hitOnHead((Hero) fixB.getUserData());
                } else {
                    ((Superpower) fixB.getUserData()).hitOnHead((Hero) fixA.getUserData());
                }
                break;
            // tile object with bit 16 touched by the hero
            case 18:
            case 1040:
                game.playSound("sounds/meta_get.mp3");
                if (fixA.getFilterData().categoryBits == 16) {
                    ((InteractiveTileObject) fixA.getUserData()).onHeadHit((Hero) fixB.getUserData());
                } else {
                    ((InteractiveTileObject) fixB.getUserData()).onHeadHit((Hero) fixA.getUserData());
                }
                break;
            // plain collisions that only play a sound
            case 3:
            case 6:
            case 34:
            case 1025:
            case 1028:
            case 1056:
            case 1088:
            case 1536:
            case 3072:
                // Each value here pairs a hero bit with another bit, such as 3 = 2 | 1 or 3072 =
                // 1024 | 2048. Only this sound plays and no object is notified, so hero bit 1024
                // touching a 512 or 2048 object gets no hitOnHead call.
                game.playSound("sounds/hit1.mp3");
                break;
            // hero (bit 2) against bricks, inquisition or other tile objects
            case 66:
            case 514:
            case 2050:
            case 4098:
                game.playSound("sounds/hit2.mp3");
                // Only hero bit 2 reaches this branch: 66 = 2 | 64, 514 = 2 | 512, 2050 = 2 | 2048
                // and 4098 = 2 | 4096. The other fixture's own bits pick the handler, and bit 64,
                // having no specific check, falls through to the InteractiveTileObject handler.
                if (fixA.getFilterData().categoryBits == 2) {
                    if (fixB.getFilterData().categoryBits == 512) {
                        ((FloatingBrick) fixB.getUserData()).hitOnHead((Hero) fixA.getUserData());
                    } else if (fixB.getFilterData().categoryBits == 2048) {
                        ((RotatingBrick) fixB.getUserData()).hitOnHead((Hero) fixA.getUserData());
                    } else if (fixB.getFilterData().categoryBits == 4096) {
                        ((Inquisition) fixB.getUserData()).hitOnHead((Hero) fixA.getUserData());
                    } else {
                        ((InteractiveTileObject) fixB.getUserData()).onHeadHit((Hero) fixA.getUserData());
                    }
                } else {
                    if (fixA.getFilterData().categoryBits == 512) {
                        ((FloatingBrick) fixA.getUserData()).hitOnHead((Hero) fixB.getUserData());
                    } else if (fixA.getFilterData().categoryBits == 2048) {
                        ((RotatingBrick) fixA.getUserData()).hitOnHead((Hero) fixB.getUserData());
                    } else if (fixA.getFilterData().categoryBits == 4096) {
                        ((Inquisition) fixA.getUserData()).hitOnHead((Hero) fixB.getUserData());
                    } else {
                        ((InteractiveTileObject) fixA.getUserData()).onHeadHit((Hero) fixB.getUserData());
                    }
                }
                break;
            // portal (bit 128) touched by the hero
            case 130:
            case 1152:
                game.playSound("sounds/portal.mp3");
                // Same pattern as the other branches: the fixture carrying bit 128 is the Portal,
                // and the other fixture is the Hero.
                if (fixA.getFilterData().categoryBits == 128) {
                    ((Portal) fixA.getUserData()).onHeadHit((Hero) fixB.getUserData());
                } else {
                    ((Portal) fixB.getUserData()).onHeadHit((Hero) fixA.getUserData());
                }
                break;
        }
    }

    @Override
    public void endContact(Contact contact) {

    }

    @Override
    public void preSolve(Contact contact, Manifold oldManifold) {

    }

    @Override
    public void postSolve(Contact contact, ContactImpulse impulse) {

    }
}
