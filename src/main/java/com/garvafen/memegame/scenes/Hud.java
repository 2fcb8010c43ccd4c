/*
 * Builds and owns the in-game HUD: a scene2d Stage on a fixed-size FitViewport that draws through
 * the game's batch, laid out as one row with a level label, an upvote icon, a score counter and a
 * pause button, above a full-width progress bar. Screens feed it state: update moves the bar with
 * a 0–1 fraction, increaseScore bumps the counter, and updateTimer drives a cooldown timer that
 * exists only after addCooldownTimer has been called. Pausing is recorded in gamePaused, which the
 * HUD sets itself but clears only through setGamePaused. dispose frees the stage and the three
 * textures the bar creates at construction.
 */
package com.garvafen.memegame.scenes;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ProgressBar;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.viewport.FitViewport;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.garvafen.memegame.Constants;
import com.garvafen.memegame.MemeGame;
import com.garvafen.memegame.utils.Assets;
import com.garvafen.memegame.utils.CooldownTimer;

/**
 * Manages the virtual HUD for the game screens
 */
public class Hud implements Disposable {

    // Virtual screen and game rendering stage
    private Viewport viewport;
    /**
     * Public, so the owning screen can act on and draw it directly.
     */
    public Stage stage;

    // The main game
    private MemeGame game;

    // Progress bar in the game screen
    private ProgressBar progressBar;
    /**
     * Holds the same count as score; increaseScore updates both together.
     */
    private Label scoreLabel;
    private int score;

    /**
     * Set true by pauseGame and cleared only through setGamePaused; while true, further pause
     * clicks play no sound and request no ad.
     */
    private boolean gamePaused;

    // Power up timer
    private CooldownTimer cooldownTimer;

    /**
     * Created once per Hud and attached to the single pause button built in the constructor.
     */
    private ClickListener pauseButtonClickListener = new ClickListener() {
        @Override
        public void clicked(InputEvent event, float x, float y) {
            pauseGame();
        }
    };

    /**
     * Class constructor
     * @param game main game reference
     * @param level level in the game that scene is being played
     */
    public Hud(MemeGame game, int level) {

        this.game = game;

        // FitViewport keeps the GAME_WIDTH by GAME_HEIGHT aspect ratio, so every size and padding
        // below is in virtual units, not pixels.
        viewport = new FitViewport(Constants.GAME_WIDTH, Constants.GAME_HEIGHT, new OrthographicCamera());

        stage = new Stage(viewport, game.batch);

        Label.LabelStyle labelStyle32 = new Label.LabelStyle(game.getFont(Assets.FontType.impact32), Color.WHITE);
        Label.LabelStyle labelStyle16 = new Label.LabelStyle(game.getFont(Assets.FontType.impact16), Color.WHITE);

        progressBar = getProgressBar();

        score = 0;
        gamePaused = false;

        // Levels up to 72 show their number and anything higher shows FINALE: level 5 gives "LEVEL
        // 5", 72 gives "LEVEL 72", 73 gives "FINALE".
        String levelText = level <= 72 ? "LEVEL " + level : "FINALE";

        Label levelLabel = new Label(levelText, labelStyle32);
        scoreLabel = new Label(String.format("x %d", score), labelStyle16);

        Table table = new Table();
        table.top();
        table.setFillParent(true);

        table.row();
        // expandX gives this first cell all spare row width, which pushes the icon, score and
        // pause button to the right edge.
        table.add(levelLabel).expandX().padLeft(17).align(Align.left).padTop(10);

        TextureRegionDrawable upvoteTRD = new TextureRegionDrawable(new TextureRegion(game.sprite, 243, 288, 27, 28));
        table.add(new Image(upvoteTRD))
                .width(27)
                .height(28)
                .padRight(10)
                .padTop(7)
                .align(Align.right);
        // A fixed width keeps the pause button from shifting as the score gains digits.
        table.add(scoreLabel).padTop(10).width(140).align(Align.left);

        table.add(getPauseButton()).padTop(8).padRight(14);
        table.row();
        // colspan 4 spans all four cells of the row above, and fillX stretches the bar across that
        // width.
        table.add(progressBar).colspan(4).fillX().padTop(8);

        stage.addActor(table);

    }


