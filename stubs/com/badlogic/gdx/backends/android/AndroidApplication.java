// Stand-in for libGDX's Android backend Activity (gdx-backend-android): runs the game in an LWJGL3 desktop window.
package com.badlogic.gdx.backends.android;

import android.app.Activity;
import android.view.View;

import com.MainApp;
import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

public class AndroidApplication extends Activity {
	/** Runs the game loop; it ends when the game window is closed. */
	public Thread gameThread;

	/**
	 * Starts the listener in a 9:16 window (portrait, or landscape when MainApp.landscape is set) on
	 * its own thread and returns a placeholder view for the layout.
	 */
	public View initializeForView(ApplicationListener listener, AndroidApplicationConfiguration config) {
		Lwjgl3ApplicationConfiguration cfg = new Lwjgl3ApplicationConfiguration();
		cfg.setTitle(getPackageName());
		cfg.setWindowedMode(MainApp.landscape ? 720 : 405, MainApp.landscape ? 405 : 720);
		cfg.setBackBufferConfig(8, 8, 8, 8, 16, 0, config.numSamples);
		cfg.setForegroundFPS(60);
		// The frame cap above paces the loop; a swap that waits for vsync can stall under Xvfb.
		cfg.useVsync(false);
		// Daemon: the thread that started the activity waits for this one while it idles the main looper.
		gameThread = new Thread(() -> new Lwjgl3Application(listener, cfg), "game");
		gameThread.setDaemon(true);
		gameThread.start();
		// An empty View, unlike the real backend, which returns its GL surface view.
		return new View(this);
	}
}
