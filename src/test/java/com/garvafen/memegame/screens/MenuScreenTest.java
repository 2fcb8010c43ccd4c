/*
 * Tests of the main menu, each starting a game through the harness, clicking actors or pressing
 * keys, then checking the active screen, the music, stored settings, or the toasts and exit flag
 * the harness records. The music button is found by its x position. The back-key tests depend on
 * frame counts timed against the back-button delay and the long toast duration.
 */
package com.garvafen.memegame.screens;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.garvafen.memegame.Constants;
import com.garvafen.memegame.MemeGame;
import com.garvafen.memegame.utils.Toast;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static com.garvafen.memegame.GameHarness.*;
import static org.junit.Assert.*;

public class MenuScreenTest {

    /**
     * Picks the ImageButton whose x is GAME_WIDTH - 96. It throws instead of returning null, so a
     * missing button fails the test at the lookup.
     */
    private static Actor musicButton() {
        for (ImageButton button : actors(ImageButton.class)) {
            if (button.getX() == Constants.GAME_WIDTH - 96) return button;
        }
        throw new AssertionError("no music button");
    }

    @Test
    public void menuOpensWithItsButtonsAndMusic() throws Exception {
        MemeGame game = start();
        frame(game);
        assertTrue(game.getScreen() instanceof MenuScreen);
        List<String> buttons = new ArrayList<>();
        for (TextButton button : actors(TextButton.class)) buttons.add(button.getText().toString());
        // List equality checks order as well, so the buttons must be found as START, INFO, EXIT.
        assertEquals(List.of("START", "INFO", "EXIT"), buttons);
        assertTrue(game.music.isPlaying());
    }

    @Test
    public void musicButtonTurnsSoundOffAndOnAcrossARestart() throws Exception {
        MemeGame game = start();
        click(musicButton());
        assertFalse(game.music.isPlaying());
        assertFalse(game.settings.getPlaySound());

        // After a restart the sound-off choice must still hold: the music stays silent and the
        // button reads unchecked.
        game = restart();
        assertFalse(game.music.isPlaying());
        assertFalse(((ImageButton) musicButton()).isChecked());
        click(musicButton());
        assertTrue(game.music.isPlaying());
        // A second restart shows that turning sound back on is stored too.
        assertTrue(restart().settings.getPlaySound());
    }

    @Test
    public void infoOpensTheAboutPages() throws Exception {
        MemeGame game = start();
        click(named("INFO"));
        assertTrue(game.getScreen() instanceof AboutScreen);
    }

    @Test
    public void exitEndsTheProgram() throws Exception {
        MemeGame game = start();
        click(named("EXIT"));
        assertTrue(exitRequested);
    }

    @Test
    public void backTwiceWithinTheToastExits() throws Exception {
        MemeGame game = start();
        // Waits out the back-button delay first so the press that follows counts; each press is
        // held for 0.1.
        frames(game, Constants.BACK_BUTTON_DISABLED_TIMER);
        press(game, Input.Keys.BACK, 0.1f);
        assertEquals(List.of("PRESS AGAIN TO EXIT"), toasts);
        assertFalse(exitRequested);

        // The second press comes twice the delay later, and the test expects this to fall while
        // the toast is still up, so the game exits.
        frames(game, Constants.BACK_BUTTON_DISABLED_TIMER * 2);
        press(game, Input.Keys.BACK, 0.1f);
        assertTrue(exitRequested);
    }

    @Test
    public void backAfterTheToastHasGoneAsksAgain() throws Exception {
        MemeGame game = start();
        frames(game, Constants.BACK_BUTTON_DISABLED_TIMER);
        press(game, Input.Keys.BACK, 0.1f);
        // Waits a long toast's full duration, so the next press shows a second toast instead of
        // exiting.
        frames(game, Toast.Length.LONG.getDuration());
        press(game, Input.Keys.BACK, 0.1f);
        assertEquals(2, toasts.size());
        assertFalse(exitRequested);
    }
}
