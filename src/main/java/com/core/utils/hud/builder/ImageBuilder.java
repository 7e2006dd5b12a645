/*
 * Builds an Image from whichever image source was set, then sizes it and applies the shared actor
 * settings.
 */
package com.core.utils.hud.builder;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.core.util.GUtils;

/**
 * An image builder creates an {@link Image}. Use methods to set any values
 * within the {@link Image}.
 */
public class ImageBuilder extends ActorBuilder<Image> {

	private NinePatch patch;

	private String texturePath;

	private Texture texture;

	private Color overlayColor;

	private float overlayAlpha;

	public static ImageBuilder create() {
		return new ImageBuilder();
	}

	@Override
	public Image build() {
		final Image image;
		// Sources are tried in a fixed order: texture path, nine-patch, overlay color, texture,
		// then an empty image. For example, withTexture("a").withTexturePath("b") yields the
		// drawable for "b", because the path check comes first.
		if (texturePath != null) {
			image = new Image(resources.getDrawable(texturePath));
		} else if (patch != null) {
			image = new Image(patch);
		} else if (overlayColor != null) {
			image = GUtils.createOverlay(width, height, overlayAlpha, overlayColor);
		} else if (texture != null) {
			image = new Image(texture);
		} else {
			image = new Image();
		}
		// A width or height of zero keeps the size the source gave the image.
		if (width != 0f) {
			image.setWidth(width);
		}
		if (height != 0f) {
			image.setHeight(height);
		}
		
		applyTo(image);
		return image;
	}

	public ImageBuilder withTexturePath(String texturePath) {
		this.texturePath = texturePath;
		return this;
	}


	public ImageBuilder withPatch(final String textureName, final int left,
			final int right, final int top, final int bottom) {
		this.patch = resources.getNinePatch(textureName, left, right, top,
				bottom);
		// The path is cleared because it would otherwise win over the patch in build().
		this.texturePath = null;
		return this;
	}

	public ImageBuilder withOverlay(String colorHex, float alpha) {
		this.overlayColor = Color.valueOf(colorHex);
		this.overlayAlpha = alpha;
		this.texturePath = null;
		this.patch = null;
		return this;
	}

	public ImageBuilder withTexture(String name) {
		// Unlike the other source setters this clears nothing, so the texture is used only when no
		// path, patch or overlay is set.
		texture = resources.getTexture(name);
		return this;
	}
}
