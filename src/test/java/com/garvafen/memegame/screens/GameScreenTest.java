/*
 * Plays levels through the harness and checks the game screen: the HUD, steering by keys and tilt,
 * upvotes, superpowers and their timer, the portal and the waking of far objects, deadly and
 * winning contacts, the end screen and its buttons, and the pause menu with its ad requests.
 * Screens are shown through ScreenManager, as the game does, and world objects are found through
 * the user data on their fixtures. Tests move the hero by setting its body's transform and then
 * run frames so the world reacts, so the coordinates used depend on where things sit in each
 * level.
 */
package com.garvafen.memegame.screens;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.ProgressBar;
import com.badlogic.gdx.utils.Array;
import com.garvafen.memegame.Constants;
import com.garvafen.memegame.MemeGame;
import com.garvafen.memegame.sprites.FloatingBrick;
import com.garvafen.memegame.sprites.Hero;
import com.garvafen.memegame.sprites.Inquisition;
import com.garvafen.memegame.sprites.RotatingBrick;
import com.garvafen.memegame.sprites.Superpower.SuperpowerType;
import com.garvafen.memegame.sprites.Upvote;
import com.garvafen.memegame.utils.Assets;
import com.garvafen.memegame.utils.CooldownTimer;
import com.garvafen.memegame.utils.ScreenEnum;
import com.garvafen.memegame.utils.ScreenManager;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static com.garvafen.memegame.GameHarness.*;
import static org.junit.Assert.*;

public class GameScreenTest {

    /**
     * The level number goes in as the screen parameter; the new screen is set at once, so
     * getScreen returns it.
     */
    private static GameScreen play(MemeGame game, int level) {
        ScreenManager.getInstance().showScreen(ScreenEnum.GAME, game, level);
        return (GameScreen) game.getScreen();
    }

    /**
     * Searches every fixture of every body, where the harness's hero lookup checks only the first.
     */
    private static <T> List<T> objects(GameScreen screen, Class<T> type) {
        Array<Body> bodies = new Array<>();
        screen.getWorld().getBodies(bodies);
        List<T> found = new ArrayList<>();
        for (Body body : bodies) {
            for (int i = 0; i < body.getFixtureList().size; i++) {
                Object data = body.getFixtureList().get(i).getUserData();
                if (type.isInstance(data)) found.add(type.cast(data));
            }
        }
        return found;
    }

    /**
     * Frames with the hero held low, so that it stays in the level for the whole time.
     */
    private static void hold(MemeGame game, Hero hero, float seconds) {
        for (float t = 0; t < seconds; t += delta) {
            // Puts the hero back at 1 m high before each frame, keeping its x, so it can't fly on
            // to the end while a timer runs.
            hero.b2Body.setTransform(hero.b2Body.getPosition().x, 1f, 0);
            frame(game);
        }
    }

    private static short category(Hero hero) {
        // Reads the first fixture's filter, the fixture the harness also uses to find the hero.
        return hero.b2Body.getFixtureList().first().getFilterData().categoryBits;
    }

    private static short mask(Hero hero) {
        return hero.b2Body.getFixtureList().first().getFilterData().maskBits;
    }

    /**
     * Puts the hero at a place in the level and lets the world run until something happens to it.
     */
    private static Hero touch(MemeGame game, int level, float x, float y) {
        GameScreen screen = play(game, level);
        Hero hero = hero(screen);
        hero.b2Body.setTransform(x, y, 0);
        // At most 60 frames, one second at the default delta, stopping once the hero is no longer
        // FLYING.
        for (int i = 0; i < 60 && hero.state == Hero.HeroState.FLYING; i++) frame(game);
        return hero;
    }

    private static Actor buttonAt(float x) {
        for (ImageButton button : actors(ImageButton.class)) {
            // Buttons are told apart by an x within one unit; fullScreenButton takes the one at x
            // = 0.
            if (Math.abs(button.getX() - x) < 1) return button;
        }
        throw new AssertionError("no button at " + x);
    }

    private static Actor fullScreenButton() {
        return buttonAt(0);
    }

