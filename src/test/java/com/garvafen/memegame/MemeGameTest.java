/*
 * Checks two MemeGame features on the headless harness: playSound follows the sound setting, and a
 * toast reports it is still showing until its length in seconds runs out.
 */
package com.garvafen.memegame;

import com.garvafen.memegame.utils.Assets;
import com.garvafen.memegame.utils.Toast;
import org.junit.Test;

import static com.garvafen.memegame.GameHarness.*;
import static org.junit.Assert.*;

public class MemeGameTest {

    @Test
    public void soundsPlayOnlyWhileSoundIsOn() throws Exception {
        MemeGame game = start();
        game.playSound(Assets.CLICK_SOUND);
        assertEquals(1, soundsPlayed);
        game.settings.setPlaySound(false);
        game.playSound(Assets.CLICK_SOUND);
        assertEquals(1, soundsPlayed);
    }

    @Test
    public void toastLastsAsLongAsItsLength() throws Exception {
        MemeGame game = start();
        Toast toast = new Toast("text", Toast.Length.SHORT, game.getFont(Assets.FontType.impact28));
        // 0.1 s short of a SHORT toast's 2 s, so 1.9 s has passed and it stays on screen.
        assertTrue(toast.render(game.batch, Toast.Length.SHORT.getDuration() - 0.1f));
        // Another 0.2 s makes 2.1 s, past its length, so render returns false.
        assertFalse(toast.render(game.batch, 0.2f));
    }
}
