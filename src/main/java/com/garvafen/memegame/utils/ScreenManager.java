package com.garvafen.memegame.utils;

import com.badlogic.gdx.Screen;
import com.garvafen.memegame.MemeGame;

/**
 * Switches the game between the screens of ScreenEnum.
 */
public class ScreenManager {

    private static ScreenManager instance;

    public static ScreenManager getInstance() {
        if (instance == null) {
            instance = new ScreenManager();
        }
        return instance;
    }

    /**
     * The old screen is hidden and disposed before the new one is built: a restarted GameScreen
     * loads the same music that the old one unloads and disposes.
     */
    public void showScreen(ScreenEnum screenEnum, MemeGame game, Object... params) {
        Screen oldScreen = game.getScreen();
        game.setScreen(null);
        if (oldScreen != null) {
            oldScreen.dispose();
        }
        game.setScreen(screenEnum.getScreen(game, params));
    }
}
