package com.core.utils.hud.builder;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.core.utils.hud.HudWidget;

/**
 * Builds a {@link HudWidget} container together with its children. A width or
 * height of -1 is replaced by the values of the asset provider while building.
 */
public class ContainerBuilder extends ActorBuilder<HudWidget> {

	boolean transform;

	public static ContainerBuilder create() {
		return new ContainerBuilder();
	}

	public ContainerBuilder() {
		this.transform = true;
	}

	@Override
	public HudWidget build() {
		boolean setWidth = false;
		boolean setHeight = false;
		// A value of -1 means the width or height is taken from the resources' world size. The
		// builder's own values are put back after construction, so it can be
		// built again.
		if (width == -1f) {
			width = resources.getWorldWidth();
			setWidth = true;
		}
		if (height == -1f) {
			height = resources.getWorldHeight();
			setHeight = true;
		}
		final HudWidget container = new HudWidget(width, height);
		applyTo(container);
		container.setTransform(transform);
		if (setWidth) {
			width = -1f;
		}
		if (setHeight) {
			height = -1f;
		}
		if (children != null) {
			for (final ActorBuilder<?> child : children) {
				child.withName(name + "/" + cellName);
				// Children are built with this container as their parent, so applyTo places each
				// one through placeActor or addCell.
				final Actor childActor = child.withParent(container).build();
				 if (resources.isLoaded()) {
				childActor.addListener(new ClickListener() {
					@Override
					public void enter(InputEvent event, float x, float y,
							int pointer, Actor fromActor) {
						if (child.cellName != null
								&& !child.cellName.equals("")) {
							childActor.setDebug(true);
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
		// The group name comes from getGroupName, which is empty unless a subclass overrides it.
		container.setGroupName(getGroupName());
		return container;
	}
}
