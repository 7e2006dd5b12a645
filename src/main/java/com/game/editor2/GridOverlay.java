/*
 * Draws the board texture and, while the grid flag is set, black grid lines centred on the world
 * origin, one every gridScale units.
 */
package com.game.editor2;

import com.MainApp;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class GridOverlay extends Image{
	ShapeRenderer renderer;
	float gridScale = 1;
	/**
	 * Separate from the actor's own visibility: it switches only the grid lines, not the board
	 * image.
	 */
	boolean visible;
	public GridOverlay(float width, float height) {
		super(MainApp.getAssetLoader().findRegion("play","board_playing_0"));
		setSize(width, height);
		renderer = new ShapeRenderer();
		renderer.setAutoShapeType(true);
		visible = true;
	}


	void drawGrid(Batch batch) {
		batch.end();
		float scale = gridScale;
		// Spans half the size in cells on each side plus one, e.g. width 10 and scale 1 give -6 to
		// 6. The loops stop before the upper bound, so lines are drawn at -6 to 5. gridScale must
		// be positive.
		int fromX = -(int) (getWidth() / 2/scale + 1);
		int toX = (int) (getWidth() / 2/scale + 1);
		int fromY = -(int) (getHeight() / 2/scale + 1);
		int toY = (int) (getHeight() / 2/scale + 1);

		renderer.begin();
		renderer.setProjectionMatrix(MainApp.getLevelEditorScreen().stage.getCamera().combined);
		renderer.setColor(Color.BLACK);
		renderer.set(ShapeRenderer.ShapeType.Line);
		for (int i = fromX; i < toX; i++) {
			renderer.line(i * scale,fromY * scale,  i *scale, toY * scale);
		}
		for (int i = fromY; i < toY; i++) {
			renderer.line(fromX * scale, i * scale, toX * scale,i * scale);
		}
		renderer.end();
		batch.begin();
	}

	public void setGridScale(float gridSize) {
		this.gridScale = gridSize;
	}


	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		if(visible) drawGrid(batch);
	}
}
