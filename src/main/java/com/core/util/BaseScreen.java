package com.core.util;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.utils.Align;

/**
 * Keys arrive through InputHandler. show() runs create() and then one render(), so the first-time
 * UI built in render() exists as soon as show() returns.
 */
public abstract class BaseScreen extends InputAdapter implements Screen {

    @Override
    public void show() {
        create();
        render();
    }

    /**
     * Runs once for each show(), before the first render().
     */
    public void create() {
    }

    public void render() {
    }

    public void update() {
    }

    // render() comes first: update() may switch screens (goTo), after which this screen must not
    // add to the layers again.
    @Override
    public void render(float delta) {
        render();
        update();
        ScreenSize.render();
    }

    @Override
    public void resize(int width, int height) {
        // Only the viewport changes here. getBound reads the world height afresh on every call.
        ScreenSize.getStage().getViewport().update(width, height);
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void hide() {
    }

    @Override
    public void dispose() {
    }

    // Synchronous: the new screen is shown when this returns.
    public void goTo(BaseScreen screen) {
        ((BaseGame) Gdx.app.getApplicationListener()).showScreen(screen);
    }

    /**
     * The y of the view's edge at the given alignment; the view is centred on (0,0).
     */
    public static float getBound(int align) {
        float h = ScreenSize.getWorldHeight() / 2;
        // Top is checked before bottom. Any other align, such as center or left, gives 0. With a
        // world height of 800, Align.top gives 400.
        return (align & Align.top) != 0 ? h : (align & Align.bottom) != 0 ? -h : 0;
    }
}
