/*
 * Shows a three-page information screen, where each page is a screen-sized slice of one wide image
 * drawn under a stage. The stage holds a home button, two arrows from getArrow and a page counter.
 * The constructor loads the image synchronously before building the stage, because setUpStage
 * slices it. The home button or the back key plays a click and switches to the menu. dispose
 * unloads the image.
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
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.garvafen.memegame.Constants;
import com.garvafen.memegame.MemeGame;
import com.garvafen.memegame.utils.Assets;
import com.garvafen.memegame.utils.ScreenEnum;
import com.garvafen.memegame.utils.ScreenManager;

public class AboutScreen extends PaginationScreen {
    private Texture backgroundSprite;
    private TextureRegion background;
    private ClickListener homeButtonClickListener = new ClickListener() {
        @Override
        public void clicked(InputEvent event, float x, float y) {
            goToMenuScreen();
        }
    };

    public AboutScreen(MemeGame game) {
        super(game, 1, 3, new Vector2(240f, 96f), new Vector2(400f, 96f));
        game.manager.load("about/info.png", Texture.class);
        // finishLoading blocks until the queued image is loaded, which the get on the next line
        // needs.
        game.manager.finishLoading();
        backgroundSprite = game.manager.get("about/info.png", Texture.class);
        setUpStage();
    }

    @Override
    protected void setUpStage(){
        // Clearing first lets this run again for another page without stacking a second set of
        // actors. The background slice starts at x = (page - 1) * GAME_WIDTH, so page 1 starts at
        // 0 and page 3 at 2 * GAME_WIDTH.
        stage.clear();

        /* DRAW BACKGROUND */
        background = new TextureRegion(backgroundSprite, (page - 1) * Constants.GAME_WIDTH, 0, Constants.GAME_WIDTH, Constants.GAME_HEIGHT);

        /* DRAW HOME BUTTON */
        stage.addActor(getHomeButton());

        /* DRAW ARROWS FOR PAGINATION */
        stage.addActor(getArrow(true));
        stage.addActor(getArrow(false));

        /* DRAW PAGINATION LABEL */
        stage.addActor(getPageLabel());
    }

    @Override
    protected Label getPageLabel(){
        Label.LabelStyle labelStyle = new Label.LabelStyle();
        labelStyle.font = game.getFont(Assets.FontType.impact32);
        Label titleLabel = new Label(page + "/3", labelStyle);
        // Centres the counter on x = 342 by subtracting half its measured width; for example, a
        // 40-wide label starts at 322.
        titleLabel.setPosition(342f - titleLabel.getWidth() / 2f, 94f);
        return titleLabel;
    }

    private Button getHomeButton(){
        // The ImageButton takes its size from the 48x46 sprite region, so the position below works
        // out to about (48, 87.4).
        Button button = new ImageButton(new TextureRegionDrawable(new TextureRegion(game.sprite, 96, 321, 48, 46)));
        button.setPosition( button.getWidth(),  1.9f * button.getHeight());
        button.addListener(homeButtonClickListener);
        return button;
    }

    private void goToMenuScreen(){
        game.playSound("sounds/click.mp3");
        ScreenManager.getInstance().showScreen(ScreenEnum.MENU, game);
    }


    @Override
    public void show() {

    }

    /**
     * The background goes through the shared batch first and the stage draws after it, so the
     * buttons and label sit on top. The batch is ended before stage.draw begins its own drawing.
     */
    @Override
    public void render(float delta) {
        /* CLEAR SCREEN BEFORE DRAWING IT ( OTHERWHISE IT WOULD RENDER THE PREVIOUS FRAME ) */
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        /* SET UP THE BATCH SO THAT IT KNOWS WHERE TO DRAW BEFORE DRAWING */
        game.batch.begin();
        /* immagine di sfondo */
        game.batch.draw(background, 0, 0, Constants.GAME_WIDTH, Constants.GAME_HEIGHT);
        /* due parametri rappresentano la coordinata x,y di partenza */
        game.batch.end();

        /* DRAW STAGE */
        stage.draw();
        /* UPDATE STAGE ACTORS */
        stage.act(delta);

        handleBackButton();
    }

    private void handleBackButton(){
        // The key is polled once per frame, so holding it calls goToMenuScreen on each frame it
        // stays down.
        if(Gdx.input.isKeyPressed(Input.Keys.BACK)){
            goToMenuScreen();
        }
    }

    @Override
    public void resize(int width, int height) {

    }

    @Override
    public void pause() {
        // Music stops on pause and restarts on resume only if the sound setting is on.
        if(game.music.isPlaying()){
            game.music.stop();
        }
    }

    @Override
    public void resume() {
        if(game.settings.getPlaySound()){
            game.music.play();
        }
    }

    @Override
    public void hide() {

    }

    @Override
    public void dispose() {
        // Frees the stage and drops the image loaded by the constructor.
        stage.dispose();
        game.manager.unload("about/info.png");
    }
}
