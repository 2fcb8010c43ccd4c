/*
 * Brings up libGDX without a display. A static block builds a HeadlessApplication and replaces
 * Gdx.gl, graphics, input and audio with fakes that tests drive and inspect through public static
 * fields. start and restart build a MemeGame wired like the desktop launcher, and frame runs one
 * render and then the runnables posted to the application. The other helpers find stages, actors,
 * labels and the hero, and feed taps, swipes and held keys to the current input processor. All of
 * this state is static, so restart puts the recorders and input fields back to their defaults.
 */
package com.garvafen.memegame;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Application.ApplicationType;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.backends.headless.HeadlessFileHandle;
import com.badlogic.gdx.backends.headless.HeadlessPreferences;
import com.badlogic.gdx.backends.headless.mock.audio.MockAudio;
import com.badlogic.gdx.backends.headless.mock.audio.MockMusic;
import com.badlogic.gdx.backends.headless.mock.audio.MockSound;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.backends.headless.mock.input.MockInput;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Array;
import com.garvafen.memegame.screens.GameScreen;
import com.garvafen.memegame.sprites.Hero;
import com.garvafen.memegame.stubs.UnpaidPurchaseManager;
import com.garvafen.memegame.utils.PlatformResolver;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;

/**
 * Runs the game as the desktop launcher joins it, on the headless backend with a GL that draws
 * nothing, keys and sound that tests can see, and preferences in a temporary folder.
 */
public class GameHarness {

    /**
     * Keys that isKeyPressed reports as held; press adds and removes them.
     */
    public static final Set<Integer> pressedKeys = new HashSet<>();
    /**
     * Every value passed to the game's ad handler, in call order.
     */
    public static final List<Integer> adRequests = new ArrayList<>();
    /**
     * Texts of the toasts shown through the game's toastShort and toastLong.
     */
    public static final List<String> toasts = new ArrayList<>();
    /**
     * Counts play calls on every sound the fake audio makes.
     */
    public static int soundsPlayed;
    /**
     * Set when the game asks the application to exit, in place of ending the test run.
     */
    public static boolean exitRequested;
    /**
     * Seconds reported as each frame's time; frames and hold also step their clocks by it.
     */
    public static float delta = 1 / 60f;
    /**
     * Returned by getType; restart sets Desktop, and a test may switch it to Android before a
     * screen is built.
     */
    public static ApplicationType type;
    public static float accelerometerX;
    private static File prefsDir;
    /**
     * Counter that gives each glGen or glCreate call a new handle.
     */
    private static int glHandles;
    /**
     * The processor the game last set; the touch helpers call it directly.
     */
    private static InputProcessor inputProcessor;

    /**
     * Used to run runnables posted to the application; its own listener does nothing.
     */
    private static final HeadlessApplication app;

