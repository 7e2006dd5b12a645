/*
 * Represents one placeable shape in the level editor as a scene2d actor that draws its own scaled
 * image and hit polygon. When it has them, it also draws an outline of its points and places an
 * attached bomb. Position, rotation and size changes go through the overridden change hooks, which
 * keep the image, hit polygon, points polygon and bomb in step and notify the editor handler
 * through the HUD. Dragging moves the bar by its centre, and touching it asks the editor handler
 * to select it. The level editor screen holds the selection, and draw asks it whether to outline
 * the bar.
 */
package com.game.editor2;

import com.Logger;
import com.MainApp;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.badlogic.gdx.utils.Align;
import com.core.util.AssetLoader;
import com.core.utils.hud.builder.ImageBuilder;
import com.game.gamelogic.model.LevelModelNew;

import java.util.ArrayList;
import java.util.List;

public class Bar extends Actor{
	Image image;
	ShapeType model;
	ShapeRenderer renderer;
	Polygon hitPolygon;
	Bomb bomb;
	/**
	 * Shape points, read as offsets from the bar's centre; call setPoints after editing them,
	 * because the outline polygon copies their values only when it is rebuilt.
	 */
	public List<Vector2> points;
	
	/**
	 * Shared by every Bar. localToStageCoordinates writes into and returns this same vector, so
	 * stagePoint only holds until the next call.
	 */
	public static Vector2 tempVector = new Vector2();
	public List<Vector2> altPoints = new ArrayList<Vector2>();
	public Bar(ShapeType model) {
		points = new ArrayList<Vector2>();
		this.model = model;
		AssetLoader.useAtlas("shape_normal");
		// Custom shapes take their atlas from the part of fileName before the first underscore,
		// e.g. wood_plank loads from shape_wood, and they keep the current size. Other names
		// containing bar_ and other bars get a patch built from the model's four size values at
		// 1.3 by 1.3, and other shapes a plain texture at the model's own size.
		if (!model.custom) {
			if (model.fileName.contains("bar_")) {
				AssetLoader.useAtlas("shape_normal");
				image = ImageBuilder.create().withPatch(model.fileName, model.sizeA, model.sizeB, model.sizeC, model.sizeD).build();
				setSize(1.3f, 1.3f);
			}
			else if (model.isBar) {
				AssetLoader.useAtlas("shape_special");
				image = ImageBuilder.create().withPatch(model.fileName, model.sizeA, model.sizeB, model.sizeC, model.sizeD).build();
				setSize(1.3f, 1.3f);
			}
			else {
				AssetLoader.useAtlas("shape_special");
				image = ImageBuilder.create().withTexturePath(model.fileName).build();
				setSize(model.width, model.height);
			}
		}else {
			AssetLoader.useAtlas("shape_"+model.fileName.split("_")[0]);
			image = ImageBuilder.create().withTexturePath(model.fileName).build();
		}
		// Resets the atlas choice made above so it does not carry over into later asset lookups.
		AssetLoader.resetAtlas();
		// The image is laid out at 100 times the world size and scaled by 0.01 about its centre,
		// so a 1.3-unit bar gets a 130-unit image that draws 1.3 units wide. The image is not a
		// child actor, so the change hooks position and rotate it by hand.
		image.setSize(getWidth()*100, getHeight()*100);
		image.setOrigin(image.getWidth()/2f, image.getHeight()/2f);
		image.setScale(.01f);
		addListener(new DragListener() {
			@Override
			public void dragStart(InputEvent event, float x, float y, int pointer) {
				// Only logs the start point in stage coordinates; the bar does not move until
				// drag.
				tempVector.set(x, y);
				Vector2 stagePoint = localToStageCoordinates(tempVector);
				Logger.log("v "+stagePoint.toString());
			}
			
			@Override
			public void dragStop(InputEvent event, float x, float y, int pointer) {
				super.dragStop(event, x, y, pointer);
			}
			
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer,
					int button) {
				// Sent before the super call, so the bar is selected on every touch, including
				// touches that never become a drag.
				MainApp.getHud().sendEvent("editorHandler", "selectBar",
						0, Bar.this);
				return super.touchDown(event, x, y, pointer, button);
			}
			
			@Override
			public void drag(InputEvent event, float x, float y, int pointer) {
				// Converts the pointer from local to stage coordinates and puts the bar's centre
				// under it.
				tempVector.set(x, y);
				Vector2 stagePoint = localToStageCoordinates(tempVector);
				setPosition(stagePoint.x, stagePoint.y, Align.center);
			}
		});
		((DragListener) getListeners().get(0)).setTapSquareSize(.4f);

