/*
 * Tests how Settings maps the last played level to a page of nine, and how it keeps the best score
 * per level and their total. A total must still be there after a restart.
 */
package com.garvafen.memegame.utils;

import org.junit.Test;

import static com.garvafen.memegame.GameHarness.restart;
import static com.garvafen.memegame.GameHarness.start;
import static org.junit.Assert.assertEquals;

public class SettingsTest {

    @Test
    public void lastPlayedPageStartsAtOneAndHoldsNineLevelsEach() throws Exception {
        Settings settings = start().settings;
        // Each pair is a level and its page: 0 and 9 give 1, 10 gives 2, 73 gives 9.
        int[][] levelToPage = {{0, 1}, {9, 1}, {10, 2}, {73, 9}};
        for (int[] pair : levelToPage) {
            settings.setLastPlayed(pair[0]);
            assertEquals(pair[1], settings.getLastPlayedPage());
        }
    }

    @Test
    public void totalIsTheSumOfEachLevelsBestScore() throws Exception {
        Settings settings = start().settings;
        assertEquals(-1, settings.getLevelScore(1));
        settings.setLevelScore(1, 1);
        assertEquals(1, settings.getLevelScore(1));
        assertEquals(1, settings.getCompletedLevels());
        assertEquals(-1, settings.getLevelScore(2));

        settings.setLevelScore(1, 3);
        assertEquals(3, settings.getLevelScore(1));
        assertEquals(3, settings.getTotalScore());

        settings.setLevelScore(2, 2);
        // A lower score leaves level 1's best of 3 in place, so the total is 3 + 2 = 5.
        settings.setLevelScore(1, 2);
        assertEquals(3, settings.getLevelScore(1));
        assertEquals(5, settings.getTotalScore());
        assertEquals(5, restart().settings.getTotalScore());
    }
}
