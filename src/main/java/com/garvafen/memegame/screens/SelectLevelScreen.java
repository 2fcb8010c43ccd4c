/*
 * Builds and draws the level-selection menu across nine pages: the first eight each hold a 3x3
 * grid of level buttons, and the ninth holds only the finale button. setUpStage clears the stage
 * and rebuilds every actor from the current page and the saved progress in game.settings, so a
 * change to either shows only after setUpStage runs again. Each unlocked button carries its level
 * number as its actor name, and the shared click listener parses that name to open the game screen
 * on that level. While the finale is locked, the ninth page also shows a score readout, plus a
 * purchase button once exactly 72 levels are completed.
 */
package com.garvafen.memegame.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.garvafen.memegame.Constants;
import com.garvafen.memegame.MemeGame;
import com.garvafen.memegame.utils.Assets;
import com.garvafen.memegame.utils.ScreenEnum;
import com.garvafen.memegame.utils.ScreenManager;

/*
    This is a subclass of PaginationScreen.
    Displays levels and currently selected page and provides navigation buttons.
 */
public class SelectLevelScreen extends PaginationScreen {

    /**
     * Style for completed levels. It is built once in the constructor and shared by every
     * completed-level button.
     */
    private TextButton.TextButtonStyle completedLevelButtonStyle;
    /**
     * Style for the next playable level, which is completed levels + 1, and for the finale while
     * it is not yet completed.
     */
    private TextButton.TextButtonStyle nextLevelButtonStyle;
    /**
     * Up image for locked level and finale buttons. These buttons get no name and no listener.
     */
    private Drawable btnLocked;
    /**
     * One upvote icon, repeated once per point of a level's stored score in the row under its
     * button.
     */
    private Drawable upvote;

    // level button's click listener
    private ClickListener levelClickListener = new ClickListener() {
        @Override
        public void clicked(InputEvent event, float x, float y) {
            game.playSound("sounds/click.mp3");
            // The actor name is the level number set by getLevelButton or getFinaleButton, and
            // only buttons that were given a name get this listener. Example: clicking button "19"
            // opens GAME with level 19.
            ScreenManager.getInstance().showScreen(ScreenEnum.GAME, game,
                    Integer.parseInt(event.getListenerActor().getName()));
        }
    };

    // home button's click listener
    private ClickListener homeButtonClickListener = new ClickListener() {
        @Override
        public void clicked(InputEvent event, float x, float y) {
            goToMenuScreen();
        }
    };

    // PAY TO UNLOCK button for unlocking the FINALE level
    private ClickListener payToUnlockClickListener = new ClickListener() {
        @Override
        public void clicked(InputEvent event, float x, float y) {
            game.playSound("sounds/click.mp3");
            // implementation specific for each platform
            game.getIapHelper().getPlatformResolver().requestPurchase("com.garvafen.memegame.finale");
        }
    };

    public SelectLevelScreen(MemeGame game) {
        // Starts on the page saved in settings, with 9 pages in all. The two vectors are passed to
        // PaginationScreen unchanged.
        super(game, game.settings.getLastPlayedPage(), 9, new Vector2(16, 384), new Vector2(432, 384));
        // Regions are cut from the shared sprite sheet by pixel x, y, width and height. The 96x96
        // button images sit on the row starting at y 192.
        upvote = new TextureRegionDrawable(new TextureRegion(game.sprite, 0, 288, 19, 24));
        Drawable btnUpCompleted = new TextureRegionDrawable(new TextureRegion(game.sprite, 0, 192, 96, 96));
        Drawable btnUpNext = new TextureRegionDrawable(new TextureRegion(game.sprite, 96, 192, 96, 96));
        Drawable btnDown = new TextureRegionDrawable(new TextureRegion(game.sprite, 288, 192, 96, 96));
        btnLocked = new TextureRegionDrawable(new TextureRegion(game.sprite, 192, 192, 96, 96));
        // Completed and next-level buttons differ only in their up image and share the same
        // pressed image.
        completedLevelButtonStyle = getLevelButtonStyle(btnUpCompleted, btnDown);
        nextLevelButtonStyle = getLevelButtonStyle(btnUpNext, btnDown);
        // The styles and drawables above must exist before this call, since setUpStage builds the
        // buttons from them.
        setUpStage();
    }

    private TextButton.TextButtonStyle getLevelButtonStyle(Drawable up, Drawable down) {
        TextButton.TextButtonStyle levelButtonStyle = new TextButton.TextButtonStyle();
        levelButtonStyle.up = up;
        levelButtonStyle.down = down;
        levelButtonStyle.font = game.getFont(Assets.FontType.impact32);
        // Shifts the button content down one pixel while it is pressed.
        levelButtonStyle.pressedOffsetY = -1;
        return levelButtonStyle;
    }

