/*
 * The player's dynamic Box2D body, drawn with an eight-frame looping fly animation. The
 * constructor builds the body on a helper thread while it builds the animation, then joins that
 * thread before returning. Each update moves the sprite to the body and then sets vertical speed:
 * fixed speeds for the NITRO and SNAIL superpowers, otherwise an impulse along directionY that
 * changes with the current speed. Other code flips directionY, switches the superpower and
 * rewrites the fixture's collision filter through the public methods.
 */
package com.garvafen.memegame.sprites;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;
import com.garvafen.memegame.Constants;
import com.garvafen.memegame.screens.GameScreen;

/*
    The player's flying hero with a polygon body.
    Flies vertically and can flip its vertical direction.
 */
public class Hero extends Sprite {

    // hero states
    public enum HeroState { FLYING, DEAD, WIN }

    public Vector3 transformPos;
    /**
     * Public so that obstacles can set DEAD in hitOnHead.
     */
    public HeroState state;
    private Animation<TextureRegion> heroFly;
    /**
     * Animation clock, advanced in getFrame by each frame's delta.
     */
    private float stateTimer;

    public World world;
    public Body b2Body;

    /**
     * +1 for upward flight and -1 for downward. changeDirectionY flips it, and it scales vertical
     * velocity and impulses.
     */
    public int directionY = 1;

    private Superpower.SuperpowerType activeSuperpower;

    public Hero(GameScreen screen) {
        super(screen.getAtlas().findRegion("hero"));
        this.world = screen.getWorld();

        // Body setup runs alongside the animation building below; the join at the end of the
        // constructor waits for it.
        Thread initThread = new Thread(new Runnable() {
            @Override
            public void run() {
                transformPos = Vector3.Zero;
                activeSuperpower = Superpower.SuperpowerType.NONE;
                defineHero();
            }
        });
        initThread.start();

        TextureAtlas.AtlasRegion heroRegion = screen.getAtlas().findRegion("hero");
        Array<TextureRegion> frames = new Array<TextureRegion>();
        for (int i = 0; i < 8; i++) {
            frames.add(new TextureRegion(heroRegion, i * 32, 0, 32, 64));
        }
        // 0.2 seconds per frame over 8 frames gives a loop of 1.6 seconds.
        heroFly = new Animation<TextureRegion>(0.2f, frames);

        state = HeroState.FLYING;
        frames.clear();

        // The sprite is 48x96 pixels converted to world units. Its position is taken from the body
        // in update.
        setBounds(0, 0, 48 / Constants.PPM, 96 / Constants.PPM);
        setRegion(heroFly.getKeyFrame(0, true));

        try {
            // If the wait is interrupted, the error is logged and the constructor returns without
            // waiting further.
            initThread.join();
        } catch (InterruptedException e) {
            Gdx.app.error("Hero() -> initThread", e.getMessage());
        }
    }

    public void update(float deltaTime) {
        setPosition(b2Body.getPosition().x - getWidth() / 2, b2Body.getPosition().y - getHeight() / 2);
        setRegion(getFrame(deltaTime));
        switch (activeSuperpower) {
            case NITRO:
                // NITRO holds vertical speed at 5 while upward speed exceeds 0.5, and otherwise
                // sets it to 1.
                if (b2Body.getLinearVelocity().y > 0.5f) {
                    b2Body.setLinearVelocity(b2Body.getLinearVelocity().x, 5f);
                } else {
                    b2Body.setLinearVelocity(b2Body.getLinearVelocity().x, 1f);
                }
                break;
            case SNAIL:
                b2Body.setLinearVelocity(b2Body.getLinearVelocity().x, 1f);
                break;
            default:
                // Speed measured along the current direction, so one curve serves both upward and
                // downward flight.
                float velocityY = b2Body.getLinearVelocity().y * directionY;
                float impulseX;
                // The impulse depends on the speed. Below 0.1, including motion against the
                // direction, the push is 0.25. At 1.5 it is 0.42*1.5-0.075 = 0.555, at 2.2 it is
                // -0.2*2.2+0.95 = 0.51, and at 2.5 or more it is 0.005.
                if (velocityY < 0.1) {
                    impulseX = 0.25f;
                } else if (velocityY < 2f) {
                    impulseX = ((0.42f * velocityY) - 0.075f);
                } else if (velocityY < 2.5f) {
                    impulseX = ((-0.20f * velocityY) + 0.95f);
                } else {
                    impulseX = 0.005f;
                }
                // Applied at the center of mass, so the impulse adds no spin.
                b2Body.applyLinearImpulse(new Vector2(0, directionY * impulseX), b2Body.getWorldCenter(), true);
                break;
        }
    }