    static {
        HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
        config.updatesPerSecond = -1;
        app = new HeadlessApplication(new ApplicationAdapter() {}, config) {
            @Override
            public ApplicationType getType() {
                // Lets a test pose as a phone, so code that checks the platform takes that path.
                return type;
            }

            @Override
            public Preferences getPreferences(String name) {
                // Each preferences name maps to a file in the folder made by start, so a game
                // built by restart sees what the previous one flushed there.
                return new HeadlessPreferences(new HeadlessFileHandle(new File(prefsDir, name), Files.FileType.Absolute));
            }

            @Override
            public void exit() {
                // Records the request and keeps the JVM running.
                exitRequested = true;
            }
        };
        // A GL that draws nothing: each call returns a default for its return type, and compile
        // and link status queries write 1 as success, so shader programs and sprite batches can be
        // built.
        Gdx.gl = Gdx.gl20 = (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class[]{GL20.class}, (proxy, method, args) -> {
            String name = method.getName();
            if ((name.equals("glGetShaderiv") || name.equals("glGetProgramiv"))
                    && ((int) args[1] == GL20.GL_COMPILE_STATUS || (int) args[1] == GL20.GL_LINK_STATUS)) {
                ((IntBuffer) args[2]).put(0, 1);
            }
            Class<?> type = method.getReturnType();
            // Handles count up from 1, so no two objects share one and none is 0, which GL treats
            // as no object.
            if (type == int.class) return name.startsWith("glGen") || name.startsWith("glCreate") ? ++glHandles : 0;
            // Any boolean query answers false, and calls returning objects or void give null.
            if (type == boolean.class) return false;
            if (type == String.class) return "";
            return null;
        });
        // Sizes match the 480 by 800 virtual screen, so viewport and touch coordinate conversions
        // behave as on the real window.
        Gdx.graphics = new MockGraphics() {
            @Override
            public int getWidth() {
                return Constants.GAME_WIDTH;
            }

            @Override
            public int getHeight() {
                return Constants.GAME_HEIGHT;
            }

            @Override
            public int getBackBufferWidth() {
                return Constants.GAME_WIDTH;
            }

            @Override
            public int getBackBufferHeight() {
                return Constants.GAME_HEIGHT;
            }

            @Override
            public float getDeltaTime() {
                // The test controls the frame time, so every frame advances the game by the same
                // fixed step.
                return delta;
            }
        };
        Gdx.input = new MockInput() {
            @Override
            public boolean isKeyPressed(int key) {
                return pressedKeys.contains(key);
            }

            @Override
            public float getAccelerometerX() {
                return accelerometerX;
            }

            @Override
            public long getCurrentEventTime() {
                // Gesture detection measures time between events, so swipes need a real clock;
                // swipe sleeps between drags for the same reason.
                return System.nanoTime();
            }

            @Override
            public void setInputProcessor(InputProcessor processor) {
                inputProcessor = processor;
            }

            @Override
            public InputProcessor getInputProcessor() {
                return inputProcessor;
            }
        };
        // Sounds only count their plays, and music only tracks whether it is playing, which is
        // what tests check.
        Gdx.audio = new MockAudio() {
            @Override
            public Sound newSound(FileHandle fileHandle) {
                return new MockSound() {
                    @Override
                    public long play() {
                        soundsPlayed++;
                        return 0;
                    }
                };
            }

            @Override
            public Music newMusic(FileHandle file) {
                return new MockMusic() {
                    private boolean playing;

                    @Override
                    public void play() {
                        playing = true;
                    }

                    @Override
                    public void pause() {
                        playing = false;
                    }

                    @Override
                    public void stop() {
                        playing = false;
                    }

                    @Override
                    public boolean isPlaying() {
                        return playing;
                    }

                    @Override
                    public void dispose() {
                        playing = false;
                    }
                };
            }
        };
    }

    /**
     * A new game on new, empty preferences.
     */
    public static MemeGame start() throws Exception {
        // A fresh temporary folder means no saved settings or progress carry over from an earlier
        // test.
        prefsDir = java.nio.file.Files.createTempDirectory("prefs").toFile();
        return restart();
    }

    /**
     * A new game on the preferences the last one kept, as when the program starts again.
     */
    public static MemeGame restart() {
        // Clears everything one game recorded or set, so it can't leak into the next.
        pressedKeys.clear();
        adRequests.clear();
        toasts.clear();
        soundsPlayed = 0;
        exitRequested = false;
        delta = 1 / 60f;
        type = ApplicationType.Desktop;
        accelerometerX = 0;
        // The ad handler is the list's add method, so every request value is recorded; the toast
        // overrides record the text and still build the real toast.
        MemeGame game = new MemeGame(adRequests::add) {
            @Override
            public void toastShort(String text) {
                toasts.add(text);
                super.toastShort(text);
            }

            @Override
            public void toastLong(String text) {
                toasts.add(text);
                super.toastLong(text);
            }
        };
        // Wired as DesktopLauncher does it, before create, so purchase requests find a resolver.
        game.getIapHelper().setPlatformResolver(new PlatformResolver(new UnpaidPurchaseManager(), game.getIapHelper()));
        // Called here because the headless application runs an empty listener, not this game.
        game.create();
        return game;
    }