    @Override
    protected void setUpStage() {
        // Clearing first keeps repeated calls, such as after a page change, from stacking a second
        // set of actors.
        stage.clear();
        stage.addActor(getTitleLabel());
        stage.addActor(getButtonsTable());
        stage.addActor(getArrow(true));
        stage.addActor(getArrow(false));
        stage.addActor(getPageLabel());
        stage.addActor(getHomeButton());
        // The finale notice appears only on page 9, and only until isFinaleUnlocked returns true
        // by score or by the saved flag.
        if (9 == page && !isFinaleUnlocked()) {
            // Exactly 72 completed levels is required; the purchase button is added at this count
            // only.
            if (72 == game.settings.getCompletedLevels()) {
                // player reached the last level to unlock, so the FINALE level can be purchased
                stage.addActor(getPayToUnlock());
            }
            stage.addActor(getFinaleLockedLabel());
            stage.addActor(getFinaleLockedSubLabel());
        }
    }

    @Override
    protected Label getPageLabel() {
        Label.LabelStyle labelStyle = new Label.LabelStyle();
        labelStyle.font = game.getFont(Assets.FontType.impact64);
        // Shows the page as, for example, "3/9". It is centered by subtracting the label's own
        // width from the game width and halving the result.
        Label titleLabel = new Label(page + "/9", labelStyle);
        titleLabel.setPosition((Constants.GAME_WIDTH - titleLabel.getWidth()) / 2, 110f);
        return titleLabel;
    }

    private Label getTitleLabel() {
        Label.LabelStyle labelStyle = new Label.LabelStyle();
        labelStyle.font = game.getFont(Assets.FontType.impact64);
        Label titleLabel = new Label("SELECT LEVEL", labelStyle);
        // Placed at 77% of the game height, above the button table.
        titleLabel.setPosition((Constants.GAME_WIDTH - titleLabel.getWidth()) / 2, Constants.GAME_HEIGHT * 0.77f);
        return titleLabel;
    }

    private Label getFinaleLockedLabel() {
        Label.LabelStyle labelStyle = new Label.LabelStyle();
        labelStyle.font = game.getFont(Assets.FontType.impact16);
        String text = "GET ALL POINTS TO UNLOCK";
        Label finaleLockedLabel = new Label(text, labelStyle);
        finaleLockedLabel.setPosition((Constants.GAME_WIDTH - finaleLockedLabel.getWidth()) / 2, Constants.GAME_HEIGHT * 0.35f);
        return finaleLockedLabel;
    }

    private Label getFinaleLockedSubLabel() {
        Label.LabelStyle labelStyle = new Label.LabelStyle();
        labelStyle.font = game.getFont(Assets.FontType.impact32);
        // 216 is the same threshold isFinaleUnlocked checks, so the readout shows the current
        // total against what unlocking needs.
        String text = String.format("YOUR SCORE: %d/%d", game.settings.getTotalScore(), 216);
        Label finaleLockedSubLabel = new Label(text, labelStyle);
        finaleLockedSubLabel.setPosition((Constants.GAME_WIDTH - finaleLockedSubLabel.getWidth()) / 2, Constants.GAME_HEIGHT * 0.29f);
        return finaleLockedSubLabel;
    }

    private Table getButtonsTable() {
        // The table fills its parent and centers its cells; each cell gets 16 pixels of padding.
        Table levels = new Table().pad(42f);
        levels.defaults().pad(16f);
        levels.center();
        levels.setFillParent(true);
        if (9 == page) {
            // FINALE level is the only button on the final page
            levels.add(getFinaleButton()).width(144f).height(144f);
        } else {
            // First level on this page, with nine levels per page. Page 3 gives (3-1)*9+1 = 19,
            // and the loops then add buttons 19 to 27 in three rows of three.
            int level = (page - 1) * 3 * 3 + 1;
            for (int row = 0; row < 3; row++) {
                levels.row();
                for (int column = 0; column < 3; column++) {
                    levels.add(getLevelButton(level++)).width(96f).height(96f);
                }
            }
        }
        return levels;
    }

    private Button getFinaleButton() {
        Button button;
        if (isFinaleUnlocked()) {
            // The finale is level 73, one past the 72 grid levels on pages 1 to 8.
            int level = 73;
            // The finale uses the completed style only when the completed count equals 73;
            // otherwise it gets the next-level style.
            if (level == game.settings.getCompletedLevels()) {
                button = new TextButton("FINALE", completedLevelButtonStyle);
            } else {
                button = new TextButton("FINALE", nextLevelButtonStyle);
            }
            button.pad(12f, 0, 12f, 0);
            Table scoreTable = new Table();
            scoreTable.defaults().pad(1f);
            // The stored score is read by indexing getLevels() with the level number. A positive
            // score adds that many upvote icons, so 3 gives three icons in a row.
            if (game.settings.getLevels()[level] > 0) {
                for (int up = 0; up < game.settings.getLevels()[level]; up++) {
                    scoreTable.add(new Image(upvote)).width(19f).height(24f);
                }
            } else {
                // With no positive score, a dash is shown instead, padded at the bottom.
                scoreTable.padBottom(8f);
                Label.LabelStyle labelStyle = new Label.LabelStyle();
                labelStyle.font = game.getFont(Assets.FontType.impact32);
                Label scoreLabel = new Label("-", labelStyle);
                scoreTable.add(scoreLabel);
            }
            button.row();
            // The finale's score row is 64 high, against 32 on grid buttons, to suit its 144-pixel
            // cell.
            button.add(scoreTable).height(64);
            // The name and listener are set only in this unlocked branch, and the level click
            // listener reads this name back.
            button.setName(Integer.toString(level));
            button.addListener(levelClickListener);
        } else {
            // A locked finale shows only the locked image and has no name or listener, so clicking
            // it opens nothing.
            ImageButton.ImageButtonStyle style = new ImageButton.ImageButtonStyle();
            style.up = btnLocked;
            button = new ImageButton(style);
        }
        return button;
    }

