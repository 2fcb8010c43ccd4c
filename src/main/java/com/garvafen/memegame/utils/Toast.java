package com.garvafen.memegame.utils;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.utils.Align;
import com.garvafen.memegame.Constants;

/**
 * A short message drawn over the current screen for the time of its length.
 */
public class Toast {

    public enum Length {
        SHORT(2f),
        LONG(3.5f);

        private final float duration;

        Length(float duration) {
            this.duration = duration;
        }

        /**
         * Seconds the toast stays on screen.
         */
        public float getDuration() {
            return duration;
        }
    }

    private final String text;
    private final BitmapFont font;
    private final Matrix4 projection = new Matrix4().setToOrtho2D(0, 0, Constants.GAME_WIDTH, Constants.GAME_HEIGHT);
    private float timeLeft;

    public Toast(String text, Length length, BitmapFont font) {
        this.text = text;
        this.font = font;
        this.timeLeft = length.getDuration();
    }

    /**
     * Draws the text for one frame; returns false once its time is up.
     */
    public boolean render(Batch batch, float delta) {
        timeLeft -= delta;
        batch.setProjectionMatrix(projection);
        batch.begin();
        font.draw(batch, text, 0, Constants.GAME_HEIGHT * 0.2f, Constants.GAME_WIDTH, Align.center, true);
        batch.end();
        return timeLeft > 0;
    }
}
