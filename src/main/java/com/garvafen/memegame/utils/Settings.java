/*
 * Persists game progress and options in a libGDX Preferences store named GamePrefs, which is
 * opened lazily on first use. Level scores are also cached in an int array that is loaded from the
 * store once, and setLevelScore keeps that cache, the per-level keys and the running total in
 * step. Each setter flushes immediately, so every change is written as soon as it is made.
 */
package com.garvafen.memegame.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.math.MathUtils;

public class Settings {
    private static final String TOTAL_SCORE = "totalScore";
    private static final String COMPLETED_LEVELS = "completed";
    private static final String PLAY_SOUND = "playSound";
    private static final String ADS_FREE = "adsFree";
    private static final String FINALE_UNLOCKED = "finaleUnlocked";
    private static final String LAST_PLAYED = "lastPlayed";

    private Preferences prefs;
    /**
     * Index 0 holds the highest completed level, and indices 1 to 99 hold each level's score, so
     * only levels 1 to 99 fit.
     */
    private int[] levels;

    public Preferences getPrefs() {
        if (prefs == null) {
            this.prefs = Gdx.app.getPreferences("GamePrefs");
        }
        return prefs;
    }

    /**
     * The first branch treats the level as newly reached: it becomes the completed count even if
     * lower levels were skipped, and its full score is added to the total. Otherwise only an
     * improvement counts, and the difference is added: a stored 1 replaced by 3 raises the total
     * by 2.
     */
    public void setLevelScore(int level, int score) {
        if (level > getLevels()[0]) {
            getPrefs().putInteger(COMPLETED_LEVELS, level);
            getLevels()[level] = score;
            getPrefs().putInteger(String.valueOf(level), score);
            getPrefs().putInteger(TOTAL_SCORE, getTotalScore() + score);
            getLevels()[0] = level;
        } else if (score > getLevels()[level]) {
            // The total is computed before levels[level] is overwritten, because the difference
            // needs the old score.
            getPrefs().putInteger(TOTAL_SCORE, getTotalScore() + score - getLevels()[level]);
            getLevels()[level] = score;
            getPrefs().putInteger(String.valueOf(level), score);
        }
        getPrefs().flush();
    }

    public int getLevelScore(int level) {
        // Levels past the completed count read as -1. With 5 completed, level 6 returns -1, while
        // level 5 returns its cached score.
        if (getCompletedLevels() >= level) {
            return getLevels()[level];
        } else {
            return -1;
        }
    }

    public int[] getLevels() {
        if (levels == null) {
            levels = new int[100];
            // Absent keys default to 0, so a fresh install has no completed levels and every score
            // is 0.
            levels[0] = getPrefs().getInteger(COMPLETED_LEVELS, 0);
            for (int i = 1; i < 100; i++) {
                levels[i] = getPrefs().getInteger(String.valueOf(i), 0);
            }
        }
        return levels;
    }

    public int getCompletedLevels() {
        return getLevels()[0];
    }

    /**
     * Read straight from the store each time rather than from the cached array.
     */
    public int getTotalScore() {
        return getPrefs().getInteger(TOTAL_SCORE, 0);
    }

    public boolean getPlaySound() {
        return getPrefs().getBoolean(PLAY_SOUND, true);
    }

    public void setPlaySound(boolean soundOn) {
        getPrefs().putBoolean(PLAY_SOUND, soundOn);
        getPrefs().flush();
    }

    public boolean getAdsFree() {
        return getPrefs().getBoolean(ADS_FREE, false);
    }

    public void setAdsFree(boolean adsFree) {
        getPrefs().putBoolean(ADS_FREE, adsFree);
        getPrefs().flush();
    }

    public boolean getFinaleUnlocked() {
        return getPrefs().getBoolean(FINALE_UNLOCKED, false);
    }

    public void setFinaleUnlocked(boolean finaleUnlocked) {
        getPrefs().putBoolean(FINALE_UNLOCKED, finaleUnlocked);
        getPrefs().flush();
    }

    public int getLastPlayed() {
        return getPrefs().getInteger(LAST_PLAYED, 0);
    }

    public void setLastPlayed(int lastPlayed) {
        getPrefs().putInteger(LAST_PLAYED, lastPlayed);
        getPrefs().flush();
    }

    public int getLastPlayedPage() {
        // Nine levels per page; the float factor avoids integer division. A last played level of
        // 10 gives ceil(1.11) = 2, 9 gives page 1, and 0 gives 0, which max raises to page 1.
        return Math.max(1, MathUtils.ceil(1f * getLastPlayed() / 9));
    }
}
