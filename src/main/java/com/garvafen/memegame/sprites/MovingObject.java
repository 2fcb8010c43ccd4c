/*
 * Base for sprites that own a Box2D body; subclasses build the body, sync the sprite in update and
 * react to hits.
 */
package com.garvafen.memegame.sprites;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.World;
import com.garvafen.memegame.screens.GameScreen;

public abstract class MovingObject extends Sprite {
    protected World world;
    protected GameScreen screen;
    public Vector2 velocity;
    public Body b2body;

    public MovingObject(GameScreen screen, float x, float y) {
        this.world = screen.getWorld();
        this.screen = screen;
        setPosition(x, y);
        // This runs before the subclass constructor body, so subclass fields are still unset here;
        // setPosition comes first because bodies are placed from getX and getY.
        defineMovingObject();
        this.velocity = Vector2.Zero;
        // The body starts inactive and takes no part in the simulation until it is activated.
        b2body.setActive(false);
    }

    public abstract void update(float dt);

    protected abstract void defineMovingObject();

    public abstract void hitOnHead(Hero hero);

    public abstract void hitByMovingObject(MovingObject object);
}
