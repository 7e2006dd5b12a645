package com.core.util;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.BitmapFontLoader;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.I18NBundle;

/**
 * Wraps one AssetManager. Fonts, sounds, music and groups are queued by the loading screen;
 * atlases (texture/<group>.atlas), textures (texture/<path>), sounds and bundles not yet loaded
 * are loaded synchronously on first use.
 */
public class AssetLoader {
    // The atlas that builder names are resolved in; "ui" unless a builder block sets another.
    private static String atlas = "ui";
    /**
     * One manager per loader, while the atlas name above is static and shared by every loader.
     */
    private final AssetManager manager = new AssetManager();

    // A new game starts on "ui" even when its process outlives an earlier game (loadLevel leaves "shape_normal").
    public AssetLoader() {
        resetAtlas();
    }

    /**
     * Builder lookups that follow use this atlas until resetAtlas is called, so a block that
     * switches must switch back.
     */
    public static void useAtlas(String name) {
        atlas = name;
    }

    public static void resetAtlas() {
        atlas = "ui";
    }

    public static String currentAtlas() {
        return atlas;
    }

    /**
     * Blocks until this one asset is ready. Later calls return the cached asset without loading it
     * again.
     */
    private <T> T get(String path, Class<T> type) {
        if (!manager.isLoaded(path, type)) {
            manager.load(path, type);
            manager.finishLoadingAsset(path);
        }
        return manager.get(path, type);
    }

    public TextureAtlas getAtlas(String group) {
        return get("texture/" + group + ".atlas", TextureAtlas.class);
    }

    /**
     * A name missing from the given atlas is looked up in every loaded atlas; null if none has it.
     */
    public TextureAtlas.AtlasRegion findRegion(String group, String name) {
        // getAtlas may first load the group synchronously. The fallback searches only atlases that
        // are already loaded, and the first atlas with a match wins.
        TextureAtlas.AtlasRegion r = getAtlas(group).findRegion(name);
        if (r == null)
            for (TextureAtlas a : manager.getAll(TextureAtlas.class, new Array<>()))
                if ((r = a.findRegion(name)) != null)
                    break;
        return r;
    }

    public Texture getTexture(String path) {
        return get("texture/" + path, Texture.class);
    }

    /**
     * Fonts come from the loading queue; markup is on because labels use [#RRGGBB] colours.
     */
    public BitmapFont getFont(String name) {
        BitmapFont f = get("bitmapFont/" + name + ".fnt", BitmapFont.class);
        // Set on every call. The flag sits on the font's shared data, so every label using this
        // font parses markup.
        f.getData().markupEnabled = true;
        return f;
    }

    public I18NBundle getI18nBundle(String key) {
        return get("i18n/" + key, I18NBundle.class);
    }

    public Sound loadSound(String key) {
        return get("sound/" + key, Sound.class);
    }

    public Music loadMusic(String key) {
        return get("sound/" + key, Music.class);
    }

    public void queueFont(String file, BitmapFontLoader.BitmapFontParameter param) {
        // This only queues the font. Nothing loads until update() is polled or a getter for the
        // same path blocks on it.
        manager.load("bitmapFont/" + file, BitmapFont.class, param);
    }

    public void queueSound(String file) {
        manager.load("sound/" + file, Sound.class);
    }

    public void queueMusic(String file) {
        manager.load("sound/" + file, Music.class);
    }

    public void queueGroup(String group) {
        manager.load("texture/" + group + ".atlas", TextureAtlas.class);
    }

    public boolean update() {
        // Loads one step per call and returns true once the whole queue is done, so it must be
        // called every frame while loading.
        return manager.update();
    }

    public boolean isFinished() {
        return manager.isFinished();
    }

    public AssetManager getManager() {
        return manager;
    }
}
