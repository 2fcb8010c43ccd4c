/*
 * Turns a rectangle from a tile map into a static Box2D body in the screen's world, converting
 * pixels to meters. Subclasses decide what onHeadHit does when the hero hits it, and
 * setCategoryFilter can change the fixture's collision category later.
 */
package com.garvafen.memegame.sprites;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.garvafen.memegame.Constants;
import com.garvafen.memegame.screens.GameScreen;

/**
 * A static map rectangle with a Box2D body that reacts when the hero hits it.
 */
public abstract class InteractiveTileObject {

    protected Fixture fixture;

    public InteractiveTileObject(GameScreen screen, MapObject object) {
        // Only rectangle map objects are accepted; any other kind throws ClassCastException.
        Rectangle rect = ((RectangleMapObject) object).getRectangle();
        BodyDef bDef = new BodyDef();
        bDef.type = BodyDef.BodyType.StaticBody;
        // Box2D places a body by its centre, while the map gives the lower-left corner: a 48 by 32
        // pixel rectangle at (96, 160) becomes a body at (1.2, 1.76) m.
        bDef.position.set((rect.getX() + rect.getWidth() / 2) / Constants.PPM, (rect.getY() + rect.getHeight() / 2) / Constants.PPM);
        PolygonShape shape = new PolygonShape();
        // setAsBox takes half extents, so that 48 by 32 rectangle gives 0.24 by 0.16 m.
        shape.setAsBox((rect.getWidth() / 2) / Constants.PPM, (rect.getHeight() / 2) / Constants.PPM);
        FixtureDef fDef = new FixtureDef();
        fDef.shape = shape;
        fixture = screen.getWorld().createBody(bDef).createFixture(fDef);
        // The fixture keeps its own copy of the shape, so the native shape can be freed now.
        shape.dispose();
    }

    public abstract void onHeadHit(Hero hero);

    public void setCategoryFilter(short filterBit) {
        // A new Filter carries Box2D's default mask and group, so the result differs from a
        // default filter only in its category.
        Filter filter = new Filter();
        filter.categoryBits = filterBit;
        fixture.setFilterData(filter);
    }
}
