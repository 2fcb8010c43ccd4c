/*
 * A hidden 48x48 kinematic sensor that kills the hero on a head hit. activate requests showing it,
 * the next update makes it visible, and from then on draw renders it. As a sensor it reports
 * contacts without pushing any body.
 */
package com.garvafen.memegame.sprites;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.garvafen.memegame.Constants;
import com.garvafen.memegame.screens.GameScreen;

/*
    This is a subclass of MovingObject class.
    A static sensor that stays hidden until activated.
    Kills the hero when hit on the head.
 */
public class Inquisition extends MovingObject {

    private boolean visible;
    /**
     * Pending show request, set by activate and applied in the next update.
     */
    private boolean setToShow;

    public Inquisition(GameScreen screen, float x, float y) {
        super(screen, x, y);
        setBounds(getX(), getY(), 48 / Constants.PPM, 48 / Constants.PPM);
        setToShow = false;
        visible = false;
        setRegion(new TextureRegion(screen.game.sprite, 336, 368, 48, 48));
    }

    @Override
    public void draw(Batch batch) {
        if (visible) {
            super.draw(batch);
        }
    }

    @Override
    protected void defineMovingObject() {
        BodyDef bdef = new BodyDef();
        bdef.position.set(getX() + 24 / Constants.PPM, getY() + 24 / Constants.PPM);
        bdef.type = BodyDef.BodyType.KinematicBody;
        b2body = world.createBody(bdef);

        FixtureDef fdef = new FixtureDef();
        PolygonShape shape = new PolygonShape();
        shape.setAsBox(24 / Constants.PPM, 24 / Constants.PPM);
        fdef.shape = shape;
        fdef.filter.categoryBits = 4096;
        // Category 4096, with mask 1026, which includes the hero's category 2.
        fdef.filter.maskBits = 1026;
        // As a sensor it reports contacts, but Box2D applies no collision response to the hero.
        fdef.isSensor = true;
        b2body.createFixture(fdef).setUserData(this);
        shape.dispose();
    }

    @Override
    public void update(float dt) {
        if (setToShow) {
            visible = true;
        }
    }

    @Override
    public void hitOnHead(Hero hero) {
        // Sets DEAD whether or not the sensor is visible.
        hero.state = Hero.HeroState.DEAD;
    }

    @Override
    public void hitByMovingObject(MovingObject object) {
    }

    public void activate() {
        // Once the sensor is visible, further calls have no effect.
        if (!visible) {
            setToShow = true;
        }
    }
}
