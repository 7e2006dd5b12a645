/*
 * Builds a CheckBox by copying every style field inherited from ButtonBuilder into a fresh
 * CheckBoxStyle. It constructs the box with the builder's text and then applies the shared actor
 * settings. Builders come from create(), which fills in the default font.
 */
package com.core.utils.hud.builder;

import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;

public class CheckBoxBuilder extends ButtonBuilder<CheckBox> {

	protected boolean initiallyChecked;

	public static CheckBoxBuilder create() {
		final CheckBoxBuilder button = new CheckBoxBuilder();
		// The static resources must be set before create() is called, because the font is fetched
		// here rather than in build().
		button.font = resources.getFont("font_normal");
		button.initiallyChecked = false;
		return button;
	}

	@Override
	public CheckBox build() {
		final CheckBox.CheckBoxStyle style = new CheckBox.CheckBoxStyle();
		style.checked = checkedBackground;
		style.checkedFocused = checkedFocusedBackground;
		style.checkedOver = checkedOverBackground;
		style.disabled = disabledBackground;
		style.down = downBackground;
		style.focused = focusedBackground;
		style.over = overBackground;
		style.up = upBackground;
		style.checkedOffsetX = checkedOffsetX;
		style.checkedOffsetY = checkedOffsetY;
		style.pressedOffsetX = pressedOffsetX;
		style.pressedOffsetY = pressedOffsetY;
		style.unpressedOffsetX = unpressedOffsetX;
		style.unpressedOffsetY = unpressedOffsetY;
		style.font = font;
		style.checkedFontColor = checkedFontColor;
		style.checkedOverFontColor = checkedOverFontColor;
		style.disabledFontColor = disabledFontColor;
		style.downFontColor = downFontColor;
		style.fontColor = fontColor;
		style.overFontColor = overFontColor;
		style.checkboxOff = checkboxOff;
		style.checkboxOn = checkboxOn;
		style.checkboxOffDisabled = checkboxOffDisabled;
		style.checkboxOnDisabled = checkboxOnDisabled;
		style.checkboxOnOver = checkboxOnOver;
		style.checkboxOver = checkboxOver;

		final CheckBox checkBox = new CheckBox(text, style);
		// Runs after construction, so position, scale, name, color and parent placement from the
		// shared builder settings land on the finished box.
		applyTo(checkBox);
		return checkBox;
	}
}
