/*
 * Builds the pause overlay: a Stage on its own FitViewport that draws through the game's batch,
 * holding a centered column of four text buttons generated from the Menu enum. Continue and the
 * back key both go through resumeGame, which requests ads with 0, rearms the back-key delay and
 * sets gameResumed. Restart reopens the GAME screen at the stored level, Menu opens the MENU
 * screen and Exit quits the application. update must run every frame while the menu is shown,
 * because it both draws the stage and counts down blockBackTimer.
 */
package com.garvafen.memegame.scenes;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.viewport.FitViewport;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.garvafen.memegame.Constants;
import com.garvafen.memegame.MemeGame;
import com.garvafen.memegame.utils.Assets;
import com.garvafen.memegame.utils.ScreenEnum;
import com.garvafen.memegame.utils.ScreenManager;

/**
 * Manages the pause menu in the game
 */
public class PauseMenu implements Disposable {

    // Virtual screen and rendering stage
    private Viewport viewport;
    /**
     * Public, so the owning screen can reach it directly.
     */
    public Stage stage;

    // Main game reference and current level
    private MemeGame game;
    private int level;

    // Menu button style
    private TextButton.TextButtonStyle btnStyle;

    /**
     * Starts true and is set true by resumeGame; only setGameResumed clears it.
     */
    private boolean gameResumed;

    // Timer for back button click to resume game
    private float blockBackTimer;

    /**
     * Declaration order is the top-to-bottom button order, and each constant's name is both the
     * button text and the actor name.
     */
    private enum Menu {
        CONTINUE,
        RESTART,
        MENU,
        EXIT,
    }

    private ClickListener continueClickListener = new ClickListener() {
        @Override
        public void clicked(InputEvent event, float x, float y) {
            resumeGame();
        }
    };

    /**
     * Restarts at the level passed to the constructor.
     */
    private ClickListener playAgainButtonClickListener = new ClickListener() {
        @Override
        public void clicked(InputEvent event, float x, float y) {
            game.playSound("sounds/click.mp3");
            ScreenManager.getInstance().showScreen(ScreenEnum.GAME, game, level);
        }
    };

    private ClickListener homeButtonClickListener = new ClickListener() {
        @Override
        public void clicked(InputEvent event, float x, float y) {
            game.playSound("sounds/click.mp3");
            ScreenManager.getInstance().showScreen(ScreenEnum.MENU, game);
        }
    };

    private ClickListener exitClickListener = new ClickListener() {
        @Override
        public void clicked(InputEvent event, float x, float y) {
            game.playSound("sounds/click.mp3");
            Gdx.app.exit();
        }
    };


    /**
     * Class constructor
     * @param game Main game reference
     * @param level Level the game is currently being played
     */
    public PauseMenu(MemeGame game, int level) {

        this.game = game;
        this.level = level;

        // The style is built once here and shared by all four buttons through getBtnStyle.
        btnStyle = new TextButton.TextButtonStyle();
        btnStyle.font = game.getFont(Assets.FontType.impact48);
        btnStyle.up = new TextureRegionDrawable(new TextureRegion(game.sprite, 0, 192, 96, 96));
        btnStyle.down = new TextureRegionDrawable(new TextureRegion(game.sprite, 288, 192, 96, 96));
        // While pressed, the button text moves down by one unit.
        btnStyle.pressedOffsetY = -1;

        this.gameResumed = true;

        // Ignores the back key for the first BACK_BUTTON_DISABLED_TIMER of elapsed time, in the
        // same units as dt.
        blockBackTimer = Constants.BACK_BUTTON_DISABLED_TIMER;

        viewport = new FitViewport(Constants.GAME_WIDTH, Constants.GAME_HEIGHT, new OrthographicCamera());

        stage = new Stage(viewport, game.batch);

        stage.addActor(getMenuTable());
    }


    /**
     * Renders the pause menu and handles back button events
     * @param dt deltaTime
     */
    public void update(float dt) {

        // Only draws the stage; the method does not call act on it.
        stage.draw();

        blockBackTimer -= dt;

        // isKeyPressed reports a held key every frame, so the delay prevents a single press from
        // resuming over and over; with a delay of 0.5 and dt of 0.016, 32 frames pass before back
        // counts. resumeGame restarts the delay.
        if(blockBackTimer <= 0 && Gdx.input.isKeyPressed(Input.Keys.BACK)) {
            resumeGame();
        }
    }


    /**
     * Creates and returns the menu table
     * @return Table
     */
    private Table getMenuTable() {

        Table menu = new Table().pad(16);
        // Every cell gets 12 units of padding, which spaces the buttons apart.
        menu.defaults().pad(12);

        menu.center();
        // setFillParent sizes the table to the stage, and this Y value offsets it vertically by
        // one tenth of GAME_HEIGHT.
        menu.setY(Constants.GAME_HEIGHT / 10);
        menu.setFillParent(true);

        for(Menu menuRow: Menu.values()) {
            menu.row();
            // Adds one button per enum constant, each 600 by 100 virtual units, on its own row.
            menu.add(getMenuButton(menuRow)).width(600).height(100);
        }

        return menu;
    }


    /**
     * Creates the Rows to appear in the menu
     * @param menuRow row type to be created
     * @return Button
     */
    private Button getMenuButton(Menu menuRow) {

        Button button = new TextButton(menuRow.toString(), getBtnStyle());
        button.pad(16, 0, 16, 0);
        // Giving the button the constant's name lets code look it up with findActor.
        button.setName(menuRow.toString());

        // Each of the four constants gets exactly one listener.
        switch(menuRow) {
            case CONTINUE:
                button.addListener(continueClickListener);
                break;
            case RESTART:
                button.addListener(playAgainButtonClickListener);
                break;
            case MENU:
                button.addListener(homeButtonClickListener);
                break;
            case EXIT:
                button.addListener(exitClickListener);
                break;
        }
        return button;
    }


    /**
     * Handles the resuming of the game, notifying the ad handler, resetting the back button timer
     * and marking the game as resumed
     */
    public void resumeGame() {
        game.playSound("sounds/click.mp3");
        if(game.handler != null) {
            // Unlike pauseGame in the HUD, this request ignores the ads-free setting and only
            // checks that a handler exists.
            game.handler.showAds(0);
        }
        // Restarting the delay stops the back key, if it is still held when the menu next appears,
        // from resuming again at once.
        blockBackTimer = Constants.BACK_BUTTON_DISABLED_TIMER;
        gameResumed = true;
    }

    @Override
    public void dispose() {
        stage.dispose();
    }


    public boolean isGameResumed() {
        return gameResumed;
    }

    public void setGameResumed(boolean gameResumed) {
        this.gameResumed = gameResumed;
    }

    private TextButton.TextButtonStyle getBtnStyle() {

        // The constructor already sets btnStyle, so this branch runs only if the field is null; it
        // then builds the same style.
        if(btnStyle == null) {
            btnStyle = new TextButton.TextButtonStyle();
            btnStyle.font = game.getFont(Assets.FontType.impact48);
            btnStyle.up = new TextureRegionDrawable(new TextureRegion(game.sprite, 0, 192, 96, 96));
            btnStyle.down = new TextureRegionDrawable(new TextureRegion(game.sprite, 288, 192, 96, 96));
            btnStyle.pressedOffsetY = -1;
        }

        return btnStyle;

    }
}
