package com.garvafen.memegame;

public class Constants {

    /**
     * Pixels per Box2D meter.
     */
    public static final float PPM = 100;

    /**
     * Virtual screen size in pixels: the world is 4.8 by 8 meters.
     */
    public static final int GAME_WIDTH = 480;
    public static final int GAME_HEIGHT = 800;

    /**
     * Seconds during which the back key is ignored.
     */
    public static final float BACK_BUTTON_DISABLED_TIMER = 0.5f;

    /**
     * Seconds a superpower lasts.
     */
    public static final float SUPERPOWER_TIMER_DEFAULT = 5f;
}
