/*
 * Tile that, on a head hit, copies a destination stored in the map into the hero's transformPos.
 */
package com.garvafen.memegame.sprites;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.math.Vector3;
import com.garvafen.memegame.Constants;
import com.garvafen.memegame.screens.GameScreen;

public class Portal extends InteractiveTileObject {

    private Vector3 transformPos;

    public Portal(GameScreen screen, MapObject object) {
        super(screen, object);
        fixture.setUserData(this);
        setCategoryFilter((short) 128);
        // The type property holds three comma-separated pixel values, e.g. "480,960,0" becomes
        // (480, 960, 0) divided by PPM; fewer than three parts throws.
        String[] properties = object.getProperties().get("type").toString().split(",");
        transformPos = new Vector3(
                Float.parseFloat(properties[0]) / Constants.PPM,
                Float.parseFloat(properties[1]) / Constants.PPM,
                Float.parseFloat(properties[2]) / Constants.PPM
        );
    }

    @Override
    public void onHeadHit(Hero hero) {
        // Copies the values, so the hero never shares this portal's vector.
        hero.transformPos.set(transformPos);
    }
}
