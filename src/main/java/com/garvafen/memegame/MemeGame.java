/*
 * Holds what every screen shares: the sprite batch, the asset manager with the sprite sheet
 * texture and looping menu music read from it, the fonts, the settings, the ad handler and the
 * purchase helper. The constructor only stores the handler and builds the settings and the
 * purchase helper, so a launcher can wire the purchase resolver before create runs. create builds
 * the GL and asset objects and then asks ScreenManager for the menu. Each render draws the current
 * screen first and then any pending toast over it, and drops the toast once it reports that its
 * time is up.
 */
package com.garvafen.memegame;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.garvafen.memegame.utils.AdHandler;
import com.garvafen.memegame.utils.Assets;
import com.garvafen.memegame.utils.IAPHelper;
import com.garvafen.memegame.utils.ScreenEnum;
import com.garvafen.memegame.utils.ScreenManager;
import com.garvafen.memegame.utils.Settings;
import com.garvafen.memegame.utils.Toast;

import java.util.Map;

/**
 * The game: shared batch, assets, fonts, settings, the ad handler and purchases. Opens the menu.
 */
public class MemeGame extends Game {
    public SpriteBatch batch;
    public AssetManager manager;
    public Texture sprite;
    public Music music;
    public Settings settings;
    public AdHandler handler;
    private Map<Assets.FontType, BitmapFont> fonts;
    private IAPHelper iapHelper;
    // Set from any thread, drawn on the render thread.
    private volatile Toast toast;

    /**
     * Runs before create, so batch, manager, sprite, music and fonts are still null here and
     * nothing may use them yet.
     */
    public MemeGame(AdHandler handler) {
        this.handler = handler;
        this.settings = new Settings();
        this.iapHelper = new IAPHelper(this);
    }

    @Override
    public void create() {
        batch = new SpriteBatch();
        manager = Assets.createManager();
        fonts = Assets.getFonts();
        // AssetManager.get throws unless the asset is already loaded, so Assets.createManager must
        // have loaded SPRITE and MENU_MUSIC by the time it returns.
        sprite = manager.get(Assets.SPRITE, Texture.class);
        music = manager.get(Assets.MENU_MUSIC, Music.class);
        music.setLooping(true);
        // Comes last because the menu screen may use the batch, fonts, sprite and music set above.
        ScreenManager.getInstance().showScreen(ScreenEnum.MENU, this);
    }

    @Override
    public void render() {
        super.render();
        // Reads the field once, so the null check and the draw use the same toast.
        Toast current = toast;
        if (current != null && !current.render(batch, Gdx.graphics.getDeltaTime())) {
            toast = null;
        }
    }

    public void playSound(String name) {
        if (settings.getPlaySound()) {
            // The setting is read on every call, so turning sound off takes effect on the next
            // sound; the name must be a sound the manager has loaded.
            manager.get(name, Sound.class).play();
        }
    }

    public void toastShort(String text) {
        // Replaces any toast still showing instead of queuing behind it.
        toast = new Toast(text, Toast.Length.SHORT, getFont(Assets.FontType.impact28));
    }

    public void toastLong(String text) {
        toast = new Toast(text, Toast.Length.LONG, getFont(Assets.FontType.impact28));
    }

    public BitmapFont getFont(Assets.FontType fontType) {
        return fonts.get(fontType);
    }

    public IAPHelper getIapHelper() {
        return iapHelper;
    }
}
