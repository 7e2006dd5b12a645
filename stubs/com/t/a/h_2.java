// Stand-in for the in-game console library's GUI console (R8 name h_2).
package com.t.a;

import com.badlogic.gdx.scenes.scene2d.ui.Skin;

public class h_2 extends e {
	/** The console takes input by wrapping the current input processor while shown, so useMultiplexer is not needed. */
	public h_2(Skin skin, boolean useMultiplexer) {
		super(skin);
	}
}
