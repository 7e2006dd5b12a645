package com.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.MainApp;
import org.junit.Test;

public class StartTest extends GameHarness {
    @Test
    public void firstLaunchGoesThroughLoadingIntoLevelOneAndTheNextStartOpensTheMenu() throws Exception {
        startFresh();
        assertTrue(MainApp.getService() instanceof PlatformBridge);
        assertNotNull(MainApp.getSession());
        waitUntil(() -> MainApp.getCurrentScreen() == MainApp.getDataModel());
        assertEquals(1, (int) onGame(() -> MainApp.getSession().level.curLevel));

        stop();
        start();
        waitUntil(() -> MainApp.getCurrentScreen() == MainApp.getGameModel());
        assertSame(MainApp.getGameModel(), onGame(MainApp::getCurrentScreen));
    }
}
