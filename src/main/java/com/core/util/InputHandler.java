/*
 * Forwards key down, up and typed events to whichever screen BaseGame holds at the moment of each
 * event, and returns that screen's answer on whether it handled the key.
 */
package com.core.util;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputAdapter;

/**
 * Hands key events to the active screen.
 */
public class InputHandler extends InputAdapter {
    private static BaseScreen screen() {
        return ((BaseGame) Gdx.app.getApplicationListener()).activeScreen();
    }

    @Override
    public boolean keyDown(int keycode) {
        return screen().keyDown(keycode);
    }

    @Override
    public boolean keyUp(int keycode) {
        return screen().keyUp(keycode);
    }

    @Override
    public boolean keyTyped(char character) {
        return screen().keyTyped(character);
    }
}
