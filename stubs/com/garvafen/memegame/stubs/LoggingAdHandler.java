/*
 * STAND-IN, not the ad service: the desktop has no ads. It only logs each request the game makes.
 */
package com.garvafen.memegame.stubs;

import com.badlogic.gdx.Gdx;
import com.garvafen.memegame.utils.AdHandler;

public class LoggingAdHandler implements AdHandler {

    @Override
    public void showAds(int cond) {
        Gdx.app.log("AdHandler", "showAds(" + cond + ")");
    }
}
