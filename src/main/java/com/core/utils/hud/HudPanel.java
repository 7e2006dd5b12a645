/*
 * Builds a tappable panel whose size comes from its background image, with overlays, icons and
 * labels placed on top. Pressing shrinks the background to 90% and releasing restores it.
 */
package com.core.utils.hud;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

/** A button-like panel: a background image that sets its size, with children on top. */
public class HudPanel extends HudWidget {

	private Image background;

	public HudPanel() {
		super(0, 0);
		// Press feedback; this is the one listener every panel starts with.
		addListener(new ClickListener() {
			// The background's scale when the press began, restored on release so a panel that was
			// already scaled keeps its scale.
			float scale;

			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				if (!super.touchDown(event, x, y, pointer, button)) return false;
				// Reads background, so setBackgroundImage must be called before the panel can be
				// touched.
				scale = background.getScaleX();
				background.setScale(scale * 0.9f);
				return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				super.touchUp(event, x, y, pointer, button);
				background.setScale(scale);
			}
		});
	}

	public void setBackgroundImage(Image image) {
		background = image;
		image.setPosition(0, 0);
		// Index 0 keeps the background behind any children added earlier.
		addActorAt(0, image);
		setSize(image.getWidth(), image.getHeight());
	}

	public void setOverlayImage(Image image) {
		// Centred on the panel's current size, so call this after setBackgroundImage.
		image.setPosition(getWidth() / 2, getHeight() / 2, Align.center);
		addActor(image);
	}

	public void setIcon(Actor icon, float x, float y, int align) {
		icon.setPosition(x, y);
		placeActor(icon, align);
	}

	public void setLabel(Actor label, float x, float y, int align) {
		setIcon(label, x, y, align);
	}

	/** The background image. */
	public Image getActor() {
		return background;
	}
}
