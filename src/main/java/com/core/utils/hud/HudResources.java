package com.core.utils.hud;

import com.MainApp;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.core.util.AssetLoader;
import com.core.util.ScreenSize;
import com.core.utils.hud.assets.AssetProvider;

/**
 * Builder names resolve here: regions in the AssetLoader's current atlas (then any loaded one),
 * files under texture/, fonts under bitmapFont/.
 */
public class HudResources implements AssetProvider {

	private final Hud hud;

	public HudResources(Hud hud) {
		this.hud = hud;
	}

	/** No editor hover hook: builders add their debug listeners only when this is true. */
	@Override
	public boolean isLoaded() {
		return false;
	}

	/**
	 * Does nothing: assets load on first use through the AssetLoader.
	 */
	@Override
	public void load(String src) {
	}

	@Override
	public TextureRegion getRegion(String name) {
		// The current atlas is read on every call, so a builder block that switched atlases
		// resolves its names there.
		return MainApp.getAssetLoader().findRegion(AssetLoader.currentAtlas(), name);
	}

	@Override
	public Texture getTexture(String name) {
		return MainApp.getAssetLoader().getTexture(name);
	}

	@Override
	public BitmapFont getFont(String name) {
		return MainApp.getAssetLoader().getFont(name);
	}

	@Override
	public Group getGroup(String name) {
		// name is a HudWidget path such as "gr_items/item1", walked from the Hud root.
		return hud.find(name, Group.class);
	}

	/** "" gives null; a name with "/" or "." is a file ("background/bg_loading.png"). */
	@Override
	public Drawable getDrawable(String name) {
		if (name.isEmpty()) return null;
		// Only the name is checked, so "a.b" is taken as a file under texture/ and a bare name as
		// a region.
		return new TextureRegionDrawable(name.contains("/") || name.contains(".")
				? new TextureRegion(getTexture(name)) : getRegion(name));
	}

	@Override
	public NinePatch getNinePatch(String src, int left, int right, int top, int bottom) {
		// src is always read as a region name, never a file. The four insets are pixels of that
		// region.
		return new NinePatch(getRegion(src), left, right, top, bottom);
	}

	@Override
	public float getWorldWidth() {
		return ScreenSize.getWorldWidth();
	}

	@Override
	public float getWorldHeight() {
		return ScreenSize.getWorldHeight();
	}
}
