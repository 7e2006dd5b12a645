/*
 * Builds a HudList scroll pane laid out by columns, rows and spacing, applies its shared settings
 * and scrolling options, then adds each child builder's actor as a list item under that child's
 * cell name. Defaults are one column, one row, spacing 10 and scroll speed 1.
 */
package com.core.utils.hud.builder;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.core.utils.hud.HudList;

public class ScrollPaneBuilder extends ActorBuilder<HudList> {

	private float spacing;

	private int columns;

	private boolean flingEnabled;

	private boolean scrollXDisabled;

	private boolean scrollYDisabled;

	private int rows;

	private float scrollSpeed;
	
	public static ScrollPaneBuilder create() {
		return new ScrollPaneBuilder();
	}

	public ScrollPaneBuilder() {
		this.columns = 1;
		this.spacing = 10f;
		this.rows = 1;
		this.scrollSpeed = 1f;
	}

	@Override
	public HudList build() {
		 final HudList scrollPane = new HudList(width,height, columns, spacing, rows);
		 // Unlike in PanelBuilder, the pane is placed in its parent before its items are added.
		 applyTo(scrollPane);
		scrollPane.setScrollingDisabled(scrollXDisabled, scrollYDisabled);
		scrollPane.setScrollSpeed(scrollSpeed);
		scrollPane.setFlingEnabled(flingEnabled);
		for (final ActorBuilder<?> child : children) {
			child.withName(name + "/" + cellName);
			// This builder does not set the child's parent; the actor enters the list through
			// addItem instead.
			final Actor childActor = child.build();
			scrollPane.addItem(childActor, child.cellName);
			 // Hover listeners, added only when the resources are loaded, toggle the child's debug
			 // outline and pass its name and cell path to resources.load, as in PanelBuilder.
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

		return scrollPane;
	}

	public ScrollPaneBuilder withColumns(final int columns) {
		this.columns = columns;
		return this;
	}

	public ScrollPaneBuilder withScrollingDisabled(final boolean scrollX, final boolean scrollY) {
		this.scrollXDisabled = scrollX;
		this.scrollYDisabled = scrollY;
		return this;
	}

	public ScrollPaneBuilder withSpacing(final float spacing) {
		this.spacing = spacing;
		return this;
	}

	public ScrollPaneBuilder withRows(final int rows) {
		this.rows = rows;
		return this;
	}
}
