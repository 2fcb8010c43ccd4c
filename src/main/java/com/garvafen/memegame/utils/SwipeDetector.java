/*
 * Wraps a GestureDetector whose only handled gesture is a fling, passing horizontal flings to a
 * DirectionListener; when both axes have the same speed, the fling counts as vertical.
 */
package com.garvafen.memegame.utils;

import com.badlogic.gdx.input.GestureDetector;

/**
 * Turns a horizontal fling into onLeft or onRight; a mostly vertical fling calls neither.
 */
public class SwipeDetector extends GestureDetector {

    public interface DirectionListener {
        void onLeft();

        void onRight();
    }

    public SwipeDetector(final DirectionListener directionListener) {
        super(new GestureAdapter() {
            @Override
            public boolean fling(float velocityX, float velocityY, int button) {
                // Returning false leaves the fling unhandled for other processors; a velocity of
                // (-300, 300) is treated as vertical.
                if (Math.abs(velocityX) <= Math.abs(velocityY)) {
                    return false;
                }
                if (velocityX < 0) {
                    directionListener.onLeft();
                } else {
                    directionListener.onRight();
                }
                return true;
            }
        });
    }
}