    @Test
    public void levelShowsItsHudWhileTheHeroFliesUp() throws Exception {
        MemeGame game = start();
        GameScreen screen = play(game, 2);
        // The HUD shows the level number and a score of 0.
        assertTrue(texts().containsAll(List.of("LEVEL 2", "x 0")));
        Hero hero = hero(screen);
        float startY = hero.b2Body.getPosition().y;
        frames(game, 1);
        ProgressBar bar = actors(ProgressBar.class).get(0);
        float progress = bar.getValue();
        // In one second the hero climbs more than 1 m, 100 pixels at 100 pixels per meter.
        assertTrue(hero.b2Body.getPosition().y > startY + 1);
        frames(game, 1);
        // The progress bar keeps rising as the hero flies.
        assertTrue(bar.getValue() > progress);

        // Level 73 shows FINALE in place of a level number.
        play(game, 73);
        assertTrue(texts().contains("FINALE"));
    }

    @Test
    public void arrowKeysSteerAndSpaceStartsImmortal() throws Exception {
        MemeGame game = start();
        Hero hero = hero(play(game, 2));
        press(game, Input.Keys.RIGHT, 0.2f);
        assertTrue(hero.b2Body.getLinearVelocity().x > 0);
        press(game, Input.Keys.LEFT, 0.4f);
        assertTrue(hero.b2Body.getLinearVelocity().x < 0);
        // After SPACE the category is 1024, the value the superpower test checks for IMMORTAL.
        press(game, Input.Keys.SPACE, delta);
        assertEquals(1024, category(hero));

        // On a phone a strong tilt steers as hard to the left as to the right.
        float[] speeds = new float[2];
        for (int i = 0; i < 2; i++) {
            game = start();
            // Set after start, which resets it to Desktop, and before play builds the screen.
            type = Application.ApplicationType.Android;
            accelerometerX = i == 0 ? -5 : 5;
            hero = hero(play(game, 2));
            // Eight frames of tilt; a tilt of -5 must give a rightward speed above 7.5 m/s, and +5
            // exactly the opposite speed within 0.001.
            frames(game, 8 * delta);
            speeds[i] = hero.b2Body.getLinearVelocity().x;
        }
        assertTrue(speeds[0] > 7.5f);
        assertEquals(-speeds[0], speeds[1], 0.001f);
    }

    @Test
    public void upvoteCountsOnceAndDisappears() throws Exception {
        MemeGame game = start();
        GameScreen screen = play(game, 2);
        // Level 2 starts with 3 upvote bodies.
        assertEquals(3, objects(screen, Upvote.class).size());
        frameUntil(game, () -> screen.getHud().getScore() == 1);
        // Half a second more must not raise the score again, and the collected upvote's body is
        // gone, leaving 2.
        frames(game, 0.5f);
        assertEquals(1, screen.getHud().getScore());
        assertTrue(texts().contains("x 1"));
        assertEquals(2, objects(screen, Upvote.class).size());
    }

    @Test
    public void touchingASuperpowerStartsItWithItsTimerUntilTimeRunsOut() throws Exception {
        MemeGame game = start();
        GameScreen screen = play(game, 1);
        Hero hero = hero(screen);
        // Waits until a superpower moves the hero's mask off 7165 or sets its upward speed to 5,
        // the speed the next test checks for NITRO.
        frameUntil(game, () -> mask(hero) != 7165 || hero.b2Body.getLinearVelocity().y == 5f);
        CooldownTimer timer = actors(CooldownTimer.class).get(0);
        // The timer sits 14 units from the stage's left and bottom edges.
        assertEquals(14, timer.getX(), 0);
        assertEquals(14, timer.getY(), 0);
        assertTrue(timer.isVisible());
        // Keeps the hero low through the 5 second superpower plus 0.1 s, after which the timer is
        // hidden and the upward speed is below 5 again.
        hold(game, hero, Constants.SUPERPOWER_TIMER_DEFAULT + 0.1f);
        assertFalse(timer.isVisible());
        assertTrue(hero.b2Body.getLinearVelocity().y < 5f);
    }

