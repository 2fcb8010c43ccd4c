/*
 * Holds asset paths and the helpers that load them. createManager queues a subset of the textures,
 * sounds and music and blocks until they are loaded, returning a ready AssetManager. getFonts
 * builds a white, outlined Impact font for each FontType from a single FreeType generator.
 */
package com.garvafen.memegame.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;

import java.util.HashMap;
import java.util.Map;

public class Assets {

    /**
     * Paths resolve against the internal assets; only the ones queued in createManager can be
     * fetched from the manager it returns.
     */
    public static final String SPRITE = "sprite.png";
    public static final String MENU_BACKGROUND = "menu/background.jpg";
    public static final String ABOUT_SPRITE = "about/info.png";
    public static final String END_GAME_SUCCESS = "end_game/success.jpg";
    public static final String END_GAME_FAIL = "end_game/fail.jpg";
    public static final String IMPACT_FONT = "fonts/impact.ttf";

    public static final String MENU_MUSIC = "sounds/menu_loop.mp3";
    public static final String END_GAME_MUSIC = "sounds/end_game_loop.mp3";
    public static final String SUPERPOWER_MUSIC = "sounds/superpower_loop.mp3";
    public static final String GAME_WIND_MUSIC = "sounds/wind1.mp3";

    public static final String CLICK_SOUND = "sounds/click.mp3";
    public static final String WIN_SOUND = "sounds/win.mp3";
    public static final String FAIL_SOUND = "sounds/fail.mp3";
    public static final String HIT_BRICK_SOUND = "sounds/hit1.mp3";
    public static final String UPVOTE_SOUND = "sounds/coin.mp3";
    public static final String HIT_KILL_SOUND = "sounds/hit2.mp3";
    public static final String META_GET_SOUND = "sounds/meta_get.mp3";
    public static final String PORTAL_SOUND = "sounds/portal.mp3";
    public static final String SUPERPOWER_GET_SOUND = "sounds/superpower_get.mp3";

    public static AssetManager createManager() {
        AssetManager manager = new AssetManager();

        // Textures
        manager.load(SPRITE, Texture.class);
        manager.load(MENU_BACKGROUND, Texture.class);

        // Sounds
        manager.load(CLICK_SOUND, Sound.class);
        manager.load(HIT_BRICK_SOUND, Sound.class);
        manager.load(UPVOTE_SOUND, Sound.class);
        manager.load(HIT_KILL_SOUND, Sound.class);
        manager.load(META_GET_SOUND, Sound.class);
        manager.load(PORTAL_SOUND, Sound.class);
        manager.load(SUPERPOWER_GET_SOUND, Sound.class);

        // Music
        manager.load(MENU_MUSIC, Music.class);

        // Blocks the calling thread until every queued asset is loaded, so get calls for these
        // paths succeed on the returned manager.
        manager.finishLoading();
        while(!manager.update()) {};
        return manager;
    }

    /**
     * The number in each name is the pixel size that getFont passes to the generator.
     */
    public enum FontType {
        impact16,
        impact28,
        impact32,
        impact48,
        impact64
    }

    /**
     * Returns one font for every FontType value, and the caller owns and must dispose them. The
     * generator is disposed only after all fonts have been generated from it.
     */
    public static Map<FontType, BitmapFont> getFonts() {
        FreeTypeFontGenerator generator = new FreeTypeFontGenerator(Gdx.files.internal(IMPACT_FONT));
        Map<FontType, BitmapFont> fontTypeToBitmapFontMap = new HashMap<FontType, BitmapFont>();
        for (FontType fontType : FontType.values()) {
            fontTypeToBitmapFontMap.put(fontType, getFont(generator, fontType));
        }
        generator.dispose();
        return  fontTypeToBitmapFontMap;
    }

    /**
     * Maps a FontType to a pixel size and outline width, all in white; e.g. impact28 gives size 28
     * with a 4-pixel border, and sizes 32 and up share a 5-pixel border.
     */
    private static BitmapFont getFont(FreeTypeFontGenerator generator, FontType type) {
        FreeTypeFontGenerator.FreeTypeFontParameter parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
        switch (type) {
            case impact16:
                parameter.color = Color.WHITE;
                parameter.borderWidth = 3;
                parameter.size = 16;
                break;
            case impact28:
                parameter.color = Color.WHITE;
                parameter.borderWidth = 4;
                parameter.size = 28;
                break;
            case impact32:
                parameter.color = Color.WHITE;
                parameter.borderWidth = 5;
                parameter.size = 32;
                break;
            case impact48:
                parameter.color = Color.WHITE;
                parameter.borderWidth = 5;
                parameter.size = 48;
                break;
            case impact64:
                parameter.color = Color.WHITE;
                parameter.borderWidth = 5;
                parameter.size = 64;
        }
        return generator.generateFont(parameter);
    }
}
