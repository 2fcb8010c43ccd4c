/*
 * Shows the main menu: START, INFO and EXIT buttons over a full-screen background, a sound toggle
 * and, unless the settings mark the game ads-free, a purchase button. The constructor builds the
 * stage through setUpStage and sends input to it. Each click listener plays a click, then either
 * switches screen through ScreenManager, exits, toggles music or starts a purchase. setUpStage
 * clears and rebuilds every actor, which is also how the purchase button is dropped after a
 * successful purchase. render draws the background, then the stage, then polls the back key, which
 * needs two timed presses to exit.
 */
package com.garvafen.memegame.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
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
import com.garvafen.memegame.utils.Toast;

/**
 * Start screen with menu.
 * Also listens on back button.
 */
public class MenuScreen implements Screen {

  /**
   * Row order of the menu: getMenuTable adds one button per constant in declaration order, and
   * each constant's name is also that button's text and actor name.
   */
  private enum Menu {
    START, INFO, EXIT;

  }

  private MemeGame game;
  private Viewport viewport;
  private Stage stage;
  /**
   * Seconds left in which another back press exits; at zero or below, the next press only shows
   * the warning toast.
   */
  private float exitOnBackTimer;
  /**
   * Seconds during which back presses are ignored; it starts at
   * Constants.BACK_BUTTON_DISABLED_TIMER and counts down in handleBackButton.
   */
  private float blockBackTimer;
  /**
   * Up and down backgrounds shared by every menu button, cut once from the sprite sheet in the
   * constructor.
   */
  private Drawable btnUp;
  private Drawable btnDown;
  private Button musicButton;
  private Button adsButton;

  public ClickListener startClickListener = new ClickListener() {
    @Override
    public void clicked(InputEvent event, float x, float y) {
      game.playSound("sounds/click.mp3");
      ScreenManager.getInstance().showScreen(ScreenEnum.SELECT_LEVEL, game);
    }
  };

  public ClickListener aboutClickListener = new ClickListener() {
    @Override
    public void clicked(InputEvent event, float x, float y) {
      game.playSound("sounds/click.mp3");
      ScreenManager.getInstance().showScreen(ScreenEnum.ABOUT, game);
    }
  };

  public ClickListener exitClickListener = new ClickListener() {
    @Override
    public void clicked(InputEvent event, float x, float y) {
      game.playSound("sounds/click.mp3");
      Gdx.app.exit();
    }
  };

  public ClickListener musicButtonClickListener = new ClickListener() {
    @Override
    public void clicked(InputEvent event, float x, float y) {
      // Flips the stored setting first, then copies it to the button's checked state so the icon
      // matches, and resumes or pauses the shared music.
      boolean playSound = !game.settings.getPlaySound();
      game.settings.setPlaySound(playSound);
      musicButton.setChecked(playSound);
      if (playSound) {
        game.music.play();
      } else {
        game.music.pause();
      }
    }
  };