    @Test
    public void eachSuperpowerTakesEffectAndIsUndone() throws Exception {
        MemeGame game = start();
        // One game serves every power; play starts level 1 afresh for each.
        for (SuperpowerType type : SuperpowerType.values()) {
            if (type == SuperpowerType.NONE) continue;
            GameScreen screen = play(game, 1);
            Hero hero = hero(screen);
            FloatingBrick brick = objects(screen, FloatingBrick.class).get(0);
            RotatingBrick rotating = objects(screen, RotatingBrick.class).get(0);
            BooleanSupplier effect;
            switch (type) {
                // Each condition holds only while its power acts, and must be false again once the
                // power ends.
                case GO_BACK: effect = () -> hero.directionY == -1; break;
                case IMMORTAL: effect = () -> category(hero) == 1024; break;
                case GHOST: effect = () -> mask(hero) == 440; break;
                case SNAIL: effect = () -> hero.b2Body.getLinearVelocity().y == 1f; break;
                case NITRO: effect = () -> hero.b2Body.getLinearVelocity().y == 5f; break;
                case FREEZE: effect = () -> brick.velocity.isZero() && rotating.b2body.getAngularVelocity() == 0; break;
                default:
                    // Any other type is checked as reversed steering: with the x speed zeroed, one
                    // frame of RIGHT must move the hero left; this check runs a frame itself.
                    effect = () -> {
                        hero.b2Body.setLinearVelocity(0, hero.b2Body.getLinearVelocity().y);
                        press(game, Input.Keys.RIGHT, delta);
                        return hero.b2Body.getLinearVelocity().x < 0;
                    };
            }
            // 0.3 s of flight first, then the power is queued through setNextSuperpower with a
            // blank image.
            frames(game, 0.3f);
            screen.setNextSuperpower(type, new Image());
            frameUntil(game, effect);
            hold(game, hero, Constants.SUPERPOWER_TIMER_DEFAULT + 0.1f);
            // 0.3 s more lets the power's end take effect before the checks.
            frames(game, 0.3f);
            assertFalse(type.toString(), effect.getAsBoolean());
            // After every power the hero is back to direction 1, category 2 and mask 7165.
            assertEquals(1, hero.directionY);
            assertEquals(2, category(hero));
            assertEquals(7165, mask(hero));
        }
    }

    @Test
    public void portalMovesTheHeroAndNearObjectsWake() throws Exception {
        MemeGame game = start();
        GameScreen screen = play(game, 1);
        Hero hero = hero(screen);
        RotatingBrick far = objects(screen, RotatingBrick.class).get(0);
        // The far rotating brick starts with an inactive body.
        assertFalse(far.b2body.isActive());
        float[] last = {hero.b2Body.getPosition().y};
        frameUntil(game, () -> {
            float jump = hero.b2Body.getPosition().y - last[0];
            last[0] = hero.b2Body.getPosition().y;
            // A rise above 1.9 m within one frame is taken as the portal moving the hero.
            return jump > 1.9f;
        });
        frameUntil(game, () -> far.b2body.isActive());
        // Once awake, the brick is at most one screen height, 800 pixels or 8 m, above the hero,
        // with 0.1 m of slack.
        assertTrue(hero.getY() > far.getY() - 800 / Constants.PPM - 0.1f);
    }

    @Test
    public void contactsEndOrChangeTheFlight() throws Exception {
        MemeGame game = start();
        // Three places in level 1 kill the hero, and the fourth ends the flight with WIN.
        assertEquals(Hero.HeroState.DEAD, touch(game, 1, 0.6f, 10.2f).state);
        assertEquals(Hero.HeroState.DEAD, touch(game, 1, 0.96f, 19.24f).state);
        assertEquals(Hero.HeroState.DEAD, touch(game, 1, 0.48f, 21.3f).state);
        assertEquals(Hero.HeroState.WIN, touch(game, 1, 2.4f, 22.6f).state);

        GameScreen finale = play(game, 73);
        Inquisition inquisition = objects(finale, Inquisition.class).get(0);
        Hero hero = hero(finale);
        // Putting the hero on the Inquisition's body in the finale kills it.
        hero.b2Body.setTransform(inquisition.b2body.getPosition(), 0);
        frameUntil(game, () -> hero.state == Hero.HeroState.DEAD);

        // Here nothing stops the hero during the second that touch waits.
        Hero plain = touch(game, 1, 0.4f, 11.74f);
        assertEquals(Hero.HeroState.FLYING, plain.state);
        GameScreen screen = play(game, 1);
        Hero immortal = hero(screen);
        // With category 1024 the hero survives the place that killed it above.
        immortal.changeCategoryBits((short) 1024);
        immortal.b2Body.setTransform(0.6f, 10.2f, 0);
        frames(game, 0.5f);
        assertEquals(Hero.HeroState.FLYING, immortal.state);
    }

    @Test
    public void killerFailsTheLevelAndTapRestartsIt() throws Exception {
        MemeGame game = start();
        touch(game, 2, 2.4f, 1f);
        GameScreen screen = play(game, 1);
        hero(screen).b2Body.setTransform(0.6f, 10.2f, 0);
        frameUntil(game, () -> game.getScreen() instanceof EndGameScreen);
        assertTrue(texts().containsAll(List.of("LEVEL 1", "FAILED", "TRY AGAIN")));
        // A failed level adds nothing to the completed count.
        assertEquals(0, game.settings.getCompletedLevels());
        click(fullScreenButton());
        // Tapping anywhere restarts the same level.
        assertEquals(1, ((GameScreen) game.getScreen()).getLevel());
    }

