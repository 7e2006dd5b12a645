package com.core.util;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;

/**
 * Holds the active screen and forwards the application callbacks to it.
 */
public abstract class BaseGame extends ApplicationAdapter {
    private BaseScreen screen;

    /**
     * The layers are emptied between screens; each screen re-adds what it needs when shown.
     * Resize comes after show, because screens build their own stage there.
     */
    public void showScreen(BaseScreen s) {
        // The old screen is hidden before the layers are cleared, so it can still reach its actors
        // in hide().
        if (screen != null)
            screen.hide();
        ScreenSize.clearLayers();
        screen = s;
        s.show();
        s.resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
    }

    public BaseScreen activeScreen() {
        return screen;
    }

    @Override
    public void render() {
        if (screen != null)
            screen.render(Gdx.graphics.getDeltaTime());
    }

    @Override
    public void resize(int width, int height) {
        if (screen != null)
            screen.resize(width, height);
    }

    @Override
    public void pause() {
        // Audio is paused before the screen is told, and on resume it restarts before the screen's
        // own resume runs.
        SoundPlayer.pauseAll();
        if (screen != null)
            screen.pause();
    }

    @Override
    public void resume() {
        SoundPlayer.resumeAll();
        if (screen != null)
            screen.resume();
    }

    @Override
    public void dispose() {
        // Only the active screen is disposed; showScreen only hides the screens it replaces.
        if (screen != null)
            screen.dispose();
    }
}
