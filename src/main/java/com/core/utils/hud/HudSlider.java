package com.core.utils.hud;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

/** A progress bar: the knob region is drawn over the background up to value percent of its width. */
public class HudSlider extends HudWidget {

	private final TextureRegion fill;

	private final Image fillImage;

	private final int fullWidth;

	private float value;

	public HudSlider(TextureRegion background, TextureRegion knob, float min, float max) {
		super(background.getRegionWidth(), background.getRegionHeight());
		addActor(new Image(background));
		// A copy, so narrowing it leaves the caller's knob region unchanged.
		fill = new TextureRegion(knob);
		fullWidth = knob.getRegionWidth();
		fillImage = new Image(fill);
		fillImage.setPosition((getWidth() - fullWidth) / 2, (getHeight() - knob.getRegionHeight()) / 2);
		addActor(fillImage);
	}

	/** percent is clamped to 0..100 (NaN gives 0); animate moves there over 0.3 s. */
	public void setValue(float percent, boolean animate) {
		// Starts from the last shown value, even in the middle of an animation, because
		// clearActions stops the running one.
		final float from = value, to = percent > 0 ? Math.min(percent, 100) : 0;
		clearActions();
		if (!animate) show(to);
		else addAction(new TemporalAction(0.3f) {
			@Override
			protected void update(float t) {
				show(from + (to - from) * t);
			}
		});
	}

	private void show(float percent) {
		value = percent;
		// Rounded to whole pixels: a 200 px knob at 33.3 percent shows 67 px.
		int w = Math.round(fullWidth * percent / 100);
		fill.setRegionWidth(w);
		fillImage.setWidth(w);
	}
}
