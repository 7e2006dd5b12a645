/*
 * Represents a hole in the level editor as a draggable one-unit image that can carry a bolt, a
 * reward marker and a lock with a draggable key. The bolt, reward and lock images are drawn by
 * hand over the hole, while the key is a separate actor in the editor's extra group. Touching a
 * hole asks the editor handler to select it, and every move is reported as a position change.
 * Locking and unlocking both require a bolt.
 */
package com.game.editor2;

import com.Logger;
import com.MainApp;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.badlogic.gdx.utils.Align;

public class Hole extends Image{
	ShapeRenderer renderer;
	Image boltImage;
	Image rewardImage;
	Image lockImage;
	Image keyImage;
	boolean locked;
	boolean enabled = false;
	boolean hasBolt = false;
	boolean hasReward = false;
	boolean marked = false;
	String holeName;
	public Hole() {
		super(MainApp.getAssetLoader().findRegion("play", "hole_effect_board"));
		locked = false;
		boltImage = new Image(new Texture("texture/bolt.png"));
		rewardImage = new Image(new Texture("texture/reward.png"));
		lockImage = new Image(MainApp.getAssetLoader().findRegion("play", "lock"));
		keyImage= null;
		// The hole is one world unit square, and the overlay images are sized smaller so they sit
		// inside it.
		setSize(1, 1);
		renderer = new ShapeRenderer();
		renderer.setAutoShapeType(true);
		boltImage.setSize(0.7f, 0.7f);
		rewardImage.setSize(0.7f, 0.7f);
		lockImage.setSize(0.9f, 0.9f);
		addListener(new DragListener() {
			
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				// Sent before the super call, so the hole is selected on every touch, even without
				// a drag.
				MainApp.getHud().sendEvent("editorHandler", "selectHole",
						0, Hole.this);
				return super.touchDown(event, x, y, pointer, button);
			}
			
			@Override
			public void drag(InputEvent event, float x, float y, int pointer) {
				super.drag(event, x, y, pointer);
				// holding left control snaps the hole to the grid
				if(Gdx.input.isKeyPressed(Keys.CONTROL_LEFT)){
					// Offset from the hole's centre to the pointer. Adding it to getX gives where
					// the bottom-left corner would land with the hole centred on the pointer.
					float diffX = x - getWidth()/2;
					float diffY = y - getHeight()/2;
					// Rounds down, also below zero: 2.7 becomes 2, so the bottom-left goes to 2.5
					// and the 1x1 centre to 3.0; -0.3 becomes -1.
					int xStep = (int) Math.floor(getX() + diffX);
					int yStep = (int) Math.floor(getY() + diffY);
					setPosition(xStep+.5f, yStep+.5f);
				}else{
					// Without the snap key, the hole's centre follows the pointer.
					moveBy(x - getWidth()/2f, y - getHeight()/2f);
				}
			}
		});
		((DragListener) getListeners().get(0)).setTapSquareSize(.2f);
	}

	public void lockWithKey(float x, float y){
		if(!hasBolt){
			Logger.log("no bolt can lock");
			return ;
		}
		
		// Reached only with a bolt present; the key is centred at (x, y) and the hole is marked
		// locked.
		keyImage = new Image(MainApp.getAssetLoader().findRegion("play", "key"));
		keyImage.setSize(1, 1);
		MainApp.getLevelEditorScreen().extraGroup.addActor(keyImage);
		keyImage.setPosition(x, y,Align.center);
		locked = true;
		keyImage.addListener(new DragListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				return super.touchDown(event, x, y, pointer, button);
			}
			
			@Override
			public void drag(InputEvent event, float x, float y, int pointer) {
				super.drag(event, x, y, pointer);
				// Moves the key by the pointer's position inside it, putting the key's bottom-left
				// corner under the pointer.
				keyImage.moveBy(x, y);
			}
		});
		((DragListener) keyImage.getListeners().get(0)).setTapSquareSize(.2f);
		
	}
	
	public boolean isLocked() {
		return locked;
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		if(hasBolt){
			boltImage.setPosition(getX(Align.center), getY(Align.center), Align.center);
			boltImage.draw(batch, parentAlpha);
		}
		if(hasReward){
			// Centred on the hole's bottom-right corner, so the marker hangs partly outside the
			// hole.
			rewardImage.setPosition(getX(Align.bottomRight), getY(Align.bottomRight), Align.center);
			rewardImage.draw(batch, parentAlpha);
		}
		if(locked){
			lockImage.setPosition(getX(Align.center), getY(Align.center), Align.center);
			lockImage.draw(batch, parentAlpha);
		}
		if(MainApp.getLevelEditorScreen().isSelected(this)){
			batch.end();
			Gdx.gl20.glLineWidth(3);
			renderer.begin();
			renderer.setProjectionMatrix(MainApp.getLevelEditorScreen().stage.getCamera().combined);
			renderer.setColor(Color.GREEN);
			renderer.set(ShapeRenderer.ShapeType.Line);
			// The selection outline is the actor's unrotated bounds.
			renderer.rect(getX(), getY(), getWidth(), getHeight());
			renderer.end();
			batch.begin();
			Gdx.gl20.glLineWidth(1);
		}
	}

	public boolean hasBoltPresent() {
		return hasBolt;
	}
	public boolean isRewarded() {
		return hasReward;
	}
	public void setSelected(boolean selected) {
		if (!selected) {
			MainApp.getLevelEditorScreen().removeFromSelection(this);
		} else {
			MainApp.getLevelEditorScreen().addToSelection(this);
		}
	}
	
	public void selectExclusive(boolean selected) {
		MainApp.getLevelEditorScreen().clearSelection();
		if (!selected) {
			MainApp.getLevelEditorScreen().removeFromSelection(this);
		} else {
			MainApp.getLevelEditorScreen().addToSelection(this);
		}
	}
	public void setBoltPresent(boolean bolt){
		hasBolt = bolt;
	}
	public void setHoleName(String holeID){
		holeName = holeID;
	}
	public String getHoleName() {
		return holeName;
	}
	public Image getKeyImage() {
		return keyImage;
	}
	public void setMarked(boolean marked){
		this.marked = marked;
	}
	public boolean isMarked() {
		return marked;
	}
	public void setHasReward(boolean reward) {
		hasReward = reward;
	}
	
	public void unlock() {
		// Without a bolt this refuses even if a lock exists, and it also refuses when nothing is
		// locked. Otherwise it removes the key actor from its parent and clears the lock.
		if(!hasBolt){
			Logger.log("no bolt can unlock");
			return ;
		}
		if(!locked){
			Logger.log("no lock to unlock");
			return ;
		}
		
		keyImage.remove();
		locked = false;
	}
	
	@Override
	protected void positionChanged() {
		super.positionChanged();
		// Fires on every move, including each drag step and each snap.
		MainApp.getHud().sendEvent("editorHandler", "holePositionChange",
				0, this);
	}
}
