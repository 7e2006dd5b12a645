// Stand-in for the in-game console library's console (R8 name e; readable synonyms too): a scene2d window that logs lines and runs typed commands.
package com.t.a;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.viewport.ScreenViewport;
import com.tools.console.LogLevel;

public class e {
	final Skin skin;
	final Stage stage = new Stage(new ScreenViewport());
	final InputMultiplexer mux = new InputMultiplexer();
	final Window window;
	final VerticalGroup lines = new VerticalGroup().left().columnLeft();
	final ScrollPane scroll;
	final TextField input;
	final TextButton submit;
	final Color hover = new Color(Color.WHITE), noHover = new Color(Color.WHITE);
	float hoverAlpha = 1, noHoverAlpha = 1;
	int key = 68, max = 100, widthPct = 100, heightPct = 50, xPct = 0, yPct = 100, screenW, screenH;
	long frame = -1;
	c exec = new c();

	protected e(Skin skin) {
		this.skin = skin;
		window = new Window("", skin);
		window.padTop(window.getTitleLabel().getPrefHeight());
		scroll = new ScrollPane(lines, skin);
		input = new TextField("", skin);
		submit = new TextButton("Submit", skin);
		input.setTextFieldListener((f, ch) -> {
			if (ch == '\r' || ch == '\n') submit();
		});
		submit.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				submit();
			}
		});
		window.add(scroll).colspan(2).expand().fill().row();
		window.add(input).expandX().fillX();
		window.add(submit);
		stage.addActor(window);
	}

	/** Toggle key code. */
	public void i(int keycode) {
		key = keycode;
	}

	/** Option of unknown meaning; kept for the call. */
	public void h(boolean b) {
	}

	/** Call of unknown meaning; kept for the call. */
	public void d() {
	}

	public void setTitle(String title) {
		window.getTitleLabel().setText(title);
	}

	/** Window colour while the pointer is over it. */
	public void o(Color color) {
		hover.set(color);
	}

	/** Window colour while the pointer is elsewhere. */
	public void m(Color color) {
		noHover.set(color);
	}

	public void r(float alpha) {
		hoverAlpha = alpha;
	}

	public void c(float alpha) {
		noHoverAlpha = alpha;
	}

	/** Sets the command executor. */
	public void j(c executor) {
		exec = executor;
	}

	public void addListener(c executor) {
		j(executor);
	}

	public void register(c executor) {
		j(executor);
	}

	/** Most log lines kept. */
	public void n(int maxEntries) {
		max = maxEntries;
	}

	/** Size in percent of the screen. */
	public void k(int widthPercent, int heightPercent) {
		widthPct = widthPercent;
		heightPct = heightPercent;
	}

	/** Top-left corner in percent of the screen. */
	public void q(int xPercent, int yPercent) {
		xPct = xPercent;
		yPct = yPercent;
	}

	/** Shows the submit button next to the input field. */
	public void p(boolean enabled) {
		submit.setVisible(enabled);
	}

	/** Submit button text. */
	public void f(String text) {
		submit.setText(text);
	}

	public boolean isVisible() {
		return window.isVisible();
	}

	public void setVisible(boolean visible) {
		window.setVisible(visible);
		if (visible) stage.setKeyboardFocus(input);
		else {
			input.setText("");
			if (Gdx.input.getInputProcessor() == mux) Gdx.input.setInputProcessor(mux.size() > 1 ? mux.getProcessors().get(1) : null);
		}
	}

	public void clear() {
		lines.clearChildren();
	}

	public void reset() {
		clear();
	}

	public void e(String line) {
		log(line, null);
	}

	public void log(String line, LogLevel level) {
		Label label = new Label(line, skin);
		if (level == LogLevel.ERROR) label.setColor(Color.RED);
		lines.addActor(label);
		while (lines.getChildren().size > max) lines.removeActorAt(0, true);
		scroll.layout();
		scroll.setScrollPercentY(1);
	}

	/** Draws the console; call once a frame (later calls in the same frame do nothing). */
	public void g() {
		if (frame == Gdx.graphics.getFrameId()) return;
		frame = Gdx.graphics.getFrameId();
		if (Gdx.input.isKeyJustPressed(key)) setVisible(!isVisible());
		if (!isVisible()) return;
		// While shown, the console's stage gets input before whatever processor the game set.
		InputProcessor current = Gdx.input.getInputProcessor();
		if (current != mux) {
			mux.clear();
			mux.addProcessor(stage);
			if (current != null) mux.addProcessor(current);
			Gdx.input.setInputProcessor(mux);
		}
		int w = Gdx.graphics.getWidth(), h = Gdx.graphics.getHeight();
		if (w != screenW || h != screenH) {
			screenW = w;
			screenH = h;
			stage.getViewport().update(w, h, true);
			window.setSize(w * widthPct / 100f, h * heightPct / 100f);
			window.setPosition(w * xPct / 100f, h * yPct / 100f, Align.topLeft);
		}
		Vector2 pointer = stage.screenToStageCoordinates(new Vector2(Gdx.input.getX(), Gdx.input.getY()));
		boolean over = stage.hit(pointer.x, pointer.y, true) != null;
		window.getColor().set(over ? hover : noHover).a = over ? hoverAlpha : noHoverAlpha;
		stage.act();
		stage.draw();
	}

	public void draw() {
		g();
	}

	/** Runs "name arg..." as the executor's public method of that name and argument count. */
	void submit() {
		String text = input.getText().trim();
		input.setText("");
		if (text.isEmpty()) return;
		log("> " + text, null);
		String[] words = text.split("\\s+");
		for (Method method : exec.getClass().getMethods()) {
			if (!method.getName().equals(words[0]) || method.getParameterCount() != words.length - 1) continue;
			try {
				Object[] args = new Object[words.length - 1];
				for (int i = 0; i < args.length; i++) args[i] = arg(method.getParameterTypes()[i], words[i + 1]);
				method.invoke(exec, args);
			} catch (Exception ex) {
				log(String.valueOf(ex instanceof InvocationTargetException ? ex.getCause() : ex), LogLevel.ERROR);
			}
			return;
		}
		log("Unknown command: " + words[0], LogLevel.ERROR);
	}

	static Object arg(Class<?> type, String word) {
		if (type == int.class) return Integer.valueOf(word);
		if (type == float.class) return Float.valueOf(word);
		if (type == long.class) return Long.valueOf(word);
		if (type == double.class) return Double.valueOf(word);
		if (type == boolean.class) return Boolean.valueOf(word);
		return word;
	}
}
