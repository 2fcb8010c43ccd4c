/*
 * Base for screens that show one page at a time out of totalPages, numbered from 1. The
 * constructor builds a stage on a FitViewport, prepares the active arrow styles from the sprite
 * sheet, and sends input first to the stage and then to a swipe detector. Arrow clicks and swipes
 * both change the page by one within 1..totalPages, then call the subclass's setUpStage. getArrow
 * builds each arrow for the current page, active and listening only when a page exists in that
 * direction.
 */
package com.garvafen.memegame.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.viewport.FitViewport;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.garvafen.memegame.Constants;
import com.garvafen.memegame.MemeGame;
import com.garvafen.memegame.utils.SwipeDetector;

/**
 * Abstract class for pagination with stage, forward and backward arrow buttons
 * and management of the current page.
 */
public abstract class PaginationScreen implements Screen {

  protected MemeGame game;
  /**
   * Current page, 1-based; the arrow listener and the swipe handlers change it only by one step
   * and only while a page exists that way, so it stays within 1..totalPages if it starts there.
   */
  protected int page;
  private int totalPages;
  private Vector2 leftArrowPosition;
  private Vector2 rightArrowPosition;
  protected Viewport viewport;
  protected Stage stage;
  private ImageButton.ImageButtonStyle activeArrowRight;
  private ImageButton.ImageButtonStyle activeArrowLeft;

  private ClickListener arrowClickListener = new ClickListener() {
    @Override
    public void clicked(InputEvent event, float x, float y) {
      game.playSound("sounds/click.mp3");
      // The direction is read back from the actor name, which getArrow sets to "true" for right
      // and "false" for left, so one listener serves both arrows.
      boolean isRight = Boolean.parseBoolean(event.getListenerActor().getName());
      if (isRight && page < totalPages) {
        page++;
        setUpStage();
      } else if (page > 1) {
        page--;
        setUpStage();
      }
    }
  };

  public PaginationScreen(MemeGame game, int page, int totalPages, Vector2 leftArrowPosition, Vector2 rightArrowPosition) {
    this.game = game;
    this.page = page;
    this.totalPages = totalPages;
    this.leftArrowPosition = leftArrowPosition;
    this.rightArrowPosition = rightArrowPosition;
    viewport = new FitViewport(Constants.GAME_WIDTH, Constants.GAME_HEIGHT, new OrthographicCamera());
    stage = new Stage(viewport, game.batch);
    this.activeArrowRight = new ImageButton.ImageButtonStyle();
    activeArrowRight.up = new TextureRegionDrawable(new TextureRegion(game.sprite, 19, 288, 32, 32));
    activeArrowRight.down = new TextureRegionDrawable(new TextureRegion(game.sprite, 179, 288, 32, 32));
    activeArrowRight.pressedOffsetY = -1;
    activeArrowLeft = new ImageButton.ImageButtonStyle();
    activeArrowLeft.up = new TextureRegionDrawable(new TextureRegion(game.sprite, 51, 288, 32, 32));
    activeArrowLeft.down = new TextureRegionDrawable(new TextureRegion(game.sprite, 211, 288, 32, 32));
    activeArrowLeft.pressedOffsetY = -1;
    // The stage is listed first so arrow buttons see touches before the swipe detector.
    InputMultiplexer multiplexer = new InputMultiplexer();
    multiplexer.addProcessor(stage);
    multiplexer.addProcessor(getSwipeDetector());
    Gdx.input.setInputProcessor(multiplexer);
  }

  /**
   * A side with no further page gets a plain inactive image and no listener, so tapping it does
   * nothing. Arrows reflect only the page at build time, so they are rebuilt after each change. On
   * page 1 of 3, for example, the left arrow is inactive and the right one active.
   */
  protected Button getArrow(boolean isRight) {
    Button button;
    if (isRight) {
      if (page < totalPages) {
        button = new ImageButton(activeArrowRight);
        button.addListener(arrowClickListener);
      } else {
        button = new ImageButton(new TextureRegionDrawable(new TextureRegion(game.sprite, 83, 288, 32, 32)));
      }
      button.setPosition(rightArrowPosition.x, rightArrowPosition.y);
    } else {
      if (page > 1) {
        button = new ImageButton(activeArrowLeft);
        button.addListener(arrowClickListener);
      } else {
        button = new ImageButton(new TextureRegionDrawable(new TextureRegion(game.sprite, 115, 288, 32, 32)));
      }
      button.setPosition(leftArrowPosition.x, leftArrowPosition.y);
    }
    button.setName(String.valueOf(isRight));
    return button;
  }

  private SwipeDetector getSwipeDetector() {
    // A leftward swipe moves forward a page and a rightward swipe moves back; the click plays only
    // when the page actually changes.
    return new SwipeDetector(new SwipeDetector.DirectionListener() {
      @Override
      public void onLeft() {
        if (page < totalPages) {
          game.playSound("sounds/click.mp3");
          page++;
          setUpStage();
        }
      }
      @Override
      public void onRight() {
        if (page > 1) {
          game.playSound("sounds/click.mp3");
          page--;
          setUpStage();
        }
      }
    });
  }

  /**
   * Declared for subclasses; nothing in this class calls it.
   */
  protected abstract Label getPageLabel();

  /**
   * Called after every page change by both the arrow listener and the swipe handlers; the actors
   * for the new page come only from this method.
   */
  protected abstract void setUpStage();
}
