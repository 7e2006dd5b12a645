/*
 * Contract for a source of textures, regions, fonts, nine-patches, drawables and actor groups that
 * are looked up by name, plus the world size. It also reports whether loading has finished, so
 * callers can check isLoaded after load before they request assets.
 */
package com.core.utils.hud.assets;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public interface AssetProvider {

    abstract void load(String src);

    abstract TextureRegion getRegion(String name);

    abstract Texture getTexture(String name);

    abstract BitmapFont getFont(String name);

    abstract Group getGroup(String name);

    abstract Drawable getDrawable(String name);

    float getWorldHeight();

    NinePatch getNinePatch(String src, int left, int right, int top, int bottom);

    float getWorldWidth();

    public boolean isLoaded();
}