    /**
     * One frame of the render loop, then what was posted to it.
     */
    public static void frame(MemeGame game) {
        game.render();
        // The game's own unnamed threads end before the next frame, as they do between real frames.
        Thread[] threads = new Thread[Thread.activeCount() + 16];
        // Spare slots cover threads started after activeCount; only names starting with Thread-,
        // the default for unnamed threads, are joined, leaving the JVM's and JUnit's named threads
        // alone.
        for (int i = Thread.enumerate(threads) - 1; i >= 0; i--) {
            if (threads[i].getName().startsWith("Thread-")) {
                try {
                    threads[i].join();
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        // Repeats until a pass runs nothing, so runnables posted by other runnables also run
        // within this frame.
        while (app.executeRunnables()) {
            Thread.yield();
        }
    }

    public static void frames(MemeGame game, float seconds) {
        // Counts frames by delta, so one second at 1/60 is about 60 frames; float rounding may add
        // one more.
        for (float t = 0; t < seconds; t += delta) {
            frame(game);
        }
    }

    /**
     * Runs frames until the condition holds, for 3000 frames at most.
     */
    public static void frameUntil(MemeGame game, BooleanSupplier condition) {
        // Checked before any frame, so a condition that already holds runs none.
        boolean reached = condition.getAsBoolean();
        for (int i = 0; i < 3000 && !reached; i++) {
            frame(game);
            reached = condition.getAsBoolean();
        }
        // Fails after 3000 frames, which is 50 seconds of game time at the default delta.
        assertTrue("condition not reached", reached);
    }

    public static List<Stage> stages() {
        List<Stage> stages = new ArrayList<>();
        // The current screen's input; a plain processor that is not a Stage makes the cast below
        // throw.
        InputProcessor processor = Gdx.input.getInputProcessor();
        if (processor instanceof InputMultiplexer) {
            for (InputProcessor p : ((InputMultiplexer) processor).getProcessors()) {
                if (p instanceof Stage) stages.add((Stage) p);
            }
        } else {
            stages.add((Stage) processor);
        }
        return stages;
    }

    /**
     * Every actor of a type on the stages that take input now, nested ones included.
     */
    public static <T extends Actor> List<T> actors(Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Stage stage : stages()) {
            collect(stage.getRoot(), type, found);
        }
        return found;
    }

    public static <T extends Actor> void collect(Actor actor, Class<T> type, List<T> found) {
        // A matching actor is still searched when it is a group, so nested matches are found too.
        if (type.isInstance(actor)) found.add(type.cast(actor));
        if (actor instanceof Group) {
            for (Actor child : ((Group) actor).getChildren()) collect(child, type, found);
        }
    }

    public static Actor named(String name) {
        for (Actor actor : actors(Actor.class)) {
            // The first match in stage order, depth first, wins.
            if (name.equals(actor.getName())) return actor;
        }
        throw new AssertionError("no actor named " + name);
    }

    /**
     * The unnamed image button placed right on a stage, as the home buttons are.
     */
    public static Actor homeButton() {
        // Searches only the first stage's direct children, not nested actors.
        for (Actor actor : stages().get(0).getActors()) {
            if (actor instanceof ImageButton && actor.getName() == null) return actor;
        }
        throw new AssertionError("no home button");
    }

    public static List<String> texts() {
        List<String> texts = new ArrayList<>();
        for (Label label : actors(Label.class)) texts.add(label.getText().toString());
        return texts;
    }

    /**
     * Touches the middle of the actor, as a player's tap reaches it.
     */
    public static void click(Actor actor) {
        // Drawing lays the tables out, as the first frame does.
        actor.getStage().draw();
        // Maps the actor's centre to screen pixels, whose y axis points down, as touchDown
        // expects.
        Vector2 p = actor.getStage().stageToScreenCoordinates(actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2)));
        InputProcessor processor = Gdx.input.getInputProcessor();
        // Down and up at the same point with pointer 0, so click listeners fire and no drag
        // begins.
        processor.touchDown((int) p.x, (int) p.y, 0, Input.Buttons.LEFT);
        processor.touchUp((int) p.x, (int) p.y, 0, Input.Buttons.LEFT);
    }

    /**
     * A quick drag from one screen point to another, as a finger swipes.
     */
    public static void swipe(int fromX, int fromY, int toX, int toY) throws InterruptedException {
        InputProcessor processor = Gdx.input.getInputProcessor();
        processor.touchDown(fromX, fromY, 0, Input.Buttons.LEFT);
        // Five steps with short sleeps give the drag elapsed time for a fling's velocity; from
        // (400, 400) to (80, 400) the points are x = 336, 272, 208, 144 and 80.
        for (int i = 1; i <= 5; i++) {
            Thread.sleep(5);
            processor.touchDragged(fromX + (toX - fromX) * i / 5, fromY + (toY - fromY) * i / 5, 0);
        }
        // Lifting at the end point is what lets the gesture detector report a fling.
        processor.touchUp(toX, toY, 0, Input.Buttons.LEFT);
    }

    /**
     * Holds a key for the given time in frames, then lets it go.
     */
    public static void press(MemeGame game, int key, float seconds) {
        // Held through every frame of the run, so isKeyPressed is true in each.
        pressedKeys.add(key);
        frames(game, seconds);
        pressedKeys.remove(key);
    }

    public static Hero hero(GameScreen screen) {
        Array<Body> bodies = new Array<>();
        screen.getWorld().getBodies(bodies);
        for (Body body : bodies) {
            // Checks only the first fixture of each body; the hero is the body whose first fixture
            // carries a Hero as user data.
            if (body.getFixtureList().size > 0 && body.getFixtureList().first().getUserData() instanceof Hero) {
                return (Hero) body.getFixtureList().first().getUserData();
            }
        }
        throw new AssertionError("no hero");
    }
}
