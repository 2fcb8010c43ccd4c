/*
 * Runs one level of the game: the constructor loads the level's tiled map, texture atlas, a
 * zero-gravity Box2D world, the hero, the HUD, the pause menu and optional music. Each unpaused
 * frame, render calls update, which steps physics and moves the hero. It then steers the hero from
 * keys or the accelerometer, follows the hero with the camera, wakes moving objects near the hero
 * and runs the superpower timer, before drawing. Superpowers are queued through setNextSuperpower
 * and applied on the next update by manageSuperpowers. The hero's state decides whether to play on
 * or hand over to the end-game screen.
 */
package com.garvafen.memegame.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TmxMapLoader;
import com.badlogic.gdx.maps.tiled.renderers.OrthogonalTiledMapRenderer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Box2DDebugRenderer;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.viewport.FitViewport;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.garvafen.memegame.Constants;
import com.garvafen.memegame.MemeGame;
import com.garvafen.memegame.scenes.Hud;
import com.garvafen.memegame.scenes.PauseMenu;
import com.garvafen.memegame.sprites.FloatingBrick;
import com.garvafen.memegame.sprites.Hero;
import com.garvafen.memegame.sprites.Inquisition;
import com.garvafen.memegame.sprites.MovingObject;
import com.garvafen.memegame.sprites.RotatingBrick;
import com.garvafen.memegame.sprites.Superpower;
import com.garvafen.memegame.utils.B2WorldCreator;
import com.garvafen.memegame.utils.ScreenEnum;
import com.garvafen.memegame.utils.ScreenManager;
import com.garvafen.memegame.utils.WorldContactListener;

/**
 * A libGDX Screen whose lifecycle methods are called by the framework; several steps run on
 * short-lived threads that are always joined before the calling method returns.
 */
public class GameScreen implements Screen {

    /***********************************************************************************/

    public MemeGame game;
    /**
     * Used for the map file name, the HUD and pause menu, the last-played setting and the end-game
     * screen.
     */
    private int level;                      // Level selected by the player
    private Hud hud;
    private PauseMenu pauseMenu;

    // Sprite
    private TextureAtlas atlas;

    // Map
    private TmxMapLoader mapLoader;
    private TiledMap map;
    private OrthogonalTiledMapRenderer renderer;
    
    // Cameras
    private OrthographicCamera gameCam;
    private Viewport gamePort;
    /**
     * Negative quarter of the viewport height; once the camera follows, its centre is a
     * quarter-height above the hero, so the hero sits a quarter of the screen above the bottom
     * edge.
     */
    private float gameCamOffset;
    
    // Box2D variables
    private World world;
    private Box2DDebugRenderer b2dr;

    // Sprites
    private B2WorldCreator creator;
    private Hero hero;

    // Level progress bar
    private float metaY;                    // Y position of the level progress indicator -> y of the meta
    /**
     * Top of the hero divided by metaY, not clamped: hero top at 30 with metaY 120 gives 0.25.
     */
    private float progress;                 // Percentage of the level completed by the player

    // Superpower
    private boolean paused;
    /**
     * Queued type set by setNextSuperpower; NONE means nothing is waiting.
     */
    private Superpower.SuperpowerType nextSuperpowerType;
    private Superpower.SuperpowerType superpowerType;
    /**
     * Counts down in seconds from SUPERPOWER_TIMER_DEFAULT while a superpower is active.
     */
    private float superpowerTimer;
    /**
     * 1 for normal controls, -1 while REVERSE is active; it swaps the arrow keys and flips the
     * tilt sign in handleInput.
     */
    private int reverse;                    // REVERSE: handles control reversal superpower
    private Image superpowerIcon;
    /**
     * Last filtered steering value, fed back into the low-pass filter on the next frame.
     */
    private float prevAccelX;
    /**
     * Seconds left before the Android back key is read again; it starts full, so a back press
     * carried over from the previous screen is ignored.
     */
    private float blockBackTimer;

    /**
     * Hero position from the previous input step, compared with the current one to detect a
     * stalled or sliding hero.
     */
    private Vector2 prevPosition;

    // Music
    private Music wind;
    /**
     * Stays null when sound is off; every use is guarded either by a null check or by the
     * play-sound setting.
     */
    private Music superpowerMusic;
    
    /***********************************************************************************/
    
