package com.garvafen.memegame.utils;

import org.junit.Test;

import static com.garvafen.memegame.GameHarness.start;
import static org.junit.Assert.assertEquals;

public class SettingsTest {

    @Test
    public void lastPlayedPageStartsAtOneAndHoldsNineLevelsEach() throws Exception {
        Settings settings = start().settings;
        int[][] levelToPage = {{0, 1}, {9, 1}, {10, 2}, {73, 9}};
        for (int[] pair : levelToPage) {
            settings.setLastPlayed(pair[0]);
            assertEquals(pair[1], settings.getLastPlayedPage());
        }
    }
}