    /**
     * Returns the progress bar
     * @return ProgresBar
     */
    private ProgressBar getProgressBar() {

        ProgressBar.ProgressBarStyle progressBarStyle = new ProgressBar.ProgressBarStyle();


        // Each bar part is a Pixmap filled with one color and uploaded to a Texture; the Pixmap
        // can be freed right away because the Texture keeps its own copy, but the Texture lives
        // until dispose.
        Pixmap knobPixmap = new Pixmap(8, 10, Pixmap.Format.RGBA8888);
        knobPixmap.setColor(new Color(0x0052ccff));
        knobPixmap.fill();

        Drawable knobDrawable = new TextureRegionDrawable(new TextureRegion(new Texture(knobPixmap)));
        knobPixmap.dispose();

        progressBarStyle.knob = knobDrawable;


        // knobBefore and knobAfter are one pixel wide and get stretched to fill the track on
        // either side of the knob.
        Pixmap knobBeforePixmap = new Pixmap(1, 6, Pixmap.Format.RGBA8888);
        knobBeforePixmap.setColor(new Color(0x20be30ee));
        knobBeforePixmap.fill();

        Drawable knobBeforeDrawable = new TextureRegionDrawable(new TextureRegion(new Texture(knobBeforePixmap)));
        knobBeforePixmap.dispose();

        progressBarStyle.knobBefore = knobBeforeDrawable;


        Pixmap knobAfterPixmap = new Pixmap(1, 6, Pixmap.Format.RGBA8888);
        knobAfterPixmap.setColor(new Color(0x4f4d4fee));
        knobAfterPixmap.fill();

        Drawable knobAfterDrawable = new TextureRegionDrawable(new TextureRegion(new Texture(knobAfterPixmap)));
        knobAfterPixmap.dispose();

        progressBarStyle.knobAfter = knobAfterDrawable;

        // Horizontal bar from 0 to 1 in steps of 0.001; ProgressBar clamps values into that range
        // and rounds to the step, so 0.12345 shows as about 0.123 and 1.5 as 1.
        return new ProgressBar(0, 1f, 0.001f, false, progressBarStyle);
    }


    /**
     * Updates the progress bar
     * @param progress percentage completed
     */
    public void update(float progress) {
        // Guards against a call made while progressBar is still null.
        if(progressBar != null) {
            progressBar.setValue(progress);
        }
    }


    /**
     * Updates the countdown and sets it's visibility status
     * @param remainingPercentage percentage left
     */
    public void updateTimer(float remainingPercentage) {
        // Does nothing until addCooldownTimer has created the timer.
        if(cooldownTimer != null) {
            // Converts the remaining fraction to an elapsed fraction: 0.25 remaining passes 0.75;
            // the timer hides once the remaining fraction is 0 or below.
            cooldownTimer.update(1 - remainingPercentage);
            cooldownTimer.setVisible(remainingPercentage > 0);
        }
    }


    /**
     * Adds the CoolDownTimer to the HUD
     * @param superpowerImage actual superpower briefly displayed
     */
    public void addCooldownTimer(Image superpowerImage) {
        // The timer is 84 by 84 virtual units, placed 14 units from the bottom-left corner, tinted
        // green at a quarter alpha, with the superpower image added inside it.
        this.cooldownTimer = new CooldownTimer(true);
        this.cooldownTimer.setSize(84, 84);
        this.cooldownTimer.setPosition(14, 14);
        this.cooldownTimer.setColor(Color.GREEN);
        this.cooldownTimer.setAlpha(0.25f);
        this.cooldownTimer.add(superpowerImage);
        stage.addActor(this.cooldownTimer);
    }


    /**
     * Returns the pause button for the HUD
     * @return Button
     */
    private Button getPauseButton() {

        Drawable pause = new TextureRegionDrawable(new TextureRegion(game.sprite, 147, 288, 32, 32));
        Button button = new ImageButton(pause);
        // Clicks go through pauseButtonClickListener to pauseGame.
        button.addListener(pauseButtonClickListener);
        return button;
    }


    /**
     * Pauses the main game
     */
    public void pauseGame() {
        // Only the first call after a pause state change has any effect, so repeated taps do not
        // replay the sound or re-request an ad.
        if(!gamePaused) {
            game.playSound("sounds/click.mp3");
            gamePaused = true;
            // Ads are requested with 1 only when the ads-free setting is off and a handler exists.
            if(!game.settings.getAdsFree() && game.handler != null) {
                game.handler.showAds(1);
            }
        }
    }


    /**
     * Increases the meme counter
     */
    public void increaseScore() {
        score++;
        // Rebuilds the label text in the same "x %d" format the constructor uses.
        scoreLabel.setText(String.format("x %d", score));
    }


    public boolean isGamePaused() {
        return gamePaused;
    }

    public void setGamePaused(boolean gamePaused) {
        this.gamePaused = gamePaused;
    }

    public int getScore() {
        return score;
    }

    /**
     * The casts hold because getProgressBar builds all three style drawables as
     * TextureRegionDrawable around their own Texture.
     */
    @Override
    public void dispose () {
        // Frees the stage and the progress bar's three textures; the shared batch is not disposed
        // here.
        stage.dispose();
        ((TextureRegionDrawable) progressBar.getStyle().knob).getRegion().getTexture().dispose();
        ((TextureRegionDrawable) progressBar.getStyle().knobBefore).getRegion().getTexture().dispose();
        ((TextureRegionDrawable) progressBar.getStyle().knobAfter).getRegion().getTexture().dispose();
    }
}
