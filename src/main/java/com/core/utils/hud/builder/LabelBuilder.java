/*
 * Builds a Label whose style is made from a named font and an optional hex color, applying font
 * scale and wrapping before the shared actor settings. Instances come only from create(), since
 * the constructor is private.
 */
package com.core.utils.hud.builder;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

public class LabelBuilder extends ActorBuilder<Label> {

	public String fontName;

	public String colorHex;

	private String text;

	public boolean wrap;

	public float wrapWidth;

	private float fontScale;

	private LabelBuilder() {
		this.fontName = "font_normal";
		this.text = "";
		this.fontScale = 1f;
	}

	public static LabelBuilder create() {
		return new LabelBuilder();
	}

	@Override
	public Label build() {
		final Label.LabelStyle style = new Label.LabelStyle();
		style.font = resources.getFont(fontName);
		// Without a hex color, the style's font color stays null.
		style.fontColor = colorHex == null ? null : Color.valueOf(colorHex);
		final Label label = new Label(text, style);
		label.setFontScale(fontScale);
		if (wrap) {
			label.setWrap(true);
			// The wrap width is the only width this builder sets; the inherited width and height
			// fields are not applied to labels.
			label.setWidth(wrapWidth);
		}
		applyTo(label);
		return label;
	}

	public LabelBuilder withFont(final String name) {
		this.fontName = name;
		return this;
	}

	public LabelBuilder withFontColor(final String color) {
		this.colorHex = color;
		return this;
	}

	public LabelBuilder withFontScale(final float scale) {
		this.fontScale = scale;
		return this;
	}

	public LabelBuilder withText(final String text) {
		this.text = text;
		return this;
	}

	public LabelBuilder withWrap(final boolean wrap, final float wrapWidth) {
		this.wrap = wrap;
		this.wrapWidth = wrapWidth;
		return this;
	}
}
