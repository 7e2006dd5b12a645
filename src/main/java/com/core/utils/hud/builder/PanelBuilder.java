/*
 * Builds a HudPanel from optional background, overlay, icon and label parts, then builds each
 * child builder into the panel, and last applies the panel's own shared settings. Nine-patch parts
 * take precedence over named textures. Parts with an empty name or text are skipped, except the
 * background, which is always set. Child actors get hover listeners only when the resources report
 * they are loaded.
 */
package com.core.utils.hud.builder;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.core.utils.hud.HudPanel;

public class PanelBuilder extends ActorBuilder<HudPanel> {
	
	public PanelBuilder withBackgroundName(String name) {
		this.backgroundName = name;
		return this;
	}

	String backgroundName;

	String overlayName;

	NinePatch backgroundPatch;

	NinePatch overlayPatch;

	String labelText;

	int labelAlign;

	String labelColor;

	float labelX;

	float labelY;

	String iconName;

	float iconX;

	float iconY;

	int iconAlign;

	boolean transform;

	String labelFont;

	float labelScale;

	public static PanelBuilder create() {
		return new PanelBuilder();
	}

	public PanelBuilder() {
		this.backgroundName = "";
		this.overlayName = "";
		this.labelText = "";
		this.labelFont = "";
		this.labelAlign = Align.center;
		this.labelScale = 1f;
		this.labelColor = "FFFFFF";
		this.iconName = "";
		this.iconAlign = Align.center;
	}

	@Override
	public HudPanel build() {
		final HudPanel panel = new HudPanel();
		panel.setTransform(transform);
		if (backgroundPatch != null) {
			final Image background = new Image(backgroundPatch);
			// Patch images are sized to this builder's width and height and centered on their
			// origin, while named-texture images keep their own size.
			background.setSize(width, height);
			background.setOrigin(Align.center);
			panel.setBackgroundImage(background);
		} else {
			panel.setBackgroundImage(ImageBuilder.create().withTexturePath(backgroundName).withLayoutIndex(Align.center).build());
		}
		if (overlayPatch != null) {
			final Image overlay = new Image(overlayPatch);
			overlay.setSize(width, height);
			overlay.setOrigin(Align.center);
			panel.setOverlayImage(overlay);
		} else {
			if (overlayName != null && !overlayName.equals("")) {
				panel.setOverlayImage(ImageBuilder.create().withTexturePath(overlayName).withLayoutIndex(Align.center).build());
			}
		}
		if (iconName != null && !iconName.equals("")) {
			panel.setIcon(ImageBuilder.create().withTexturePath(iconName).build(), iconX, iconY, iconAlign);
		}
		if (labelText != null && !labelText.equals("")) {
			LabelBuilder builder = LabelBuilder.create().withFont(labelFont).withText(labelText).withFontScale(labelScale);
			if (labelColor != null && !labelColor.equals("")) {
				builder.withFontColor(labelColor);	
			}
			panel.setLabel(builder.build(), labelX, labelY, labelAlign);
		}
		if (children != null) {
			for (final ActorBuilder<?> child : children) {
				// Each child's name is overwritten with this panel's name and cell name. For
				// example, name "menu" and cell "top" give "menu/top".
				child.withName(name + "/" + cellName);
				// withParent makes the child's applyTo place it in this panel.
				final Actor childActor = child.withParent(panel).build();
				 if (resources.isLoaded()) {
				childActor.addListener(new ClickListener() {
					@Override
					public void enter(InputEvent event, float x, float y,
							int pointer, Actor fromActor) {
						if (child.cellName != null
								&& !child.cellName.equals("")) {
							childActor.setDebug(true);
							// Hovering a child that has a cell name turns on its debug outline and
							// passes the full path, for example "menu/top/button", to
							// resources.load. Leaving clears the outline and passes an empty
							// string.
							resources.load(child.name + "/" + child.cellName);
						}

					}

					@Override
					public void exit(InputEvent event, float x, float y,
							int pointer, Actor toActor) {
						childActor.setDebug(false);
						resources.load("");
					}

				});
				 }
			}
		}
		// Applied after the children are built, so the panel joins its own parent only once its
		// contents are in place.
		applyTo(panel);
		return panel;
	}

	public PanelBuilder withBackgroundPatch(final String textureName,
			final int left, final int right, final int top, final int bottom) {
		this.backgroundPatch = resources.getNinePatch(textureName, left, right,
				top, bottom);
		this.backgroundName = null;
		return this;
	}

	public PanelBuilder withTransform(final boolean transform) {
		this.transform = transform;
		return this;
	}
}