    @Test
    public void metaCompletesTheLevelAndTapPlaysTheNext() throws Exception {
        MemeGame game = start();
        play(game, 2);
        // Without steering the hero reaches the end of level 2 on its own, collecting all 3
        // upvotes.
        frameUntil(game, () -> game.getScreen() instanceof EndGameScreen);
        assertTrue(texts().containsAll(List.of("LEVEL 2", "COMPLETED", "SCORE: 3/3")));
        // The score is saved per level, and the completed count becomes 2.
        assertEquals(3, game.settings.getLevelScore(2));
        assertEquals(2, game.settings.getCompletedLevels());
        click(fullScreenButton());
        assertEquals(3, ((GameScreen) game.getScreen()).getLevel());

        // Level 73 passed straight to the end screen shows FINALE, and its tap leads to the menu.
        ScreenManager.getInstance().showScreen(ScreenEnum.END_GAME, game, 73, 1);
        assertTrue(texts().contains("FINALE"));
        click(fullScreenButton());
        assertTrue(game.getScreen() instanceof MenuScreen);
    }

    @Test
    public void endScreenButtonsAndBack() throws Exception {
        MemeGame game = start();
        // x positions 480 - 120 = 360, 240 - 24 = 216 and 72 match the game, level selection and
        // menu screens in the same order.
        float[] buttonX = {Constants.GAME_WIDTH - 2.5f * 48, Constants.GAME_WIDTH / 2 - 24, 72};
        Class<?>[] screens = {GameScreen.class, SelectLevelScreen.class, MenuScreen.class};
        for (int i = 0; i < 3; i++) {
            ScreenManager.getInstance().showScreen(ScreenEnum.END_GAME, game, 2, -1);
            click(buttonAt(buttonX[i]));
            assertTrue(screens[i].isInstance(game.getScreen()));
        }
        ScreenManager.getInstance().showScreen(ScreenEnum.END_GAME, game, 2, -1);
        press(game, Input.Keys.BACK, delta);
        // BACK on the end screen goes to level selection.
        assertTrue(game.getScreen() instanceof SelectLevelScreen);
    }

    @Test
    public void pauseMenuContinuesRestartsLeavesAndExits() throws Exception {
        // Runs once with sound on and once off, since whether the restarted level's wind music
        // plays depends on it.
        for (boolean sound : new boolean[]{true, false}) {
            MemeGame game = start();
            game.settings.setPlaySound(sound);
            GameScreen screen = play(game, 2);
            Hero hero = hero(screen);
            // The first image button found pauses the level, as the frozen position below shows.
            click(actors(ImageButton.class).get(0));
            frame(game);
            float pausedAt = hero.b2Body.getPosition().y;
            frames(game, 0.5f);
            assertEquals(pausedAt, hero.b2Body.getPosition().y, 0);
            // Pausing records two ad requests, 0 and then 1.
            assertEquals(List.of(0, 1), adRequests);

            click(named("CONTINUE"));
            frames(game, 0.5f);
            assertTrue(hero.b2Body.getPosition().y > pausedAt);
            // Continuing records one more request, 0.
            assertEquals(Integer.valueOf(0), adRequests.get(2));

            click(actors(ImageButton.class).get(0));
            click(named("RESTART"));
            assertNotSame(screen, game.getScreen());
            // The restarted level's wind music is loaded and playing exactly when sound is on.
            assertEquals(sound, game.manager.isLoaded(Assets.GAME_WIND_MUSIC)
                    && game.manager.get(Assets.GAME_WIND_MUSIC, Music.class).isPlaying());
            click(named("MENU"));
            assertTrue(game.getScreen() instanceof MenuScreen);
            play(game, 2);
            click(named("EXIT"));
            // EXIT asks the application to exit, which the harness records.
            assertTrue(exitRequested);
        }
    }

    @Test
    public void pausingAsksForNoAdsWhenAdsFree() throws Exception {
        MemeGame game = start();
        game.settings.setAdsFree(true);
        play(game, 2);
        click(actors(ImageButton.class).get(0));
        // With ads-free set, pausing records only the 0 request.
        assertEquals(List.of(0), adRequests);
    }
}