		renderer = new ShapeRenderer();
		renderer.setAutoShapeType(true);
		// Local rectangle scaled 1.1 about its centre, so a 1.3-unit bar is hit over about 1.43
		// units. The change hooks move and rotate it into the parent's frame.
		hitPolygon = new Polygon(new float[]{0,0,0,getHeight(),getWidth(),getHeight(),getWidth(),0});
		Logger.log(model.fileName+" "+hitPolygon.toString());
		hitPolygon.setOrigin(getWidth()/2,getHeight()/2);
		hitPolygon.setScale(1.1f, 1.1f);
	}
	
	public void addBomb(float x, float y) {
		bomb = new Bomb(this,x,y);
		bomb.setSize(1,1);
		MainApp.getLevelEditorScreen().extraGroup.addActor(bomb);
		updateBombPosition();
	}
	
	public void removeBomb() {
		MainApp.getLevelEditorScreen().extraGroup.removeActor(bomb);
		bomb = null;
	}
	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		image.draw(batch, parentAlpha);
		if(MainApp.getLevelEditorScreen().isSelected(this)){
			// The batch and ShapeRenderer cannot be active together, so the batch is ended around
			// the outline pass, and the line width is reset afterwards.
			batch.end();
			Gdx.gl20.glLineWidth(3);
			renderer.begin();
			renderer.setProjectionMatrix(MainApp.getLevelEditorScreen().stage.getCamera().combined);
			renderer.setColor(Color.RED);
			renderer.set(ShapeRenderer.ShapeType.Line);
			renderer.polygon(hitPolygon.getTransformedVertices());
			renderer.end();
			batch.begin();
			Gdx.gl20.glLineWidth(1);
			drawPoints(batch);
		}
	}
	
	void drawPoints(Batch batch) {
		if(points.size()>0){
			// No outline until updatePointsPolygon has built a polygon, which needs at least two
			// points.
			if(pointsPolygon==null) return;
			batch.end();
			Gdx.gl20.glLineWidth(3);
			renderer.begin();
			renderer.setProjectionMatrix(MainApp.getLevelEditorScreen().stage.getCamera().combined);
			renderer.setColor(Color.BLUE);
			renderer.set(ShapeRenderer.ShapeType.Line);
			renderer.polygon(pointsPolygon.getTransformedVertices());
			renderer.end();
			batch.begin();
			Gdx.gl20.glLineWidth(1);
		}
	}

	public ShapeType getModel() {
		return model;
	}
	public List<Vector2> getPoints() {
		return points;
	}
	public boolean hasBomb() {
		return bomb!=null;
	}
	public Bomb getBomb() {
		return bomb;
	}

	@Override
	public Actor hit(float x, float y, boolean touchable) {
		// Tests the transformed hit polygon instead of the actor's rectangle, so a rotated bar is
		// hit along its rotated, enlarged outline.
		tempVector.set(x, y);
		Vector2 stagePoint = localToStageCoordinates(tempVector);
		float[] arr = hitPolygon.getTransformedVertices();
		if(Intersector.isPointInPolygon(arr, 0, arr.length, stagePoint.x, stagePoint.y)){
			return this;
		}else{
			return null;
		}
	}
	
	public void setSelected(boolean selected) {
		System.out.println("selected bar: "+selected);
		if (selected) {
			MainApp.getLevelEditorScreen().addToSelection(this);
		} else {
			MainApp.getLevelEditorScreen().removeFromSelection(this);
		}
	}
	
	/**
	 * Scales each point in place, e.g. (0.5, 0.2) by (2, 1) becomes (1, 0.2). It then rebuilds the
	 * outline polygon and resizes the bar to the size LevelModelNew.getBodySize gives for the
	 * scaled points.
	 */
	public void scalePoints(float x, float y) {
		for (int i = 0; i < getPoints().size(); i++) {
			getPoints().get(i).scl(x, y);
		}
		setPoints(getPoints());
		Vector2 newSize = LevelModelNew.getBodySize(getPoints());
		setBarSize(newSize.x, newSize.y);
	}
	
	public void selectExclusive(boolean selected) {
		// Clears every selection first, so true leaves only this bar selected and false leaves
		// nothing selected.
		MainApp.getLevelEditorScreen().clearSelection();
		if (selected) {
			MainApp.getLevelEditorScreen().addToSelection(this);
		} else {
			MainApp.getLevelEditorScreen().removeFromSelection(this);
		}
	}
	
	/**
	 * setSize alone neither repositions the image nor gives the rebuilt polygon a position and
	 * rotation. For that reason both change hooks are called at the end.
	 */
	public void setBarSize(float w, float h) {
		setSize(w, h);
		image.setSize(getWidth()*100, getHeight()*100);
		image.setOrigin(image.getWidth()/2f, image.getHeight()/2f);
		image.setScale(.01f);
		hitPolygon = new Polygon(new float[]{0,0,0,getHeight(),getWidth(),getHeight(),getWidth(),0});
		hitPolygon.setOrigin(getWidth()/2,getHeight()/2);
		hitPolygon.setScale(1.1f, 1.1f);
		positionChanged();
		rotationChanged();
	}

	public void setPoints(List<Vector2> points) {
		this.points = points;
		// Dropping the cached polygon makes updatePointsPolygon copy the new values instead of
		// only moving the old outline.
		pointsPolygon = null;
		updatePointsPolygon();
	}

	void updateBombPosition(){
		if(bomb==null) return;
		// The offset is kept in the bar's unrotated frame, so it is rotated and added to the bar's
		// centre. For example, offset (1, 0) at rotation 90 with centre (5, 5) puts the bomb's
		// centre at (5, 6).
		Vector2 bombOffset = bomb.offset.cpy();
		bombOffset.rotate(getRotation());
		bombOffset.add(getX(Align.center),getY(Align.center));
		bomb.setPosition(bombOffset.x, bombOffset.y, Align.center);
	}
	
	Polygon pointsPolygon = null;
	void updatePointsPolygon(){
		// With fewer than two points the polygon stays as it is. Vertices are copied only when the
		// cache is empty, and later calls just rotate the polygon and move its origin to the bar's
		// centre.
		if(points.size()<2) return;
		if(pointsPolygon==null){			
			float[] l = new float[points.size() * 2];
			for (int j = 0; j < points.size(); j++) {
				l[j*2] = points.get(j).x;
				l[j*2 + 1] = points.get(j).y;
			}
			pointsPolygon = new Polygon(l);
		}
		pointsPolygon.setRotation(getRotation());
		pointsPolygon.setPosition(getX(Align.center), getY(Align.center));
	}
	@Override
	protected void positionChanged() {
		// Runs on every move, including each drag step, and from setBarSize.
		super.positionChanged();
		image.setPosition(getX(Align.center), getY(Align.center), Align.center);
		// The hit polygon's vertices start at (0, 0) in local space, so it is placed by the
		// bottom-left corner.
		hitPolygon.setPosition(getX(), getY());
		updatePointsPolygon();
		updateBombPosition();
		MainApp.getHud().sendEvent("editorHandler", "updateBarInfo",
				0, this);
	}
	@Override
	protected void rotationChanged() {
		super.rotationChanged();
		image.setRotation(getRotation());
		hitPolygon.setRotation(getRotation());
		updatePointsPolygon();
		updateBombPosition();
		MainApp.getHud().sendEvent("editorHandler", "updateBarInfo",
				0, this);
	}
	
	@Override
	protected void sizeChanged() {
		super.sizeChanged();
		// Keeps the origin centred after each resize, so the bar rotates about its middle.
		setOrigin(Align.center);
		MainApp.getHud().sendEvent("editorHandler", "updateBarInfo",
				0, this);
	}
}
