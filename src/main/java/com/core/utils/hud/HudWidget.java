package com.core.utils.hud;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.ObjectMap;

/**
 * A plain Group (so Table cells use its size) that places children by layout index and finds
 * named cells by path, e.g. "gr_items/item1/lb".
 */
public class HudWidget extends Group {

	private final ObjectMap<String, Actor> cells = new ObjectMap<>();

	private String groupName = "";

	public HudWidget(float width, float height) {
		setSize(width, height);
	}

	/** Records the name only; the actor is not added as a child. */
	public void registerActor(String name, Actor actor) {
		cells.put(name, actor);
	}

	/**
	 * Adds the actor with its current x/y read as an inset from the edge named by align (from
	 * the centre on an axis with no edge), e.g. (40, 25, topRight) sits just inside that corner.
	 */
	public void placeActor(Actor actor, int align) {
		float x = actor.getX(), y = actor.getY();
		// With a width of 300 and x 40, right gives 260; with no horizontal flag, x 40 gives 190
		// (150 + 40).
		x = (align & Align.left) != 0 ? x : (align & Align.right) != 0 ? getWidth() - x : getWidth() / 2 + x;
		y = (align & Align.bottom) != 0 ? y : (align & Align.top) != 0 ? getHeight() - y : getHeight() / 2 + y;
		actor.setPosition(x, y, align);
		addActor(actor);
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	/**
	 * Walks the "/"-separated names through the cells of nested widgets and the items of lists;
	 * empty segments are skipped. Null when a name is missing. The cast is not checked.
	 */
	@SuppressWarnings("unchecked")
	public <T extends Actor> T find(String path, Class<T> type) {
		Actor actor = this;
		// A leading or doubled "/" does no harm. An empty path returns this widget itself.
		for (String name : path.split("/")) {
			if (name.isEmpty()) continue;
			// A HudList answers by item name. Any other non-widget actor ends the walk with null,
			// so a path cannot pass through a plain Group.
			actor = actor instanceof HudList ? ((HudList) actor).getItem(name, Actor.class)
					: actor instanceof HudWidget ? ((HudWidget) actor).cells.get(name) : null;
			if (actor == null) return null;
		}
		return (T) actor;
	}
}
