package com.garvafen.memegame.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

/**
 * Shows what is added to it, and over it a sector in its colour that grows with the elapsed part
 * of a cooldown. It may be built off the render thread: the GL renderer is made on the first draw.
 */
public class CooldownTimer extends Table {

    private static ShapeRenderer shapeRenderer;

    private boolean clockwise;
    private float alpha;
    private float elapsed;

    public CooldownTimer(boolean clockwise) {
        this.clockwise = clockwise;
        this.alpha = 1f;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    /**
     * @param elapsed elapsed part of the cooldown, from 0 to 1
     */
    public void update(float elapsed) {
        this.elapsed = elapsed;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        if (shapeRenderer == null) {
            shapeRenderer = new ShapeRenderer();
        }
        batch.end();
        Gdx.gl.glEnable(GL20.GL_BLEND);
        shapeRenderer.setProjectionMatrix(batch.getProjectionMatrix());
        shapeRenderer.setTransformMatrix(batch.getTransformMatrix());
        shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
        shapeRenderer.setColor(getColor().r, getColor().g, getColor().b, alpha * parentAlpha);
        // The sector starts at 12 o'clock.
        float degrees = 360 * elapsed;
        shapeRenderer.arc(getX() + getWidth() / 2, getY() + getHeight() / 2, Math.min(getWidth(), getHeight()) / 2,
                clockwise ? 90 - degrees : 90, degrees);
        shapeRenderer.end();
        batch.begin();
    }
}
