package com.core.utils.hud.builder;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.core.utils.hud.HudList;
import com.core.utils.hud.HudWidget;
import com.core.utils.hud.assets.AssetProvider;

/**
 * An actor builder is simple container for all shared data within an actor. Use
 * this to create and build actors. Be sure to use the 'with' methods to set the
 * values of the each actor. Once all values are assigned to a new actor, use
 * build() to construct a new actor with the given values. Finally, use
 * addChildren to ensure that all child nodes are also included.
 */
public abstract class ActorBuilder<T extends Actor> {

	public float positionX;

	public float positionY;

	private float rotation;

	private float scaleX;

	private float scaleY;

	public float width;

	public float height;

	private boolean touchable;

	private boolean debug;

	private boolean visible;

	public Array<ActorBuilder<?>> children;

	public String name;

	public String cellName;

	private int origin;

	public String color;

	private int layoutIndex;

	public static AssetProvider resources;

	private transient Group parent;

	public String parentName;

	private static final Json json = new Json();

	public String className;

	protected ActorBuilder() {
		this.color = null;
		this.scaleX = 1;
		this.scaleY = 1;
		this.touchable = true;
		this.visible = true;
		this.debug = false;
		this.children = new Array<ActorBuilder<?>>();
		this.name = "";
		this.parent = null;
		this.parentName = "";
		this.cellName = "";
		// Layout index defaults to left alignment; it is passed to the parent widget when placing
		// the actor.
		this.layoutIndex = Align.left;
	}

	public ActorBuilder<T> withLayoutIndex(int layoutIndex) {
		this.layoutIndex = layoutIndex;
		return this;
	}

	/**
	 * Copies the shared settings onto the actor and attaches it to its parent. Builders call this
	 * after the actor is created and sized.
	 */
	protected void applyTo(final T actor) {
		actor.setPosition(positionX, positionY);
		actor.setRotation(rotation);
		actor.setScale(scaleX, scaleY);
		actor.setTouchable(touchable ? Touchable.enabled : Touchable.disabled);
		actor.setName(name);
		actor.setVisible(visible);
		actor.setOrigin(origin);
		actor.setDebug(debug);
		// A non-empty parent name wins over a parent set by withParent, and it needs the static
		// resources to be assigned first.
		if (!parentName.equals("")) {
			parent = resources.getGroup(parentName);
		}
		// A HudWidget parent places the actor by layout index, and a named cell is also registered
		// under that name.
		if (parent instanceof HudWidget) {
			HudWidget widget = (HudWidget)parent;
			if (cellName == null || cellName.equals("")) {
				widget.placeActor(actor,layoutIndex);
			} else {
				widget.placeActor(actor,layoutIndex);
				widget.registerActor(cellName, actor);
			}
			
		}
		// A HudList parent takes the actor as an item. Any other non-null group just adds it as a
		// child, and a null parent leaves it detached.
		if (parent instanceof HudList) {
			HudList widget = (HudList) parent;
			if (cellName == null || cellName.equals("")) {
				widget.addItem(actor, "");
			} else {
				widget.addItem(actor, cellName);
			}
		} else
			if (parent != null) {
			parent.addActor(actor);
		}
		// A null color keeps the actor's default tint. Otherwise the string is read as a hex
		// color.
		if (color != null) {
			actor.setColor(Color.valueOf(color));
		}
		// The concrete builder class name is recorded on each build.
		className = this.getClass().getName();
	}

	public ActorBuilder<T> addChild(final ActorBuilder<?> child) {
		children.add(child);
		return this;
	}

	/**
	 * Duplicates are not filtered, so the same child added twice is built twice.
	 */
	public ActorBuilder<T> addChildren(final ActorBuilder<?>... children) {
		for (final ActorBuilder<?> child : children) {
			this.children.add(child);
		}
		return this;
	}

	/**
	 * Colors actor according to hex provided.
	 */
	public ActorBuilder<T> withColor(final String color) {
		this.color = color;
		return this;
	}

	/**
	 * Set to true to add a border to actor for debugging reasons.
	 */
	public ActorBuilder<T> withDebug(final boolean debug) {
		this.debug = debug;
		return this;
	}

	/** Name of the cell this actor is placed in. */
	public ActorBuilder<T> withCellName(final String cellName) {
		this.cellName = cellName;
		return this;
	}

	public ActorBuilder<T> withName(final String name) {
		this.name = name;
		return this;
	}

	/**
	 * Sets the origin position
	 *
	 * @see Actor#setOrigin(int)
	 */
	public ActorBuilder<T> withOrigin(final int origin) {
		this.origin = origin;
		return this;
	}

	/**
	 * Sets the parent of the actor and clears the parent name.
	 */
	public ActorBuilder<T> withParent(final Group parent) {
		this.parent = parent;
		this.parentName = "";
		return this;
	}

	/**
	 * Sets the position of the actor. (0, 0) is bottom left.
	 */
	public ActorBuilder<T> withPosition(final float x, final float y) {
		this.positionX = x;
		this.positionY = y;
		return this;
	}
	
	public ActorBuilder<T> withPositionAndIndex(final float x, final float y, int layoutIndex) {
		this.positionX = x;
		this.positionY = y;
		this.layoutIndex = layoutIndex;
		return this;
	}

	public ActorBuilder<T> withScale(final float scale) {
		this.scaleX = this.scaleY = scale;
		return this;
	}

	public ActorBuilder<T> withScaleXY(final float x, final float y) {
		this.scaleX = x;
		this.scaleY = y;
		return this;
	}

	/**
	 * Sets the size of the actor.
	 */
	public ActorBuilder<T> withSize(final float width, final float height) {
		this.width = width;
		this.height = height;
		return this;
	}

	public ActorBuilder<T> withTouchable(final boolean touchable) {
		this.touchable = touchable;
		return this;
	}

	public ActorBuilder<T> withVisible(final boolean visible) {
		this.visible = visible;
		return this;
	}

	protected String getGroupName() {
		return "";
	}

	/**
	 * Abstract method for creating a new actor.
	 * 
	 * @return the newly-built actor
	 */
	public abstract T build();
}
