/*
 * Shows a draggable bomb image tied to a Bar and keeps its offset from that bar current, so bar
 * moves and bomb drags agree.
 */
package com.game.editor2;

import com.Logger;
import com.MainApp;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.badlogic.gdx.utils.Align;

public class Bomb extends Image{
	Bar bar;
	public Vector2 offset;//from the bar's center, in the bar's unrotated frame
	public Bomb(Bar bar, float x, float y) {
		super(MainApp.getAssetLoader().getTexture("bomb.png"));
		offset = new Vector2();
		offset.set(x, y);
		this.bar = bar;
		DragListener dragListener = new DragListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				return super.touchDown(event, x, y, pointer, button);
			}
			
			@Override
			public void drag(InputEvent event, float x, float y, int pointer) {
				super.drag(event, x, y, pointer);
				// x and y are the pointer's position inside the bomb, so this puts the bomb's
				// bottom-left corner under the pointer.
				moveBy(x, y);
				updateOffset();
			}
		};
		addListener(dragListener);
		
		dragListener.setTapSquareSize(.2f);
	}

	public void updateOffset() {
		Vector2 barCenter = new Vector2(bar.getX(Align.center),bar.getY(Align.center));
		Vector2 bombCenter = new Vector2(getX(Align.center),getY(Align.center));
		// Inverse of Bar.updateBombPosition: bomb centre (5, 6) minus bar centre (5, 5) is (0, 1),
		// and rotating back by 90 gives the stored (1, 0).
		offset = bombCenter.cpy().sub(barCenter);
		offset.rotate(-bar.getRotation());
		Logger.log(offset.toString());
	}
}
