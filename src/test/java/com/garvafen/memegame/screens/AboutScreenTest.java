/*
 * Opens the about screen through the menu's INFO button and checks turning its pages and leaving
 * it.
 */
package com.garvafen.memegame.screens;

import com.badlogic.gdx.Input;
import com.garvafen.memegame.MemeGame;
import org.junit.Test;

import static com.garvafen.memegame.GameHarness.*;
import static org.junit.Assert.*;

public class AboutScreenTest {

    @Test
    public void arrowsAndSwipesTurnTheThreePages() throws Exception {
        MemeGame game = start();
        click(named("INFO"));
        // On the first page, the actor named "false" still leaves the counter at 1/3.
        click(named("false"));
        assertTrue(texts().contains("1/3"));
        click(named("true"));
        assertTrue(texts().contains("2/3"));
        // A leftward swipe moves forward a page, as the actor named "true" does.
        swipe(400, 400, 80, 400);
        assertTrue(texts().contains("3/3"));
        click(named("true"));
        // On the last page neither that arrow nor a swipe goes past 3/3.
        swipe(400, 400, 80, 400);
        assertTrue(texts().contains("3/3"));
        swipe(80, 400, 400, 400);
        assertTrue(texts().contains("2/3"));
    }

    @Test
    public void homeAndBackReturnToTheMenu() throws Exception {
        MemeGame game = start();
        click(named("INFO"));
        click(homeButton());
        assertTrue(game.getScreen() instanceof MenuScreen);
        click(named("INFO"));
        // One frame with BACK held is enough to leave.
        press(game, Input.Keys.BACK, delta);
        assertTrue(game.getScreen() instanceof MenuScreen);
    }
}
