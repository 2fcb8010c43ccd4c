/*
 * Builds the Box2D world and game objects from the tiled map. The index of a layer, counted from 2
 * upward, decides what each rectangle on it becomes: a static ground or wall body, a tile object
 * that wires itself into the world, or a moving object added to a list for the screen. It also
 * records the vertical centre of the goal rectangle. Map positions are in pixels and are divided
 * by PPM to give world units.
 */
package com.garvafen.memegame.utils;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.garvafen.memegame.Constants;
import com.garvafen.memegame.screens.GameScreen;
import com.garvafen.memegame.sprites.FloatingBrick;
import com.garvafen.memegame.sprites.Inquisition;
import com.garvafen.memegame.sprites.KillerBrick;
import com.garvafen.memegame.sprites.Meta;
import com.garvafen.memegame.sprites.MovingObject;
import com.garvafen.memegame.sprites.Portal;
import com.garvafen.memegame.sprites.RotatingBrick;
import com.garvafen.memegame.sprites.Superpower;
import com.garvafen.memegame.sprites.Upvote;

import java.util.ArrayList;
import java.util.List;

public class B2WorldCreator {

    private TiledMap map;
    /**
     * Holds every object built from layers 6, 7, 8, 10, 11, 12 and 13, in layer order.
     */
    private List<MovingObject> movingObjects;
    /**
     * Vertical centre of the last meta rectangle in world units; it stays 0 when the map has none.
     */
    private float metaY;

    public B2WorldCreator(GameScreen screen) {
        World world = screen.getWorld();
        map = screen.getMap();
        // These definitions are reused for every static body; Box2D copies them into each body and
        // fixture, so later changes do not affect bodies already built.
        BodyDef bDef = new BodyDef();
        PolygonShape shape = new PolygonShape();
        FixtureDef fDef = new FixtureDef();
        this.movingObjects = new ArrayList<MovingObject>();
        Body body;
        int layersNo = map.getLayers().getCount();
        // Layers 0 and 1 are skipped, and the map's layer order is what gives each index its
        // meaning.
        for (int i = 2; i < layersNo; ++i) {
            // Only rectangle objects are read; other shapes on these layers are ignored.
            for (MapObject object : map.getLayers().get(i).getObjects().getByType(RectangleMapObject.class)) {
                Rectangle rect = ((RectangleMapObject) object).getRectangle();
                switch (i) {
                    case 2: // ground
                        bDef.type = BodyDef.BodyType.StaticBody;
                        // Tiled rectangles are anchored at their lower-left corner while Box2D
                        // boxes are centred, e.g. x 96, y 48, width 192, height 48 give centre
                        // (192, 72) and half-extents (96, 24) in pixels before dividing by PPM.
                        bDef.position.set((rect.getX() + rect.getWidth() / 2) / Constants.PPM, (rect.getY() + rect.getHeight() / 2) / Constants.PPM);
                        body = world.createBody(bDef);
                        shape.setAsBox((rect.getWidth() / 2f) / Constants.PPM, (rect.getHeight() / 2f) / Constants.PPM);
                        fDef.shape = shape;
                        body.createFixture(fDef);
                        break;
                    case 3: // wall
                        bDef.type = BodyDef.BodyType.StaticBody;
                        bDef.position.set((rect.getX() + rect.getWidth() / 2) / Constants.PPM, (rect.getY() + rect.getHeight() / 2) / Constants.PPM);
                        body = world.createBody(bDef);
                        shape.setAsBox((rect.getWidth() / 2) / Constants.PPM, (rect.getHeight() / 2) / Constants.PPM);
                        fDef.shape = shape;
                        // The category stays on the shared fDef; ground keeps the default category
                        // only because layer 2 is fully processed before layer 3.
                        fDef.filter.categoryBits = 32;
                        body.createFixture(fDef);
                        break;
                    case 4: // meta
                        // Tile objects are not stored here; their fixture's user data refers to
                        // them.
                        new Meta(screen, object);
                        metaY = (rect.getY() + rect.getHeight() / 2f) / Constants.PPM;
                        break;
                    case 5: // killer
                        new KillerBrick(screen, object);
                        break;
                    case 6: // upvote
                        // Moving objects receive the rectangle's lower-left corner and place their
                        // own bodies.
                        movingObjects.add(new Upvote(screen, rect.getX() / Constants.PPM, rect.getY() / Constants.PPM));
                        break;
                    case 7: // simple_floating
                        movingObjects.add(new FloatingBrick(screen,
                                rect.getX() / Constants.PPM,
                                rect.getY() / Constants.PPM,
                                FloatingBrick.FloatingDirection.valueOf(object.getProperties().get("type").toString()),
                                false
                        ));
                        break;
                    case 8: // floating_killer
                        movingObjects.add(new FloatingBrick(screen,
                                rect.getX() / Constants.PPM,
                                rect.getY() / Constants.PPM,
                                FloatingBrick.FloatingDirection.valueOf(object.getProperties().get("type").toString()),
                                true
                        ));
                        break;
                    case 9: // portal
                        new Portal(screen, object);
                        break;
                    case 10: // superpower
                        movingObjects.add(new Superpower(screen,
                                rect.getX() / Constants.PPM,
                                rect.getY() / Constants.PPM,
                                Superpower.SuperpowerType.valueOf(object.getProperties().get("type").toString())
                        ));
                        break;
                    case 11: // rotating brick
                        movingObjects.add(new RotatingBrick(
                                        screen,
                                        rect.getX() / Constants.PPM,
                                        rect.getY() / Constants.PPM,
                                        Integer.parseInt(object.getProperties().get("type").toString()),
                                        false
                        ));
                        break;
                    case 12: // rotating killer
                        movingObjects.add(new RotatingBrick(
                                screen,
                                rect.getX() / Constants.PPM,
                                rect.getY() / Constants.PPM,
                                Integer.parseInt(object.getProperties().get("type").toString()),
                                true
                        ));
                        break;
                    case 13: // inquisition
                        // The rectangle's x is ignored: x is random up to 0.9 *
                        // Constants.GAME_WIDTH, and y is the rectangle's bottom plus up to 96,
                        // both in pixels before dividing by PPM.
                        float x = MathUtils.random(Constants.GAME_WIDTH * 0.9f) / Constants.PPM;
                        float y = (rect.getY() + MathUtils.random(96f)) / Constants.PPM;
                        movingObjects.add(new Inquisition(screen, x, y));
                }
            }
        }
        // The fixtures hold their own copies, so the shared shape can be disposed once every body
        // is built.
        shape.dispose();
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<MovingObject> getMovingObjects() {
        return movingObjects;
    }

    public float getMetaY() {
        return metaY;
    }
}
