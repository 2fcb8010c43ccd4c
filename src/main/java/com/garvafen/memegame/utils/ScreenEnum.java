/*
 * Acts as a screen factory: each constant overrides getScreen to construct a new screen for the
 * game, so every call yields a fresh instance. Screens that need data read it from the untyped
 * params array, while MENU, SELECT_LEVEL and ABOUT ignore it.
 */
package com.garvafen.memegame.utils;

import com.badlogic.gdx.Screen;
import com.garvafen.memegame.MemeGame;
import com.garvafen.memegame.screens.AboutScreen;
import com.garvafen.memegame.screens.EndGameScreen;
import com.garvafen.memegame.screens.GameScreen;
import com.garvafen.memegame.screens.MenuScreen;
import com.garvafen.memegame.screens.SelectLevelScreen;

public enum ScreenEnum {
    MENU {
        @Override
        public Screen getScreen(MemeGame game, Object... params) {
            return new MenuScreen(game);
        }
    },
    SELECT_LEVEL {
        @Override
        public Screen getScreen(MemeGame game, Object... params) {
            return new SelectLevelScreen(game);
        }
    },
    ABOUT {
        @Override
        public Screen getScreen(MemeGame game, Object... params) {
            return new AboutScreen(game);
        }
    },
    GAME {
        @Override
        public Screen getScreen(MemeGame game, Object... params) {
            // params[0] must be an Integer; calling with no params throws
            // ArrayIndexOutOfBoundsException, and another type throws ClassCastException.
            return new GameScreen(game, (Integer) params[0]);
        }
    },
    END_GAME {
        @Override
        public Screen getScreen(MemeGame game, Object... params) {
            // Needs two Integer params, passed to EndGameScreen in the same order.
            return new EndGameScreen(game, (Integer) params[0], (Integer) params[1]);
        }
    };

    public abstract Screen getScreen(MemeGame game, Object... params);

}
