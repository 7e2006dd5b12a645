/*
 * Builds a HudSlider from named background and knob regions and a min/max range, then sets
 * transform, the initial value and the shared actor settings.
 */
package com.core.utils.hud.builder;

import com.core.utils.hud.HudSlider;

public class SliderBuilder extends ActorBuilder<HudSlider> {

	private boolean transform;

	public String backgroundName;

	public String knobName;

	public float initialValue;

	public float maxValue;

	public float minValue;

	public static SliderBuilder create() {
		return new SliderBuilder();
	}

	public SliderBuilder withBackground(String backgroundName) {
		this.backgroundName = backgroundName;
		return this;
	}

	public SliderBuilder() {
		this.transform = true;
	}

	@Override
	public HudSlider build() {
		// Both regions are looked up by name at build time. Min and max are public fields that
		// stay zero unless assigned directly.
		HudSlider slider = new HudSlider(resources.getRegion(backgroundName),
				resources.getRegion(knobName), minValue, maxValue);
		slider.setTransform(transform);
		slider.setValue(initialValue, false);
		applyTo(slider);
		return slider;
	}

	public SliderBuilder withKnob(String knobName) {
		this.knobName = knobName;
		return this;
	}

	public SliderBuilder withInitialValue(float initialValue) {
		this.initialValue = initialValue;
		return this;
	}
}
