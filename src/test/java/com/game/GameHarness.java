package com.game;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import com.MainApp;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the game as the launch does (AndroidLauncher under Robolectric, the game in its own window) and
 * runs test steps on the game thread while the Android main looper is idled.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameHarness {
    static {
        // The session store (libGDX preferences under user.home) stays inside the build folder.
        System.setProperty("user.home", new File("target/test-home").getAbsolutePath());
    }

    protected AndroidLauncher launcher;

    /** Starts on an empty session store, as on the first launch. */
    protected void startFresh() throws Exception {
        // This is the libGDX preferences file named def. delete() only returns false when it is
        // absent.
        new File(System.getProperty("user.home"), ".prefs/def").delete();
        start();
    }

    /** Starts with whatever the store holds and waits until the first screen runs on a session. */
    protected void start() throws Exception {
        // An earlier run's application stays in Gdx.app until the new one sets itself; steps posted
        // to it would never run.
        Gdx.app = null;
        launcher = Robolectric.buildActivity(AndroidLauncher.class).setup().get();
        waitUntil(() -> Gdx.app != null && MainApp.instance != null && MainApp.getSession() != null
                && MainApp.getCurrentScreen() != null);
    }

    @After
    public void stop() throws Exception {
        // stop() is also called directly from tests, and with no launcher at all. A second call
        // finds the thread ended and does nothing.
        if (launcher != null && launcher.gameThread.isAlive()) {
            // Exit is posted to the game thread, and the main looper keeps being idled. The
            // shutdown may wait on work posted to the Android side, and the thread would not end
            // without it.
            onGame(() -> { Gdx.app.exit(); return null; });
            while (launcher.gameThread.isAlive()) {
                idle();
            }
        }
    }

    protected void idle() throws InterruptedException {
        // Advances Robolectric's main-looper clock by 10 ms and runs what fell due. The sleep
        // gives the game thread real time to draw frames.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        Thread.sleep(10);
    }

    /** Runs a step on the game thread between two frames and returns its result. */
    protected <T> T onGame(Callable<T> step) throws Exception {
        FutureTask<T> task = new FutureTask<>(step);
        Gdx.app.postRunnable(task);
        // Two minutes per step. waitUntil's overall 60 s limit is checked only between steps.
        long end = System.currentTimeMillis() + 120000;
        while (!task.isDone()) {
            if (System.currentTimeMillis() > end) {
                // The report shows where the game thread stands instead of where the test waited.
                Thread game = launcher.gameThread;
                StackTraceElement[] at = game.getStackTrace();
                AssertionError e = new AssertionError("the game thread did not run the step: " + game.getState()
                        + " " + Arrays.toString(Arrays.copyOf(at, Math.min(at.length, 12))));
                e.setStackTrace(at);
                throw e;
            }
            idle();
        }
        try {
            return task.get();
        } catch (ExecutionException e) {
            throw (Exception) e.getCause();
        }
    }

    protected void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 60000;
        // Gdx.app is null until the new launch sets it, and posting to it would fail. The
        // condition itself is checked on the game thread each round.
        while (Gdx.app == null || !onGame(condition)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
        }
    }

    /** Lets the game run for a while of real time. */
    protected void run(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            idle();
        }
    }

    /** Taps the middle of an actor through its stage, as a finger would (call on the game thread). */
    protected static void tap(Actor actor) {
        Stage stage = actor.getStage();
        // Converts the actor's centre to stage coordinates, then to the screen coordinates
        // touchDown expects. It uses pointer 0 and button 0, truncated to whole pixels.
        Vector2 p = stage.stageToScreenCoordinates(
                actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2)));
        stage.touchDown((int) p.x, (int) p.y, 0, 0);
        stage.touchUp((int) p.x, (int) p.y, 0, 0);
    }
}