    private Button getLevelButton(int level) {
        Button button;
        // Example with 5 levels completed: levels 1 to 5 get the completed style, level 6 gets the
        // next-level style, and levels 7 and up take the locked branch.
        if (level <= game.settings.getCompletedLevels() + 1) {
            // all levels up to completed + 1 are active and can be clicked
            if (level <= game.settings.getCompletedLevels()) {
                button = new TextButton(Integer.toString(level), completedLevelButtonStyle);
            } else {
                button = new TextButton(Integer.toString(level), nextLevelButtonStyle);
            }
            button.pad(12f, 0, 12f, 0);
            Table scoreTable = new Table();
            scoreTable.defaults().pad(1f);
            // Same score row as the finale's, but 32 high to fit the 96-pixel cell.
            if (game.settings.getLevels()[level] > 0) {
                for (int up = 0; up < game.settings.getLevels()[level]; up++) {
                    scoreTable.add(new Image(upvote)).width(19f).height(24f);
                }
            } else {
                scoreTable.padBottom(8f);
                Label.LabelStyle labelStyle = new Label.LabelStyle();
                labelStyle.font = game.getFont(Assets.FontType.impact32);
                Label scoreLabel = new Label("-", labelStyle);
                scoreTable.add(scoreLabel);
            }
            button.row();
            button.add(scoreTable).height(32);
            button.setName(Integer.toString(level));
            button.addListener(levelClickListener);
        } else {
            // Locked buttons are image-only, with no name or listener.
            button = new ImageButton(btnLocked);
        }
        return button;
    }

    private Button getHomeButton() {
        Button button = new ImageButton(new TextureRegionDrawable(new TextureRegion(game.sprite, 96, 321, 46, 46)));
        // Offset from the bottom-left corner by one button width horizontally and 1.9 button
        // heights vertically.
        button.setPosition(button.getWidth(), 1.9f * button.getHeight());
        button.addListener(homeButtonClickListener);
        return button;
    }

    private void goToMenuScreen() {
        // Shared by the home button and the back key.
        game.playSound("sounds/click.mp3");
        ScreenManager.getInstance().showScreen(ScreenEnum.MENU, game);
    }

    private Button getPayToUnlock() {
        Drawable payToUnlock = new TextureRegionDrawable(new TextureRegion(game.sprite, 96, 432, 96, 80));
        Button button = new ImageButton(payToUnlock);
        // Placed on the left at 60% of the game height. It is added only on page 9 while the
        // finale is locked.
        button.setPosition(button.getWidth(), Constants.GAME_HEIGHT * 0.60f);
        button.addListener(payToUnlockClickListener);
        return button;
    }

    private boolean isFinaleUnlocked() {
        // The finale opens with a total score of at least 216 or with the saved finale-unlocked
        // flag.
        return 216 <= game.settings.getTotalScore() || game.settings.getFinaleUnlocked();
    }

    @Override
    public void show() {
        // Starts the music only when sound is enabled and it is not already playing, so entering
        // this screen does not restart a running track.
        if (game.settings.getPlaySound() && !game.music.isPlaying()) {
            game.music.play();
        }
    }

    @Override
    public void render(float delta) {
        // Clears to black, then draws the background stretched over the full game size before the
        // stage.
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        game.batch.begin();
        game.batch.draw(game.manager.get("menu/background.jpg", Texture.class),
                0, 0, Constants.GAME_WIDTH, Constants.GAME_HEIGHT);
        game.batch.end();
        // The stage is drawn before act runs, so changes made by this frame's actions show on the
        // next frame.
        stage.draw();
        stage.act(delta);
        // Polls the back key each frame; a press returns to the menu just as the home button does.
        handleBackButton();
    }

    private void handleBackButton() {
        if (Gdx.input.isKeyPressed(Input.Keys.BACK)) {
            goToMenuScreen();
        }
    }

    @Override
    public void resize(int width, int height) {
    }

    @Override
    public void pause() {
        // Music is stopped rather than paused, and resume restarts it only if sound is enabled.
        if (game.music.isPlaying()) {
            game.music.stop();
        }
    }

    @Override
    public void resume() {
        if (game.settings.getPlaySound()) {
            game.music.play();
        }
    }

    @Override
    public void hide() {
    }

    @Override
    public void dispose() {
        // Only the stage is released here; fonts and textures are reached through game and are not
        // disposed.
        stage.dispose();
    }
}