  public ClickListener adsButtonClickListener = new ClickListener() {
    @Override
    public void clicked(InputEvent event, float x, float y) {
      game.playSound("sounds/click.mp3");
      // Set before the request so the wait loop below starts from ONGOING; the loop ends only once
      // something else changes purchaseState.
      game.getIapHelper().purchaseState = IAPHelper.PurchaseState.ONGOING;
      game.getIapHelper().getPlatformResolver().requestPurchase("com.garvafen.memegame.ads");
      // The wait runs off the render thread, spinning until purchaseState is no longer ONGOING,
      // then hands the outcome back through postRunnable so the stage is changed only on the
      // render thread.
      new Thread(new Runnable() {
        @Override
        public void run() {
          while (IAPHelper.PurchaseState.ONGOING.equals(game.getIapHelper().purchaseState))  {
            // wait
          }
          Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
              // On SUCCESS the stage is rebuilt, which leaves out the ads button if the settings
              // now report ads-free; every outcome then resets the state to NONE for the next
              // attempt.
              if (IAPHelper.PurchaseState.SUCCESS.equals(game.getIapHelper().purchaseState)) {
                setUpStage();
              }
              game.getIapHelper().purchaseState = IAPHelper.PurchaseState.NONE;
            }
          });
        }
      }).start();
    }
  };

  public MenuScreen(MemeGame game) {
    this.game = game;
    this.viewport = new FitViewport(Constants.GAME_WIDTH, Constants.GAME_HEIGHT, new OrthographicCamera());
    this.stage = new Stage(viewport, game.batch);
    this.exitOnBackTimer = 0.f;
    // Back is ignored for the first BACK_BUTTON_DISABLED_TIMER seconds after the menu is created.
    this.blockBackTimer = Constants.BACK_BUTTON_DISABLED_TIMER;
    this.btnUp = new TextureRegionDrawable(new TextureRegion(game.sprite, 0, 192, 96, 96));
    this.btnDown = new TextureRegionDrawable(new TextureRegion(game.sprite, 288, 192, 96, 96));
    setUpStage();
    // The stage is the only input processor, so touches reach the button listeners; the back key
    // is not routed here but polled in render.
    Gdx.input.setInputProcessor(stage);
  }

  private void setUpStage() {
    // Clearing first lets this method run again without duplicating actors.
    stage.clear();
    stage.addActor(getMenuTable());
    stage.addActor(getMusicButton());
    if (!game.settings.getAdsFree()) {
      stage.addActor(getAdsButton());
    }
  }

  private Table getMenuTable() {
    Table menu = new Table().pad(16.0f);
    menu.defaults().pad(12f);
    menu.center();
    // With setFillParent the table takes the stage's size and centres its rows; setY then shifts
    // the whole column up by a tenth of the game height.
    menu.setY(Constants.GAME_HEIGHT / 10);
    menu.setFillParent(true);
    for (Menu menuRow : Menu.values()) {
      menu.row();
      menu.add(getMenuButton(menuRow)).width(600.0f).height(100.0f);
    }
    return menu;
  }

  private Button getMenuButton(Menu menuRow) {
    TextButton.TextButtonStyle style = new TextButton.TextButtonStyle();
    style.font = game.getFont(Assets.FontType.impact64);
    style.up = btnUp;
    style.down = btnDown;
    style.pressedOffsetY = -1;
    // The enum name is the visible label, so renaming a constant changes the button text.
    Button button = new TextButton(menuRow.toString(), style);
    button.pad(16.0f, 0.0f, 16.0f, 0.0f);
    button.setName(menuRow.toString());
    // Each row gets one of the shared listeners; a new Menu constant with no case here would show
    // a button that does nothing.
    switch (menuRow) {
      case START:
        button.addListener(startClickListener);
        break;
      case INFO:
        button.addListener(aboutClickListener);
        break;
      case EXIT:
        button.addListener(exitClickListener);
        break;
    }
    return button;
  }

  public Button getMusicButton() {
    Drawable playMusic = new TextureRegionDrawable(new TextureRegion(game.sprite, 0, 321, 48, 46));
    Drawable muteMusic = new TextureRegionDrawable(new TextureRegion(game.sprite, 48, 321, 48, 46));
    // Up shows the mute icon and checked shows the play icon, so checked means sound on; the play
    // icon is also used while pressed.
    musicButton = new ImageButton(muteMusic, playMusic, playMusic);
    musicButton.setChecked(game.settings.getPlaySound());
    // Placed 96 units left of the right edge, at 1.9 times the button's own height above the
    // bottom.
    musicButton.setPosition(Constants.GAME_WIDTH - 96, 1.9f * musicButton.getHeight());
    musicButton.addListener(musicButtonClickListener);
    return musicButton;
  }

  public Button getAdsButton() {
    Drawable removeAds = new TextureRegionDrawable(new TextureRegion(game.sprite, 0, 432, 96, 84));
    adsButton = new ImageButton(removeAds);
    adsButton.setPosition(48, 80);
    adsButton.addListener(adsButtonClickListener);
    return adsButton;
  }


  /**
   * Polled every frame with isKeyPressed, so a held key reads as pressed frame after frame. After
   * a first press the key is ignored for twice BACK_BUTTON_DISABLED_TIMER, and only a press after
   * that and before exitOnBackTimer runs out exits. With a 1-second disabled timer, a second press
   * counts from 2 seconds after the first until the long toast's duration ends.
   */
  private void handleBackButton(float delta) {
    // Handle exit events with a timer
    if (this.blockBackTimer > 0) {
      this.blockBackTimer -= delta;
    }
    if (this.exitOnBackTimer > 0) {
      this.exitOnBackTimer -= delta;
    }
    if (blockBackTimer <= 0 && Gdx.input.isKeyPressed(Input.Keys.BACK)) // Disable back button in menu for some seconds
    {
      game.playSound("sounds/click.mp3");
      if (exitOnBackTimer <= 0) {
        game.toastLong("PRESS AGAIN TO EXIT");
        exitOnBackTimer = Toast.Length.LONG.getDuration();
        blockBackTimer = Constants.BACK_BUTTON_DISABLED_TIMER * 2;
      } else {
        Gdx.app.exit();
      }
    }
  }

  /**
   * Music starts here rather than in the constructor, and only when the sound setting is on.
   */
  @Override
  public void show() {
    if (game.settings.getPlaySound()) {
      game.music.play();
    }
  }

  @Override
  public void render(float delta) {
    Gdx.gl.glClearColor(0,0,0,1);
    Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

    // The batch is ended before stage.draw, which begins the same batch itself; drawing first
    // keeps the background under the actors.
    game.batch.begin();
    game.batch.draw(game.manager.get("menu/background.jpg", Texture.class), 0, 0, Constants.GAME_WIDTH, Constants.GAME_HEIGHT);
    game.batch.end();

    stage.draw();
    stage.act(delta);

    handleBackButton(delta);
  }

  @Override
  public void resize(int width, int height) {}

  @Override
  public void pause() {
    // Stopping rather than pausing means resume plays the track from its start.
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
  public void hide() {}

  @Override
  public void dispose() {
    // Only the stage is created here; the batch, sprite sheet and music belong to the game.
    stage.dispose();
  }
}
