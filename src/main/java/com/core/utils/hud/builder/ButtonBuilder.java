/*
 * Abstract base for builders of scene2d Button subclasses. It holds the text, per-state
 * backgrounds, press and check offsets, font, font colors and checkbox drawables, and a concrete
 * builder copies them into its style in build(). Every style field starts null or zero, and the
 * text starts empty.
 */
package com.core.utils.hud.builder;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public abstract class ButtonBuilder<T extends Button> extends
		WidgetGroupBuilder<T> {

	protected String text;

	protected Drawable upBackground;
	protected Drawable overBackground;
	protected Drawable downBackground;
	protected Drawable disabledBackground;
	protected Drawable focusedBackground;

	protected Drawable checkedBackground;
	protected Drawable checkedFocusedBackground;
	protected Drawable checkedOverBackground;

	protected float pressedOffsetX;
	protected float pressedOffsetY;

	protected float unpressedOffsetX;
	protected float unpressedOffsetY;

	protected float checkedOffsetX;
	protected float checkedOffsetY;

	protected BitmapFont font;

	protected Color fontColor;
	protected Color downFontColor;
	protected Color disabledFontColor;
	protected Color overFontColor;
	protected Color checkedFontColor;
	protected Color checkedOverFontColor;

	protected Drawable checkboxOn;
	protected Drawable checkboxOff;
	protected Drawable checkboxOver;
	protected Drawable checkboxOnDisabled;
	protected Drawable checkboxOffDisabled;
	protected Drawable checkboxOnOver;

	public ButtonBuilder() {
		this.text = "";
	}

	/**
	 * Reference to image texture is used. Not an actual texture.
	 */
	public ButtonBuilder<T> withCheckboxOff(final String textureName) {
		// The drawable is looked up in the shared static resources when this is called, not at
		// build time. So resources must be assigned first, and a later change to resources does
		// not affect it. The same holds for withCheckboxOn.
		this.checkboxOff = resources .getDrawable(textureName);
		return this;
	}

	/**
	 * Reference to image texture is used. Not an actual texture.
	 */
	public ButtonBuilder<T> withCheckboxOn(final String textureName) {
		this.checkboxOn = resources.getDrawable(textureName);
		return this;
	}
}
