/*
 * Map tile that kills the hero: its fixture carries this object as user data, and a head hit sets
 * the hero's state to DEAD.
 */
package com.garvafen.memegame.sprites;

import com.badlogic.gdx.maps.MapObject;
import com.garvafen.memegame.screens.GameScreen;

public class KillerBrick extends InteractiveTileObject {

    public KillerBrick(GameScreen screen, MapObject object) {
        super(screen, object);
        fixture.setUserData(this);
        setCategoryFilter((short) 64);
    }

    @Override
    public void onHeadHit(Hero hero) {
        hero.state = Hero.HeroState.DEAD;
    }
}