    public GameScreen(MemeGame game, final int level) {
        // The init thread is joined at the end of the constructor, so its field writes are visible
        // to the caller before the screen is used.
        this.game = game;
        this.level = level;

        // A thread initializes the lighter variables,
        // while the rest of loading is done by the main thread.

        Thread initThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Game
                game.settings.setLastPlayed(level);
                paused = false;
                nextSuperpowerType = Superpower.SuperpowerType.NONE;
                superpowerType = Superpower.SuperpowerType.NONE;
                superpowerTimer = 0.0f;
                reverse = 1;
                prevAccelX = 0.0f;
                blockBackTimer = Constants.BACK_BUTTON_DISABLED_TIMER;

                // World camera
                gameCam = new OrthographicCamera();
                // The viewport is sized in world units, so both game dimensions are divided by
                // PPM.
                gamePort = new FitViewport(Constants.GAME_WIDTH / Constants.PPM, Constants.GAME_HEIGHT / Constants.PPM, gameCam);
                // Centring on half the world size puts the view's bottom-left corner at the world
                // origin.
                gameCam.position.set(gamePort.getWorldWidth() / 2, gamePort.getWorldHeight() / 2, 0);
                gameCamOffset = -(gamePort.getWorldHeight() / 4);
            }
        });

        // Starting thread
        initThread.start();

        // Hud and pause menu
        hud = new Hud(game, this.level);
        pauseMenu = new PauseMenu(game, this.level);

        // Loading level map and texture atlas
        atlas = new TextureAtlas("Meme_Game.pack");
        mapLoader = new TmxMapLoader();
        // Level 3, for example, loads "maps/lvl3.tmx".
        map = mapLoader.load(String.format("maps/lvl%d.tmx", this.level));
        // A unit scale of 1/PPM draws tiles in the same world units Box2D uses.
        renderer = new OrthogonalTiledMapRenderer(map, 1 / Constants.PPM);

        // Box2D
        world = new World(new Vector2(0, 0), true);
        world.setContactListener(new WorldContactListener(game));
        b2dr = new Box2DDebugRenderer();
        // It is handed this screen, whose getMap and getWorld return null until the lines above
        // have run.
        creator = new B2WorldCreator(this);

        // Level progress indicator
        metaY = creator.getMetaY();

        // Hero
        hero = new Hero(this);
        // Seeds the stall detection in handleInput with the hero's starting position.
        prevPosition = hero.b2Body.getPosition();

        // Sound
        if (game.settings.getPlaySound()) {
            game.music.stop();
            game.manager.load("sounds/wind1.mp3", Music.class);
            game.manager.load("sounds/superpower_loop.mp3", Music.class);
            // Blocks until both tracks are loaded, so the get calls below find them.
            game.manager.finishLoading();
            wind = game.manager.get("sounds/wind1.mp3", Music.class);
            wind.setLooping(true);
            wind.setVolume(2.25f);
            superpowerMusic = game.manager.get("sounds/superpower_loop.mp3", Music.class);
            superpowerMusic.setVolume(0.6f);
            game.manager.finishLoading();
        }

        // Input
        InputMultiplexer multiplexer = new InputMultiplexer();
        multiplexer.addProcessor(hud.stage);
        multiplexer.addProcessor(pauseMenu.stage);
        Gdx.input.setInputProcessor(multiplexer);

        // Sync main and init threads
        try {
            initThread.join();
        } catch (InterruptedException e) {
            Gdx.app.error("GameScreen() -> initThread", e.getMessage());
        }
    }

    public TextureAtlas getAtlas() {
        return atlas;
    }
    
    /***********************************************************************************/
    /* GAME UPDATE */
    
    public void handleInput(float deltaTime) {
        switch (Gdx.app.getType()) {
            case iOS:
                break;
            case Android:
                if (blockBackTimer > 0.0f) {
                    blockBackTimer -= deltaTime;
                } else {
                    if (Gdx.input.isKeyPressed(Input.Keys.BACK)) {
                        blockBackTimer = Constants.BACK_BUTTON_DISABLED_TIMER;
                        hud.pauseGame();
                    }
                }

                break;
            case Desktop:
            case WebGL:
                // Held SPACE queues IMMORTAL every frame; manageSuperpowers then replaces the
                // active one each frame, so the timer keeps refilling.
                if (Gdx.input.isKeyPressed(Input.Keys.SPACE)) {
                    nextSuperpowerType = Superpower.SuperpowerType.IMMORTAL;
                }
                // With reverse at -1, LEFT pushes right and RIGHT pushes left.
                if (((Gdx.input.isKeyPressed(Input.Keys.RIGHT)) && reverse == 1) ||
                        ((Gdx.input.isKeyPressed(Input.Keys.LEFT)) && reverse == -1)) {
                    // Impulses taper with speed: 0.5 below 1, 0.33 up to 5, and nothing above 5,
                    // which caps keyboard speed near 5.
                    if (hero.b2Body.getLinearVelocity().x <= 1)
                        hero.b2Body.applyLinearImpulse(new Vector2(0.5f, 0), hero.b2Body.getWorldCenter(), true);
                    else if (hero.b2Body.getLinearVelocity().x <= 5)
                        hero.b2Body.applyLinearImpulse(new Vector2(0.33f, 0), hero.b2Body.getWorldCenter(), true);
                }

                if (((Gdx.input.isKeyPressed(Input.Keys.LEFT)) && reverse == 1) ||
                        ((Gdx.input.isKeyPressed(Input.Keys.RIGHT)) && reverse == -1)) {
                    // Mirror of the rightward case with -0.5 and -0.3; the returns end input
                    // handling before the accelerometer code.
                    if (hero.b2Body.getLinearVelocity().x >= -1) {
                        hero.b2Body.applyLinearImpulse(new Vector2(-0.5f, 0), hero.b2Body.getWorldCenter(), true);
                        return;
                    }

                    if (hero.b2Body.getLinearVelocity().x >= -5) {
                        hero.b2Body.applyLinearImpulse(new Vector2(-0.3f, 0), hero.b2Body.getWorldCenter(), true);
                        return;
                    }
                }
                return;
            default:
                return;
        }

        // Accelerometer steering on mobile devices
        Vector2 currPosition = hero.b2Body.getPosition();
        Vector2 deltaPosition = currPosition.cpy().sub(prevPosition);

        float vY = hero.b2Body.getLinearVelocity().y;
        // Multiplying by reverse flips tilt steering while REVERSE is active.
        float accelX = -1 * Gdx.input.getAccelerometerX() * reverse;

        // Stalled case: the hero moved less than 0.014 along directionY and sideways while the
        // device is tilted past 1. Tilt 2 with a step of (0.005, 0.002) clamps to 0.3, giving a
        // velocity of (0.75, 1).
        if (deltaPosition.y * hero.directionY >= 0.0f &&
                deltaPosition.y * hero.directionY < 0.014f &&
                Math.abs(accelX) > 1.0f &&
                Math.abs(deltaPosition.x) < 0.014f
        ) {
            if (accelX > 0.3f) {
                accelX = 0.3f;
            } else if (accelX < -0.3f) {
                accelX = -0.3f;
            }

            vY = 1.0f;
        } else if (deltaPosition.y * hero.directionY >= 0.0f &&
                deltaPosition.x * accelX < -0.014f
        ) {
            accelX = -0.25f * Math.signum(accelX);
            vY = 1.0f;
        } else {
            // Otherwise a low-pass filter applies: 0.25 of the new reading plus 0.75 of the last.
            // A steady reading of 4 from 0 gives 1.0, then 1.75.
            float alpha = 0.25f;
            accelX = alpha * accelX + prevAccelX * (1 - alpha);

            // Beyond ±3 only half the excess counts, so 5 becomes 4 and -5 becomes -4.
            if (accelX > 3.0f) {
                accelX = 3.0f + 0.5f * (accelX - 3.0f);
            } else if (accelX < -3.0f) {
                accelX = -3.0f + 0.5f * (accelX + 3.0f);
            }
        }

        // Stores the clamped or compressed value, so the filter smooths what was applied, not the
        // raw reading.
        prevAccelX = accelX;

        // The x velocity is 2.5 times the value, for example 10 for 4; vY keeps the body's current
        // y velocity unless a branch above set it to 1.
        hero.b2Body.setLinearVelocity(2.5f * accelX, vY);
        // A copy, so the next frame compares against a fixed snapshot.
        prevPosition = currPosition.cpy();
    }
    
    /**
     * Physics and the hero update come first. The camera thread runs alongside input, HUD, objects
     * and superpowers, and is joined before returning so render draws with the new view.
     */
    public void update (float deltaTime) {
        // A fixed 1/60 s step with 6 velocity and 2 position iterations, whatever deltaTime is;
        // timers below still use deltaTime.
        world.step(1/60f,6,2);
        updateHero(deltaTime);

        final Thread cameraUpdateThread = new Thread(new Runnable() {
            @Override
            public void run() {
                updateCamera();
            }
        });
        cameraUpdateThread.start();

        // Handling input
        handleInput(deltaTime);

        // hud update
        hud.update(progress);

        // Level events
        activateMovingObjects();
        updateMovingObjects(deltaTime);
        manageSuperpowers(deltaTime);

        try {
            cameraUpdateThread.join();
        } catch (InterruptedException e) {
                Gdx.app.error("GameScreen.update() -> cameraUpdateThread",  e.getMessage());
        }
    }

    private void updateHero(float deltaTime) {
        // transformPos is a pending offset applied once and then cleared. A hero at (2, 10) with
        // (0, 3) moves to (2, 13), and the angle resets to 0.
        if (!hero.transformPos.isZero()) {
            hero.b2Body.setTransform(
                    hero.b2Body.getPosition().x + hero.transformPos.x,
                    hero.b2Body.getPosition().y + hero.transformPos.y,
                    0.0f
            );
            hero.transformPos.setZero();
        }

        hero.update(deltaTime);     //hero update

        // Uses the hero's top edge, so progress reaches 1 when the top touches metaY.
        progress = (hero.getY() + hero.getHeight()) / metaY;

    }

    /**
     * Only y follows the hero; x stays at half the world width.
     */
    private void updateCamera() {
        // The threshold is a quarter-height, and at exactly that height the follow formula gives
        // half the height too, so the camera moves without a jump.
        if (hero.b2Body.getPosition().y < (gamePort.getWorldHeight()/2) + gameCamOffset) {      //hero still near the bottom: camera stays at its start position
            gameCam.position.set(gamePort.getWorldWidth() / 2, gamePort.getWorldHeight() / 2, 0);
        } else {
            gameCam.position.y = hero.b2Body.getPosition().y - gameCamOffset;
        }
        gameCam.update(); //always update the camera when changes are made to the camera object.

        // Set after gameCam.update so the map renders with the new matrix.
        renderer.setView(gameCam);
    }

    private void activateMovingObjects() {
        final Thread activationThread = new Thread(new Runnable() {
            @Override
            public void run() {
                for (MovingObject movingObject : creator.getMovingObjects()) {
                    // Objects are activated once within 800 px (in world units) of the hero
                    // vertically, and are never deactivated here.
                    if (Math.abs(hero.getY() - movingObject.getY()) < (800.0f / Constants.PPM) && !movingObject.b2body.isActive()) {
                        movingObject.b2body.setActive(true);

                        // Only on level 73, an Inquisition also gets activate(), and only when it
                        // lies below the hero's y plus 275 px. Its body was just made active, so
                        // later passes of this loop skip it.
                        if (level == 73) {
                            if (movingObject instanceof Inquisition && movingObject.getY() < (hero.getY() + 275.0f / Constants.PPM)) {
                                ((Inquisition) movingObject).activate();
                            }
                        }
                    }
                }
            }
        });
        activationThread.start();

        // Joined before the next world step or render, which must not run while bodies change.
        try {
            activationThread.join();
        } catch (InterruptedException e) {
            Gdx.app.error("GameScreen.activateMovingObjects() -> activationThread", e.getMessage());
        }
    }

    /**
     * Inactive objects are not updated, so they stay still until the hero comes within range.
     */
    private void updateMovingObjects(float deltaTime) {
        for (MovingObject movingObject : creator.getMovingObjects()) {
            if (movingObject.b2body.isActive()) {
                movingObject.update(deltaTime);
            }
        }
    }

    private void manageSuperpowers(float deltaTime) {
        // Activate a queued superpower, replacing the currently active one
        if (!Superpower.SuperpowerType.NONE.equals(nextSuperpowerType)) {
            if (!Superpower.SuperpowerType.NONE.equals(superpowerType)) {
                // Nothing remains, which empties the HUD timer bar.
                hud.updateTimer(0);
                deactivateSuperpower();
            }
            // Runs whenever something is queued, even the same type as the active one, so
            // re-queueing refills the timer.
            activateSuperpower();
        }

        // A timer of exactly 0 is neither counted down nor ended. Deactivation sets it to 0, and
        // activation fills it before this check.
        if (!Superpower.SuperpowerType.NONE.equals(superpowerType)) {
            // The HUD bar gets the remaining fraction; half the default time left gives 0.5.
            hud.updateTimer(superpowerTimer / Constants.SUPERPOWER_TIMER_DEFAULT);

            if (superpowerTimer > 0.0f) {
                superpowerTimer -= deltaTime;
                // Restarts the loop after pause or hide stopped it.
                if (game.settings.getPlaySound() && !superpowerMusic.isPlaying()) {
                    // Handles superpower music
                    superpowerMusic.play();
                }
            } else if (superpowerTimer < 0.0f) {
                // Deactivate current superpower when out of time
                deactivateSuperpower();
            }
        }
    }

    /**
     * Runs on a new thread, joined before the next frame can see the queued type again. The timer
     * is set last, so the countdown starts only after the effect is applied.
     */
    private void activateSuperpower() {
        final Thread activationThread = new Thread(new Runnable() {
            @Override
            public void run() {
                superpowerType = nextSuperpowerType;
                nextSuperpowerType = Superpower.SuperpowerType.NONE;

                // The icon is the one passed with the type in setNextSuperpower.
                hud.addCooldownTimer(superpowerIcon);

                // Each case is undone by the matching case in deactivateSuperpower, so any change
                // here needs its counterpart there.
                switch (superpowerType) {
                    case GO_BACK:
                        // A toggle, so calling it again on deactivation restores the direction.
                        hero.changeDirectionY();
                        break;
                    case IMMORTAL:
                        // IMMORTAL and GHOST overwrite the hero's collision filter values;
                        // deactivateSuperpower writes back the values used there.
                        hero.changeCategoryBits((short) 1024);
                        break;
                    case GHOST:
                        hero.changeMaskBits((short) 440);
                        break;
                    case SNAIL:
                        hero.setActiveSuperpower(Superpower.SuperpowerType.SNAIL);
                        break;
                    case NITRO:
                        hero.setActiveSuperpower(Superpower.SuperpowerType.NITRO);
                        break;
                    case FREEZE:
                        // Only floating and rotating bricks freeze; other moving objects carry on.
                        for (MovingObject movingObject : creator.getMovingObjects()) {
                            if (movingObject instanceof FloatingBrick) {
                                ((FloatingBrick) movingObject).freeze();
                            } else if (movingObject instanceof RotatingBrick) {
                                ((RotatingBrick) movingObject).freeze();
                            }
                        }
                        break;
                    case REVERSE:
                        reverse = -1;
                        break;
                    default:
                        break;
                }

                if (game.settings.getPlaySound()) {
                    superpowerMusic.play();
                }

                superpowerTimer = Constants.SUPERPOWER_TIMER_DEFAULT;
            }
        });
        activationThread.start();

        try {
            activationThread.join();
        } catch (InterruptedException e) {
            Gdx.app.error("GameScreen.activateSuperpower() -> activationThread", e.getMessage());
        }
    }

    private void deactivateSuperpower() {
        // Reverses whichever effect superpowerType holds, so it must run before that field is
        // reset below.
        switch (superpowerType) {
            case GO_BACK:
                hero.changeDirectionY();
                break;
            case IMMORTAL:
                hero.changeCategoryBits((short) 2);
                break;
            case GHOST:
                hero.changeMaskBits((short) 7165);
                break;
            case SNAIL:
                // SNAIL and NITRO clear the hero's speed change and its superpower flag.
                hero.resetVelocity();
                hero.setActiveSuperpower(Superpower.SuperpowerType.NONE);
                break;
            case NITRO:
                hero.resetVelocity();
                hero.setActiveSuperpower(Superpower.SuperpowerType.NONE);
                break;
            case FREEZE:
                for (MovingObject movingObject : creator.getMovingObjects()) {
                    if (movingObject instanceof FloatingBrick) {
                        ((FloatingBrick) movingObject).unfreeze();
                    } else if (movingObject instanceof RotatingBrick) {
                        ((RotatingBrick) movingObject).unfreeze();
                    }
                }
                break;
            case REVERSE:
                reverse = 1;
                hero.setActiveSuperpower(Superpower.SuperpowerType.NONE);
                break;
            default:
                break;
        }

        // Guarded by the setting because superpowerMusic is null when sound is off.
        if (game.settings.getPlaySound()) {
            superpowerMusic.stop();
        }
        // NONE with a zero timer makes manageSuperpowers skip the timer block until the next
        // activation.
        superpowerType = Superpower.SuperpowerType.NONE;
        superpowerTimer = 0.0f;
    }
    
    /***********************************************************************************/
    /* DRAWING GAME ELEMENTS */

    @Override
    public void render (float delta) {
        // Only FLYING updates and draws; DEAD and WIN switch screens, and any other state does
        // nothing this frame.
        switch (hero.state) {
            case FLYING:
                // The HUD is polled for a pause request only while running, and the pause menu is
                // told the current run state.
                if (!paused) {
                    paused = hud.isGamePaused();
                    pauseMenu.setGameResumed(!paused);
                }

                if (!paused) {
                    // Skipped while paused, so the world, timers and camera freeze but the scene
                    // is still drawn.
                    update(delta);
                }

                // Draw the game elements
                Gdx.gl.glClearColor(0.043f, 0.039f, 0.043f, 1);
                Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
                // Render map
                renderer.render();
                // Render sprites
                game.batch.setProjectionMatrix(gameCam.combined);
                game.batch.begin();
                hero.draw(game.batch);
                for (MovingObject movingObject : creator.getMovingObjects()) {
                    movingObject.draw(game.batch);
                }
                game.batch.end();

                // The HUD is drawn with its own stage camera, in screen space, over the game.
                game.batch.setProjectionMatrix(hud.stage.getCamera().combined);
                hud.stage.draw();
                // While paused, the pause menu decides when to resume, and the HUD is told so it
                // stops reporting a pause.
                if (paused) {
                    pauseMenu.update(delta);
                    paused = !pauseMenu.isGameResumed();
                    hud.setGamePaused(paused);
                }
                break;
            case DEAD:
                // A death passes -1 as the score; a win passes the HUD score.
                ScreenManager.getInstance().showScreen(ScreenEnum.END_GAME, game, getLevel(), -1);
                break;
            case WIN:
                ScreenManager.getInstance().showScreen(ScreenEnum.END_GAME, game, level, hud.getScore());
                break;
        }
    }

    @Override
    public void show() {
        if (game.handler != null) {
            // The HUD and pause menu stages receive input only through the multiplexer installed
            // in the constructor.
            game.handler.showAds(0);
        }
        // Game music
        if (wind != null) {
            // Null when sound is off, so nothing plays.
            wind.play();
        }
    }

    @Override
    public void resize(int width, int height) {
        // Keeps the world-unit viewport fitted to the new window size.
        gamePort.update(width, height);
    }

    @Override
    public void pause() {
        // Ads are requested here only when the player is not ads-free; both tracks are stopped.
        if (!game.settings.getAdsFree() && game.handler != null) {
            game.handler.showAds(3);
        }
        if (wind != null && wind.isPlaying()) {
            wind.stop();
        }

        if (superpowerMusic != null && superpowerMusic.isPlaying()) {
            superpowerMusic.stop();
        }
    }

    @Override
    public void resume() {
        // Only wind restarts here; the superpower loop restarts from manageSuperpowers on the next
        // unpaused update.
        if (game.handler != null) {
            game.handler.showAds(0);
        }
        if (wind != null) {
            wind.play();
        }
    }

    @Override
    public void hide() {
        // Same steps as pause, run when the screen is replaced.
        if (!game.settings.getAdsFree() && game.handler != null) {
            game.handler.showAds(3);
        }
        if (wind != null && wind.isPlaying()) {
            wind.stop();
        }

        if (superpowerMusic != null && superpowerMusic.isPlaying()) {
            superpowerMusic.stop();
        }
    }

    @Override
    public void dispose() {
        //releasing all the resources the screen created.
        map.dispose();
        // Disposes everything the constructor created for this screen, though not game-wide
        // objects such as the batch.
        b2dr.dispose();
        hud.dispose();
        pauseMenu.dispose();
        atlas.dispose();
        world.dispose();
        renderer.dispose();

        if (game.settings.getPlaySound()) {
            // Sound
            game.manager.unload("sounds/wind1.mp3");
            game.manager.unload("sounds/superpower_loop.mp3");
            wind.dispose();
            superpowerMusic.dispose();
        }
    }
    
    /***********************************************************************************/
    /* GETTER AND SETTER */
    
    public TiledMap getMap() {
        return map;
    }

    public World getWorld() {
        return world;
    }
    
    public Hud getHud() {
        return hud;
    }
    
    public int getLevel() {
        return level;
    }

    /**
     * Only queues the superpower; the next update's manageSuperpowers applies it and hands the
     * icon to the HUD.
     */
    public void setNextSuperpower(Superpower.SuperpowerType superpowerType, Image superpowerIcon) {
        this.nextSuperpowerType = superpowerType;
        this.superpowerIcon = superpowerIcon;
    }

}
