/*
 * Tests of the level-selection screen: paging through nine pages of nine levels, labelled "n/9",
 * with the arrow buttons named "true" and "false" and with swipes. They also cover level button
 * styles and upvote images, and the lock on finale level 73. The finale's lock text reports a
 * total out of 216, which is 72 levels times 3 points.
 */
package com.garvafen.memegame.screens;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.garvafen.memegame.MemeGame;
import com.garvafen.memegame.utils.ScreenEnum;
import com.garvafen.memegame.utils.ScreenManager;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static com.garvafen.memegame.GameHarness.*;
import static org.junit.Assert.*;

public class SelectLevelScreenTest {

    /**
     * Counts the Image actors the harness collects under a level button. The tests read this as
     * the upvotes that level has earned.
     */
    private static int upvoteImages(Actor levelButton) {
        List<Image> images = new ArrayList<>();
        collect(levelButton, Image.class, images);
        return images.size();
    }

    @Test
    public void newPlayersStartOpensPageOne() throws Exception {
        MemeGame game = start();
        click(named("START"));
        assertTrue(game.getScreen() instanceof SelectLevelScreen);
        assertTrue(texts().contains("1/9"));
        assertTrue(texts().contains("-"));
    }

    @Test
    public void startOpensThePageOfTheLastLevelPlayed() throws Exception {
        MemeGame game = start();
        // Level 10 is the first level of the second nine, so START opens page 2.
        game.settings.setLastPlayed(10);
        click(named("START"));
        assertTrue(texts().contains("2/9"));
    }

    @Test
    public void arrowsAndSwipesTurnPagesAndStopAtTheEnds() throws Exception {
        MemeGame game = start();
        click(named("START"));
        // The "false" arrow on page 1 leaves the page where it is.
        click(named("false"));
        assertTrue(texts().contains("1/9"));
        click(named("true"));
        assertTrue(texts().contains("2/9"));
        // A leftward drag from x 400 to 80 turns forward and the reverse turns back. A mostly
        // upward drag from (240,40) to (260,400) turns nothing.
        swipe(400, 40, 80, 40);
        assertTrue(texts().contains("3/9"));
        swipe(80, 40, 400, 40);
        assertTrue(texts().contains("2/9"));
        swipe(240, 40, 260, 400);
        assertTrue(texts().contains("2/9"));
        // Seven forward clicks go from page 2 to 9. Another click and another swipe stay on 9.
        for (int page = 2; page < 9; page++) click(named("true"));
        assertTrue(texts().contains("9/9"));
        click(named("true"));
        swipe(400, 40, 80, 40);
        assertTrue(texts().contains("9/9"));
    }

    @Test
    public void levelButtonsShowProgressAndOpenOnlyPlayableLevels() throws Exception {
        MemeGame game = start();
        // Level 1 scores 2 and level 2 scores 0, which makes level 3 the next playable level. Both
        // scored levels share a style, a score of 0 shows no upvotes, and level 3 gets a different
        // style.
        game.settings.setLevelScore(1, 2);
        game.settings.setLevelScore(2, 0);
        click(named("START"));
        TextButton first = (TextButton) named("1");
        TextButton next = (TextButton) named("3");
        assertEquals(2, upvoteImages(first));
        assertEquals(first.getStyle(), ((TextButton) named("2")).getStyle());
        assertEquals(0, upvoteImages(named("2")));
        assertNotEquals(first.getStyle(), next.getStyle());

        // Takes the fourth child of the group holding level 3's button. It has no name, and
        // clicking it keeps the selection screen.
        Actor locked = ((Group) next.getParent()).getChildren().get(3);
        assertNull(locked.getName());
        click(locked);
        assertTrue(game.getScreen() instanceof SelectLevelScreen);
        click(next);
        assertTrue(game.getScreen() instanceof GameScreen);
        assertEquals(3, ((GameScreen) game.getScreen()).getLevel());
    }

    @Test
    public void finaleStaysLockedUntilAllPointsAreWon() throws Exception {
        MemeGame game = start();
        // Level 73 falls on page 9. With only level 1's 3 points, the finale shows its lock and
        // "3/216".
        game.settings.setLastPlayed(73);
        game.settings.setLevelScore(1, 3);
        click(named("START"));
        assertTrue(texts().contains("GET ALL POINTS TO UNLOCK"));
        assertTrue(texts().contains("YOUR SCORE: 3/216"));

        // Levels 1 to 72 at 3 each make 216. Going home and back rebuilds the page so the lock is
        // gone.
        for (int level = 2; level <= 72; level++) game.settings.setLevelScore(level, 3);
        click(homeButton());
        click(named("START"));
        assertFalse(texts().contains("GET ALL POINTS TO UNLOCK"));
        click(named("73"));
        assertTrue(game.getScreen() instanceof GameScreen);
        assertEquals(73, ((GameScreen) game.getScreen()).getLevel());

        // Opens the end screen for level 73 with score 2. The finale button then shows 2 upvotes
        // and the completed style.
        ScreenManager.getInstance().showScreen(ScreenEnum.END_GAME, game, 73, 2);
        click(homeButton());
        click(named("START"));
        assertFalse(texts().contains("GET ALL POINTS TO UNLOCK"));
        TextButton finale = (TextButton) named("73");
        assertEquals(2, upvoteImages(finale));
        // The completed style's image is the sprite's button at x 0, the next level's at x 96.
        assertEquals(0, ((TextureRegionDrawable) finale.getStyle().up).getRegion().getRegionX());
        click(finale);
        assertEquals(73, ((GameScreen) game.getScreen()).getLevel());
    }

    @Test
    public void homeAndBackReturnToTheMenu() throws Exception {
        MemeGame game = start();
        click(named("START"));
        click(homeButton());
        assertTrue(game.getScreen() instanceof MenuScreen);
        click(named("START"));
        // A single BACK press held for the harness's frame delta also returns to the menu.
        press(game, Input.Keys.BACK, delta);
        assertTrue(game.getScreen() instanceof MenuScreen);
    }
}
