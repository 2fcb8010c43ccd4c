/*
 * Pickup that hands a superpower to the game screen when the hero touches it. Its dynamic body has
 * a single sensor fixture, so contacts are reported without any collision response. A hit only
 * flags the pickup and passes its type and icon to the screen; the next update destroys the body,
 * and draw skips the sprite once it is gone.
 */
package com.garvafen.memegame.sprites;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.garvafen.memegame.Constants;
import com.garvafen.memegame.screens.GameScreen;

public class Superpower extends MovingObject {

    private SuperpowerType type;
    private boolean setToDestroy;
    private boolean destroyed;
    private TextureRegion icon;

    public Superpower(GameScreen screen, float x, float y, SuperpowerType type) {
        super(screen, x, y);
        this.type = type;
        setBounds(getX(), getY(),
                48 / Constants.PPM,
                48 / Constants.PPM);
        setToDestroy = false;
        destroyed = false;
        // NONE has no case here, so its icon stays null.
        switch (type) {
            case GO_BACK:
                icon = new TextureRegion(screen.game.sprite, 0, 368, 48, 48);
                break;
            case IMMORTAL:
                icon = new TextureRegion(screen.game.sprite, 48, 368, 48, 48);
                break;
            case GHOST:
                icon = new TextureRegion(screen.game.sprite, 96, 368, 48, 48);
                break;
            case SNAIL:
                icon = new TextureRegion(screen.game.sprite, 144, 368, 48, 48);
                break;
            case NITRO:
                icon = new TextureRegion(screen.game.sprite, 192, 368, 48, 48);
                break;
            case FREEZE:
                icon = new TextureRegion(screen.game.sprite, 240, 368, 48, 48);
                break;
            case REVERSE:
                icon = new TextureRegion(screen.game.sprite, 288, 368, 48, 48);
                break;
        }
        setRegion(icon);
    }

    @Override
    public void draw(Batch batch) {
        if (!destroyed) {
            super.draw(batch);
        }
    }

    @Override
    protected void defineMovingObject() {
        BodyDef bdef = new BodyDef();
        // The body is centred on the 48-pixel box whose lower-left corner is the given position.
        bdef.position.set(getX() + 24 / Constants.PPM, getY() + 24 / Constants.PPM);
        bdef.type = BodyDef.BodyType.DynamicBody;
        b2body = world.createBody(bdef);
        FixtureDef fdef = new FixtureDef();
        PolygonShape shape = new PolygonShape();
        shape.setAsBox(24 / Constants.PPM, 24 / Constants.PPM);
        fdef.shape = shape;
        fdef.filter.categoryBits = 256;
        fdef.filter.maskBits = 1026;
        fdef.isSensor = true;
        b2body.createFixture(fdef).setUserData(this);
        shape.dispose();
    }

    @Override
    public void update(float dt) {
        // Destruction waits until here because Box2D does not allow destroying bodies while the
        // world is stepping; destroyed keeps the body from being destroyed twice.
        if (setToDestroy && !destroyed) {
            world.destroyBody(b2body);
            destroyed = true;
        }
    }

    @Override
    public void hitOnHead(Hero hero) {
        setToDestroy = true;
        // The same icon region feeds both the sprite in the world and the Image handed to the
        // screen.
        screen.setNextSuperpower(type, new Image(new TextureRegionDrawable(icon)));
    }

    @Override
    public void hitByMovingObject(MovingObject object) {
    }

    public enum SuperpowerType {
        NONE, GO_BACK, IMMORTAL,
        GHOST, SNAIL, NITRO, FREEZE, REVERSE
    }
}
