package com.game;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import com.MainApp;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the game as Android would: AndroidLauncher under Robolectric, the game in its own window.
 * Run with `xvfb-run -a mvn -B test -Plaunch`; -Deditor=true opens the level editor instead.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void play() throws InterruptedException {
        // Boolean.getBoolean reads the system property editor; only "true" sets landscape.
        MainApp.landscape = Boolean.getBoolean("editor");
        AndroidLauncher launcher = Robolectric.buildActivity(AndroidLauncher.class).setup().get();
        // Work that the game posts to the Android side runs while the main looper is idled here.
        while (launcher.gameThread.isAlive()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }
}
