/*
 * Kinematic brick with an arm that spins at a fixed rate and can kill the hero on contact. The
 * constructor gets its body from MovingObject, adds the chain fixture, sizes and textures the
 * sprite, then starts the spin. update copies the body angle onto the sprite each frame, and
 * freeze and unfreeze stop and restore the spin.
 */
package com.garvafen.memegame.sprites;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.ChainShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.garvafen.memegame.Constants;
import com.garvafen.memegame.screens.GameScreen;

public class RotatingBrick extends MovingObject {

    private int size;
    private int direction;
    private boolean killer;
    private float angularVelocity;

    /**
     * Thirty degrees per second in radians, about -0.524; a negative angular velocity turns
     * clockwise in Box2D.
     */
    private static final float ANG_V = -30 * (float) Math.PI / 180;

    public RotatingBrick(GameScreen screen, float x, float y, int size, boolean killer) {
        super(screen, x, y);
        this.killer = killer;
        // A negative size reverses the spin and is stored as its magnitude, e.g. -2 gives
        // direction -1 and size 2; zero takes the else branch and leaves size 0.
        if (size > 0) {
            direction = 1;
        } else {
            direction = -1;
        }
        this.size = direction * size;
        // The fixture is built here, not in defineMovingObject, because that runs inside the super
        // constructor before size and killer are set.
        defineFixture();
        setBounds(getX(), getY(),
                48 / Constants.PPM,
                48 * (this.size + 1) / Constants.PPM);
        int regionX = killer ? 432 : 384;
        // Only sizes 1 to 3 set a texture region; its pixel height, 48 * (size + 1), matches the
        // bounds set above.
        switch (this.size) {
            case 1:
                setRegion(new TextureRegion(screen.game.sprite, regionX, 288, 48, 96));
                break;
            case 2:
                setRegion(new TextureRegion(screen.game.sprite, regionX, 240, 48, 144));
                break;
            case 3:
                setRegion(new TextureRegion(screen.game.sprite, regionX, 192, 48, 192));
                break;
        }
        // The sprite rotates around the centre of its bottom 48-pixel square, the same point where
        // the body sits.
        setOrigin(24 / Constants.PPM, 24 / Constants.PPM);
        angularVelocity = direction * ANG_V;
        b2body.setAngularVelocity(angularVelocity);
    }

    @Override
    public void draw(Batch batch) {
        super.draw(batch);
    }

    @Override
    protected void defineMovingObject() {
        BodyDef bdef = new BodyDef();
        bdef.position.set(getX() + 24 / Constants.PPM, getY() + 24 / Constants.PPM);
        bdef.type = BodyDef.BodyType.KinematicBody;
        b2body = world.createBody(bdef);
    }

    private void defineFixture() {
        FixtureDef fdef = new FixtureDef();
        ChainShape chainShape = new ChainShape();
        // A 48-pixel square around the body centre plus a 4-pixel-wide arm from its top edge up to
        // 48 * size + 24, e.g. 120 pixels for size 2, closed by repeating the start vertex.
        Vector2[] vArray = {
                new Vector2(2, 24).scl(1f / Constants.PPM),
                new Vector2(2, 48 * size + 24).scl(1f / Constants.PPM),
                new Vector2(-2, 48 * size + 24).scl(1f / Constants.PPM),
                new Vector2(-2, 24).scl(1f / Constants.PPM),
                new Vector2(-24, 24).scl(1f / Constants.PPM),
                new Vector2(-24, -24).scl(1f / Constants.PPM),
                new Vector2(24, -24).scl(1f / Constants.PPM),
                new Vector2(24, 24).scl(1f / Constants.PPM),
                new Vector2(2, 24).scl(1f / Constants.PPM)
        };
        chainShape.createChain(vArray);
        fdef.shape = chainShape;
        fdef.filter.categoryBits = killer ? (short) 2048 : (short) 1;
        fdef.filter.maskBits = 1026;
        b2body.createFixture(fdef).setUserData(this);
        chainShape.dispose();
    }

    @Override
    public void update(float dt) {
        // Box2D angles are radians and sprite rotation is degrees.
        setRotation(b2body.getAngle() * 180 / (float) Math.PI);
    }

    @Override
    public void hitOnHead(Hero hero) {
        if (killer) {
            hero.state = Hero.HeroState.DEAD;
        }
    }

    @Override
    public void hitByMovingObject(MovingObject object) {
    }

    public void freeze() {
        angularVelocity = 0;
        b2body.setAngularVelocity(angularVelocity);
    }

    public void unfreeze() {
        angularVelocity = direction * ANG_V;
        b2body.setAngularVelocity(angularVelocity);
    }
}
