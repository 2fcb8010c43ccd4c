/*
 * A 48x48 kinematic Box2D block that moves at a constant one world unit per second to the right,
 * to the left or down, and keeps its sprite aligned with the body on each update. Right- and
 * left-moving blocks jump to the opposite screen edge once they leave the screen; downward ones do
 * not wrap. The killer flag chooses another sprite row and collision category, and makes a head
 * hit kill the hero. freeze and unfreeze stop the block and restore its direction's velocity.
 */
package com.garvafen.memegame.sprites;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.garvafen.memegame.Constants;
import com.garvafen.memegame.screens.GameScreen;

/*
    This is a subclass of MovingObject.
    Moves horizontally or vertically; horizontal bricks wrap around the screen edges.
*/
public class FloatingBrick extends MovingObject {

    private FloatingDirection direction;
    /**
     * Killer bricks use collision category 512 instead of 4 and kill the hero in hitOnHead.
     */
    private boolean killer;

    public FloatingBrick(GameScreen screen, float x, float y, FloatingDirection direction, boolean killer) {
        super(screen, x, y);
        this.killer = killer;
        this.direction = direction;
        // b2body must already exist at this point, because the fixture is attached to it.
        defineFixture();
        setBounds(getX(), getY(), 48 / Constants.PPM, 48 / Constants.PPM);
        // Killer bricks take their sprite from the row at y 97, plain ones from y 49. The column
        // depends on the direction.
        int regionY = killer ? 97 : 49;
        switch (direction) {
            case RIGHT:
                setRegion(new TextureRegion(screen.game.sprite, 96, regionY, 48, 48));
                velocity = new Vector2(1, 0);
                break;
            case LEFT:
                setRegion(new TextureRegion(screen.game.sprite, 144, regionY, 48, 48));
                velocity = new Vector2(-1, 0);
                break;
            case DOWN:
                setRegion(new TextureRegion(screen.game.sprite, 192, regionY, 48, 48));
                velocity = new Vector2(0, -1);
                break;
        }
        b2body.setLinearVelocity(velocity);
    }

    @Override
    public void draw(Batch batch) {
        super.draw(batch);
    }

    @Override
    protected void defineMovingObject() {
        BodyDef bdef = new BodyDef();
        // The body origin is the block's center, half of 48 pixels in from the given bottom-left
        // corner.
        bdef.position.set(getX() + 24 / Constants.PPM, getY() + 24 / Constants.PPM);
        bdef.type = BodyDef.BodyType.KinematicBody;
        b2body = world.createBody(bdef);
    }

    private void defineFixture() {
        FixtureDef fdef = new FixtureDef();
        PolygonShape shape = new PolygonShape();
        shape.setAsBox(24 / Constants.PPM, 24 / Constants.PPM);
        fdef.shape = shape;
        fdef.filter.categoryBits = killer ? (short) 512 : (short) 4;
        // Mask 1026 includes bit 2, the hero's category set in Hero.defineHero.
        fdef.filter.maskBits = 1026;
        b2body.createFixture(fdef).setUserData(this);
        shape.dispose();
    }

    @Override
    public void update(float dt) {
        // Left edge of the sprite, in world units.
        float positionX = b2body.getPosition().x - getWidth() / 2;
        // Example with width w: a right-moving brick wraps once its left edge passes the world
        // width plus w/2. Its center is then set to -w/2, so it re-enters from the left.
        if (FloatingDirection.RIGHT.equals(direction) && positionX > (Constants.GAME_WIDTH / Constants.PPM) + getWidth() / 2) {
            b2body.setTransform(-getWidth() / 2, b2body.getPosition().y, 0);
        } else if (FloatingDirection.LEFT.equals(direction) && positionX < -getWidth() / 2) {
            b2body.setTransform((Constants.GAME_WIDTH / Constants.PPM) + getWidth() / 2, b2body.getPosition().y, 0);
        }
        // The sprite follows the body after any jump, converting the body's center to a
        // bottom-left corner.
        setPosition(b2body.getPosition().x - getWidth() / 2,
                b2body.getPosition().y - getHeight() / 2);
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
        // Stops the body but keeps the direction, so unfreeze can restore the same velocity.
        velocity = new Vector2(0, 0);
        b2body.setLinearVelocity(velocity);
    }

    public void unfreeze() {
        switch (direction) {
            case RIGHT:
                velocity = new Vector2(1, 0);
                break;
            case LEFT:
                velocity = new Vector2(-1, 0);
                break;
            case DOWN:
                velocity = new Vector2(0, -1);
                break;
        }
        b2body.setLinearVelocity(velocity);
    }

    public enum FloatingDirection {
        RIGHT,
        LEFT,
        DOWN
    }
}
