/*
 * Shows the result of a finished level, where a non-negative score means success and a negative
 * one failure. The constructor saves the score and reads settings on a helper thread. Meanwhile
 * the main thread loads the matching image, sound and looping music, then joins the helper before
 * building the stage from the viewport it created. setUpStage lays out labels, a full-screen tap
 * area and icon buttons leading to the next level, a replay, level select or the menu. It runs
 * again after an in-app purchase attempt to redraw with the updated score.
 */
package com.garvafen.memegame.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.viewport.FitViewport;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.garvafen.memegame.Constants;
import com.garvafen.memegame.MemeGame;
import com.garvafen.memegame.utils.Assets;
import com.garvafen.memegame.utils.IAPHelper;
import com.garvafen.memegame.utils.ScreenEnum;
import com.garvafen.memegame.utils.ScreenManager;

public class EndGameScreen implements Screen{
    private MemeGame game;
    private int level;
    private int score;
    private Stage stage;
    private Viewport viewport;
    /**
     * standardLevel, adsFree and showPurchase are written by the init thread and read only after
     * the join, which makes them visible to the calling thread.
     */
    private boolean adsFree, showPurchase, standardLevel;
    private Music music;


    /**
     * Starts the game at level + 1; it is attached only when the level succeeded and is a standard
     * one.
     */
    private ClickListener playNextButtonClickListener = new ClickListener() {
        @Override
        public void clicked(InputEvent event, float x, float y) {
            game.playSound("sounds/click.mp3");
            ScreenManager.getInstance().showScreen(ScreenEnum.GAME, game, level + 1);
        }
    };
    /**
     * Used for a successful finale, which returns to the menu instead of opening a next level.
     */
    private ClickListener continueButtonClickListener = new ClickListener() {
        @Override
        public void clicked(InputEvent event, float x, float y) {
            game.playSound("sounds/click.mp3");
            ScreenManager.getInstance().showScreen(ScreenEnum.MENU, game);
        }
    };
    /**
     * Replays the same level; both the replay icon and, on failure, the full-screen tap area use
     * it.
     */
    private ClickListener playAgainButtonClickListener = new ClickListener() {
        @Override
        public void clicked(InputEvent event, float x, float y) {
            game.playSound("sounds/click.mp3");
            ScreenManager.getInstance().showScreen(ScreenEnum.GAME, game, level);
        }
    };
    private ClickListener selectLevelButtonClickListener = new ClickListener() {
        @Override
        public void clicked(InputEvent event, float x, float y) {
            goToSelectLevelScreen();
        }
    };
    private ClickListener homeButtonClickListener = new ClickListener() {
        @Override
        public void clicked(InputEvent event, float x, float y) {
            game.playSound("sounds/click.mp3");
            ScreenManager.getInstance().showScreen(ScreenEnum.MENU, game);
        }
    };
    private ClickListener payToPassClickListener = new ClickListener() {
        @Override
        public void clicked(InputEvent event, float x, float y) {
            game.playSound("sounds/click.mp3");
            // The purchase is marked ONGOING before it is requested, so the watcher thread below
            // has a state to wait on.
            game.getIapHelper().purchaseState = IAPHelper.PurchaseState.ONGOING;
            game.getIapHelper().getPlatformResolver().requestPurchase("com.garvafen.memegame.level");
            Thread purchaseListener = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Spins until purchaseState is moved off ONGOING by code outside this
                    // listener.
                    while(IAPHelper.PurchaseState.ONGOING.equals(game.getIapHelper().purchaseState)){

                    }
                    // The rebuild is posted with postRunnable so the actors change on the render
                    // thread, not on this watcher thread.
                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            if(IAPHelper.PurchaseState.SUCCESS.equals(game.getIapHelper().purchaseState)){
                                // On SUCCESS the score is reread from settings and the pay button
                                // hidden. On any other result the stage is simply rebuilt, and the
                                // state returns to NONE either way.
                                score = game.settings.getLevelScore(level);
                                showPurchase = false;
                            }
                            setUpStage();
                            game.getIapHelper().purchaseState = IAPHelper.PurchaseState.NONE;
                        }
                    });
                }
            });
            purchaseListener.start();
        }
    };

    public EndGameScreen(MemeGame game, int level, int score){
        this.game = game;
        this.level = level;
        this.score = score;

        Thread initThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Levels up to 72 are standard: level 72 shows "LEVEL 72", while 73 and above show
                // "FINALE".
                standardLevel = level <= 72;
                adsFree = game.settings.getAdsFree();
                // Only a successful run is saved. showPurchase is read after that save, so it is
                // false once the stored score for this level is 3.
                if(score >= 0) {
                    game.settings.setLevelScore(level, score);
                }
                showPurchase = game.settings.getLevelScore(level) != 3;
                // The viewport is created here and used only after the join, by the Stage
                // constructor.
                viewport = new FitViewport(Constants.GAME_WIDTH, Constants.GAME_HEIGHT, new OrthographicCamera());
            }
        });
        initThread.start();

        /* LOAD ASSETS */
        if(score >= 0) {
            // Only the image and sound for this result are queued, chosen by the sign of score;
            // the loop music is loaded in both cases.
            game.manager.load("end_game/success.jpg", Texture.class);
            game.manager.load("sounds/win.mp3", Sound.class);
        }else {
            game.manager.load("end_game/fail.jpg", Texture.class);
            game.manager.load("sounds/fail.mp3", Sound.class);
        }
        game.manager.load("sounds/end_game_loop.mp3", Music.class);

        /* FINISH LOAD ASSETS */
        game.manager.finishLoading();

        // finishLoading above blocks until every queued asset is ready, so get can return the
        // music here.
        music = game.manager.get("sounds/end_game_loop.mp3", Music.class);
        music.setLooping(true);
        music.setVolume(0.6f);

        try{
            // The join must happen before the Stage is built, since the stage needs the viewport
            // and the layout reads the flags set on that thread.
            initThread.join();
        } catch (InterruptedException e) {
            Gdx.app.error("EndGameScreen() -> initThread", e.getMessage());
        }
        stage = new Stage(viewport, game.batch);

        setUpStage();

        // The stage becomes the input processor so its buttons receive touches.
        Gdx.input.setInputProcessor(stage);
    }

    private void setUpStage(){
        // Clearing lets the purchase path call this again without duplicating actors; each call
        // also replays the win or fail sound.
        stage.clear();

        String levelText;
        if(standardLevel) levelText = "LEVEL " + level;
        else levelText = "FINALE";

        // Label heights shift slightly when ads are shown; for example, the level name sits at
        // 0.82 of the screen height instead of 0.85.
        if(score >= 0) {
            game.playSound("sounds/win.mp3");

            /* ADD BACKGROUND IMAGE */
            stage.addActor(new Image(game.manager.get("end_game/success.jpg", Texture.class)));

            /* ADD LEVEL NAME LABEL */
            stage.addActor(getLabel(levelText, Constants.GAME_HEIGHT * ((adsFree) ? 0.85f : 0.82f)));

            /* ADD COMPLETED LABEL */
            stage.addActor(getLabel("COMPLETED", Constants.GAME_HEIGHT * ((adsFree) ? 0.75f : 0.735f)));

            /* ADD SCORE LABEL */
            stage.addActor(getLabel("SCORE: " + score + "/3", Constants.GAME_HEIGHT * ((adsFree) ? 0.2f : 0.19f)));

            /* ADD TAP TO PLAY NEXT LEVEL OR TAP TO CONTINUE LABEL */
            stage.addActor(getTapLabel(standardLevel ? "TAP TO PLAY NEXT LEVEL" : "TAP TO CONTINUE"));
        }else {
            game.playSound("sounds/fail.mp3");

            /* ADD BACKGROUND IMAGE */
            stage.addActor(new Image(game.manager.get("end_game/fail.jpg", Texture.class)));

            /* ADD LEVEL NAME LABEL */
            stage.addActor(getLabel(levelText, Constants.GAME_HEIGHT * ((adsFree) ? 0.85f : 0.82f)));

            /* ADD FAILED LABEL */
            stage.addActor(getLabel("FAILED", Constants.GAME_HEIGHT * ((!adsFree) ? 0.735f : 0.75f)));

            /* ADD TRY AGAIN LABEL */
            stage.addActor(getLabel("TRY AGAIN", Constants.GAME_HEIGHT * ((!adsFree) ? 0.19f : 0.2f)));

            /* ADD TAP TO RESTART LABEL */
            stage.addActor(getTapLabel("TAP TO RESTART"));
        }

        /* ADD BACKGROUND BUTTON */
        stage.addActor(getBackgroundButton(score));

        /* ADD PLAY AGAIN BUTTON */
        stage.addActor(getPlayAgainButton());

        /* ADD SELECT LEVEL BUTTON */
        stage.addActor(getSelectLevelButton());

        /* ADD HOME BUTTON */
        stage.addActor(getHomeButton());

        /* ADD PAY TO PASS BUTTON IF LEVEL NOT MAX SCORED */
        if(showPurchase){
            // The icon buttons are added after the full-screen tap area, so as higher actors they
            // get taps first. The pay button appears only while showPurchase holds.
            stage.addActor(getPayToPassButton());
        }
    }

    private Label getLabel(String text, float y){
        Label.LabelStyle labelStyle = new Label.LabelStyle();
        labelStyle.font = game.getFont(Assets.FontType.impact64);
        Label label = new Label(text, labelStyle);
        // Centres the label horizontally: x = (GAME_WIDTH - width) / 2.
        label.setPosition((Constants.GAME_WIDTH - label.getWidth()) / 2f, y);
        return label;
    }

    private Label getTapLabel(String text){
        Label.LabelStyle labelStyle = new Label.LabelStyle();
        labelStyle.font = game.getFont(Assets.FontType.impact16);
        Label label = new Label(text, labelStyle);
        // When ads are off, the hint sits 1.6 label heights from the bottom; otherwise it sits at
        // 0.304 of the screen height.
        float tapY = (adsFree) ? label.getHeight() * 1.6f : Constants.GAME_HEIGHT * 0.304f;

        label.setPosition((Constants.GAME_WIDTH - label.getWidth()) / 2f, tapY);
        // The hint starts invisible, then fades in and out forever, 0.75 s each way, for a 1.5 s
        // cycle.
        label.addAction(Actions.alpha(0f));
        label.addAction(Actions.forever(Actions.sequence(Actions.fadeIn(0.75f), Actions.fadeOut(0.75f))));
        return label;
    }
    
    private Button getBackgroundButton(int score){
        // A 1x1 sprite region stretched over the whole screen makes an invisible tap area.
        Drawable transparent = new TextureRegionDrawable(new TextureRegion(game.sprite, 511, 511,1, 1));
        Button button = new ImageButton(transparent);
        button.setSize(Constants.GAME_WIDTH, Constants.GAME_HEIGHT);
        button.setPosition(0, 0);
        // Success on a standard level leads to level + 1, a successful finale leads to the menu,
        // and failure leads to a replay.
        if(score >= 0){
            button.addListener(standardLevel ? playNextButtonClickListener : continueButtonClickListener);
        }else{
            button.addListener(playAgainButtonClickListener);
        }
        return button;
    }

    private Button getPlayAgainButton(){
        Drawable playAgain = new TextureRegionDrawable(new TextureRegion(game.sprite, 144, 321,48, 46));
        Button button = new ImageButton(playAgain);
        // With the 48x46 icon, this puts the replay button 120 units from the right edge. Its y is
        // 1.7 or 1.9 heights, about 78.2 or 87.4, depending on adsFree.
        button.setPosition( Constants.GAME_WIDTH - 2.5f * button.getWidth(),  (adsFree) ? 1.7f * button.getHeight() : 1.9f * button.getHeight());
        button.addListener(playAgainButtonClickListener);
        return button;
    }

    private Button getSelectLevelButton(){
        Drawable selectLevel = new TextureRegionDrawable(new TextureRegion(game.sprite, 192, 321,48, 46));
        Button button = new ImageButton(selectLevel);
        // Centred horizontally on the same row as the replay and home buttons.
        button.setPosition( Constants.GAME_WIDTH / 2 - button.getWidth() / 2f,  (adsFree) ? 1.7f * button.getHeight() : 1.9f * button.getHeight());
        button.addListener(selectLevelButtonClickListener);
        return button;
    }
    private void goToSelectLevelScreen(){
        game.playSound("sounds/click.mp3");
        ScreenManager.getInstance().showScreen(ScreenEnum.SELECT_LEVEL, game);
    }

    private Button getHomeButton(){
        Drawable home = new TextureRegionDrawable(new TextureRegion(game.sprite, 96, 321,48, 46));
        Button button = new ImageButton(home);
        // Home sits at 1.5 widths, x = 72, mirroring the replay button on the left.
        button.setPosition( 1.5f * button.getWidth(),  (adsFree) ? 1.7f * button.getHeight() : 1.9f * button.getHeight());
        button.addListener(homeButtonClickListener);
        return button;
    }

    private Button getPayToPassButton(){
        Drawable payToPass = new TextureRegionDrawable(new TextureRegion(game.sprite, 192, 448,72, 64));
        Button button = new ImageButton(payToPass);
        // The pay button has a fixed position near the top left, independent of adsFree.
        button.setPosition(48f,  Constants.GAME_HEIGHT * 0.66f);
        button.addListener(payToPassClickListener);
        return button;
    }

    @Override
    public void show() {
        // The loop music starts only when the sound setting is on.
        if(game.settings.getPlaySound()){
            music.play();
        }
    }

    @Override
    public void render(float delta) {
        /* CLEAR SCREEN BEFORE DRAWING IT ( OTHERWHISE IT WOULD RENDER THE PREVIOUS FRAME ), EVERYTHING IS DRAWN ON THE STAGE */
        Gdx.gl.glClearColor(0, 0, 0, 1);
        // Everything on this screen belongs to the stage, so clearing and then drawing the stage
        // covers the whole frame.
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        /* DRAW STAGE */
        stage.draw();
        /* UPDATE STAGE ACTORS */
        stage.act(delta);

        handleBackButton();
    }

    private void handleBackButton(){
        // The back key leads to level select and is polled once per frame.
        if(Gdx.input.isKeyPressed(Input.Keys.BACK)){
            goToSelectLevelScreen();
        }
    }

    @Override
    public void resize(int width, int height) {

    }

    @Override
    public void pause() {
        // Stops the loop on pause; resume restarts it only when sound is enabled.
        if(music.isPlaying()){
            music.stop();
        }
    }

    @Override
    public void resume() {
        if(game.settings.getPlaySound()){
            music.play();
        }
    }

    @Override
    public void hide() {

    }

    @Override
    public void dispose() {
        // Picks the asset pair to unload by the current sign of score, then unloads the loop
        // music.
        stage.dispose();
        if(score >= 0) {
            game.manager.unload("end_game/success.jpg");
            game.manager.unload("sounds/win.mp3");
        }else {
            game.manager.unload("end_game/fail.jpg");
            game.manager.unload("sounds/fail.mp3");
        }
        game.manager.unload("sounds/end_game_loop.mp3");
    }
}
