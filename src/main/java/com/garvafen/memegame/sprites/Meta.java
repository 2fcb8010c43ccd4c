/*
 * Goal tile: its fixture carries this object as user data, and a head hit sets the hero's state to
 * WIN.
 */
package com.garvafen.memegame.sprites;

import com.badlogic.gdx.maps.MapObject;
import com.garvafen.memegame.screens.GameScreen;

public class Meta extends InteractiveTileObject {

    public Meta(GameScreen screen, MapObject object) {
        super(screen, object);
        fixture.setUserData(this);
        setCategoryFilter((short) 16);
    }

    @Override
    public void onHeadHit(Hero hero) {
        hero.state = Hero.HeroState.WIN;
    }
}