    public TextureRegion getFrame(float dt) {
        TextureRegion region;
        // The keyframe is read before the clock advances, so the first call returns frame 0.
        region = heroFly.getKeyFrame(stateTimer, true);
        stateTimer += dt;
        return region;
    }

    public void defineHero() {
        BodyDef bDef = new BodyDef();
        // Starts centered horizontally and 96 pixels above the bottom.
        bDef.position.set(Constants.GAME_WIDTH / 2 / Constants.PPM, 96f / Constants.PPM);
        bDef.type = BodyDef.BodyType.DynamicBody;
        b2Body = world.createBody(bDef);

        PolygonShape heroShape = new PolygonShape();
        // Eight vertices in pixels around the body center, running from y -40 to 38 and scaled to
        // world units. Eight is Box2D's default vertex limit for a polygon.
        Vector2[] vArray = new Vector2[]{
                new Vector2(0, 38).scl(1 / Constants.PPM),
                new Vector2(-9, 34).scl(1 / Constants.PPM),
                new Vector2(9, 34).scl(1 / Constants.PPM),
                new Vector2(-14.25f, 10).scl(1 / Constants.PPM),
                new Vector2(14.25f, 10).scl(1 / Constants.PPM),
                new Vector2(-11, -25).scl(1 / Constants.PPM),
                new Vector2(11, -25).scl(1 / Constants.PPM),
                new Vector2(0, -40).scl(1 / Constants.PPM),};
        heroShape.set(vArray);

        FixtureDef fDef = new FixtureDef();
        fDef.shape = heroShape;
        fDef.filter.categoryBits = 2;
        // The mask includes bits 4, 512 and 4096, the categories of FloatingBrick and Inquisition
        // fixtures. It excludes 2, the hero's own category.
        fDef.filter.maskBits = 7165;
        b2Body.createFixture(fDef).setUserData(this);
        heroShape.dispose();
        // Initial launch at 2 units per second upward, the same value resetVelocity sets.
        b2Body.setLinearVelocity(0, 2);
    }

    public void changeDirectionY() {
        // Reversing sets vertical speed to 2 in the new direction and zeroes horizontal speed.
        this.directionY *= -1;
        b2Body.setLinearVelocity(0, directionY * 2f);
    }

    public void changeCategoryBits(short categoryBits) {
        // Only the first fixture changes, and defineHero creates just that one. The filter is
        // written back with setFilterData so Box2D uses the new bits.
        Fixture fixture = b2Body.getFixtureList().first();
        Filter filter = fixture.getFilterData();
        filter.categoryBits = categoryBits;
        fixture.setFilterData(filter);
        b2Body.getFixtureList().set(0, fixture);
    }

    public void changeMaskBits(short maskBits) {
        Fixture fixture = b2Body.getFixtureList().first();
        Filter filter = fixture.getFilterData();
        filter.maskBits = maskBits;
        fixture.setFilterData(filter);
        b2Body.getFixtureList().set(0, fixture);
    }

    public void resetVelocity() {
        b2Body.setLinearVelocity(0, 2);
    }

    public void setActiveSuperpower(Superpower.SuperpowerType activeSuperpower) {
        this.activeSuperpower = activeSuperpower;
    }
}
