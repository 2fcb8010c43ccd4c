package com.garvafen.memegame.sprites;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.garvafen.memegame.Constants;
import com.garvafen.memegame.screens.GameScreen;

/**
 * A point to collect: on head contact it adds one to the level's score once, then removes itself.
 */
public class Upvote extends MovingObject {

    private boolean setToDestroy;
    private boolean destroyed;

    public Upvote(GameScreen screen, float x, float y) {
        super(screen, x, y);
        setBounds(getX(), getY(), 48 / Constants.PPM, 48 / Constants.PPM);
        // The same upvote picture as the HUD's counter.
        setRegion(new TextureRegion(screen.game.sprite, 243, 288, 27, 28));
    }

    @Override
    public void draw(Batch batch) {
        if (!setToDestroy) {
            super.draw(batch);
        }
    }

    @Override
    protected void defineMovingObject() {
        BodyDef bdef = new BodyDef();
        bdef.position.set(getX() + 24 / Constants.PPM, getY() + 24 / Constants.PPM);
        bdef.type = BodyDef.BodyType.StaticBody;
        b2body = world.createBody(bdef);
        FixtureDef fdef = new FixtureDef();
        PolygonShape shape = new PolygonShape();
        shape.setAsBox(24 / Constants.PPM, 24 / Constants.PPM);
        fdef.shape = shape;
        fdef.filter.categoryBits = 8;
        fdef.filter.maskBits = 1026;
        fdef.isSensor = true;
        b2body.createFixture(fdef).setUserData(this);
        shape.dispose();
    }

    @Override
    public void update(float dt) {
        // Bodies can't be destroyed inside the contact callback, so that waits for this update.
        if (setToDestroy && !destroyed) {
            world.destroyBody(b2body);
            destroyed = true;
        }
    }

    @Override
    public void hitOnHead(Hero hero) {
        if (!setToDestroy) {
            setToDestroy = true;
            screen.getHud().increaseScore();
        }
    }

    @Override
    public void hitByMovingObject(MovingObject object) {
    }
}
