/*
 * Starts the game on the desktop LWJGL3 backend, in a window the size of the virtual screen and
 * capped at 60 frames per second, after wiring the purchase helper to a PlatformResolver over
 * UnpaidPurchaseManager.
 */
package com.garvafen.memegame.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.garvafen.memegame.Constants;
import com.garvafen.memegame.MemeGame;
import com.garvafen.memegame.stubs.LoggingAdHandler;
import com.garvafen.memegame.stubs.UnpaidPurchaseManager;
import com.garvafen.memegame.utils.PlatformResolver;

public class DesktopLauncher {

    public static void main(String[] args) {
        MemeGame game = new MemeGame(new LoggingAdHandler());
        // Must be set before the application starts, because Lwjgl3Application takes over and runs
        // create and the frame loop.
        game.getIapHelper().setPlatformResolver(new PlatformResolver(new UnpaidPurchaseManager(), game.getIapHelper()));
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Meme Game");
        config.setWindowedMode(Constants.GAME_WIDTH, Constants.GAME_HEIGHT);
        config.setForegroundFPS(60);
        new Lwjgl3Application(game, config);
    }
}
