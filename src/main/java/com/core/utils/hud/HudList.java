package com.core.utils.hud;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.ObjectMap;

/** A scroll pane over a Table that lays named items out in rows of a fixed column count. */
public class HudList extends ScrollPane {

	private final ObjectMap<String, Actor> items = new ObjectMap<>();

	private final int columns;

	private final float spacing;

	private int count;

	private float scrollSpeed = 1f;

	public HudList(float width, float height, int columns, float spacing, int rows) {
		super(new Table());
		this.columns = columns;
		this.spacing = spacing;
		setSize(width, height);
	}

	public void addItem(Actor actor, String name) {
		addSpanningCell(actor, name, 1);
	}

	/** A cell spanning several columns; a new row starts once a row is full. */
	public void addSpanningCell(Actor actor, String name, int span) {
		getTable().add(actor).space(spacing).colspan(span);
		// A repeated name replaces only the lookup entry; both actors stay in the table.
		items.put(name, actor);
		// A row ends only when the running count lands on a multiple of columns. With 3 columns,
		// spans 1,1,1 break after the third item, while 2,2 reach 4 and never break.
		if ((count += span) % columns == 0) getTable().row();
	}

	public void clearItems() {
		getTable().clearChildren();
		items.clear();
		// Reset so the next item starts a fresh row.
		count = 0;
	}

	@SuppressWarnings("unchecked")
	public <T extends Actor> T getItem(String name, Class<T> type) {
		return (T) items.get(name);
	}

	public Table getTable() {
		return (Table) getActor();
	}

	public void setScrollSpeed(float scrollSpeed) {
		this.scrollSpeed = scrollSpeed;
	}

	@Override
	protected float getMouseWheelY() {
		// scrollSpeed multiplies each wheel step, so 2 scrolls twice as far per notch.
		return super.getMouseWheelY() * scrollSpeed;
	}

	public void setFlingEnabled(boolean enabled) {
		// 1 s of fling when enabled; 0 turns flinging off.
		setFlingTime(enabled ? 1f : 0f);
	}
}
