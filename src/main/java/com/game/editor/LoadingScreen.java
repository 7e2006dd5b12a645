/*
 * Shows a splash screen with a background, a logo and an animated "Loading" label while assets and
 * ads are prepared, then picks the first real screen. update runs two stepped state machines
 * selected by loadPhase: stepPrepare waits for an asset list, and stepLoad queues fonts, sounds
 * and particles, pumps the asset loader, gives an app-open ad a bounded wait and finally calls
 * goToNextScreen. render builds the layout once and loads the session before either machine needs
 * them. The ad callbacks talk to stepLoad only through the adClosed and adRequested flags.
 */
package com.game.editor;

import com.Logger;
import com.MainApp;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.loaders.BitmapFontLoader;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.core.model.dto.BackgroundDto;
import com.core.util.AssetLoader;
import com.core.util.BaseScreen;
import com.core.util.LayerType;
import com.core.util.ScreenSize;
import com.core.util.SoundPlayer;
import com.effects.particles.factory.EffectFactory;
import com.game.level.GameConfig;
import com.s.SettingsSource;

public class LoadingScreen extends BaseScreen {
    /**
     * Static, so the value is shared by every instance; queueAssetList resets it to 0.
     */
    static float loadTime;
    /**
     * Static flag that stepPrepare polls in its second state; queueAssetList clears it before each
     * list load.
     */
    static boolean assetsReady;
    /**
     * Holds every actor built by buildLayout; render re-adds it to the ui layer each frame.
     */
    Group rootGroup = new Group();
    Label loadingLabel;
    int loadStep = 1;
    /**
     * Drives the dot animation: it grows 4 units per second and wraps at 3.
     */
    float dotTimer;
    float progress;
    /**
     * Read from GameConfig in the first render and compared against elapsed milliseconds in
     * updateProgress.
     */
    float estimatedDuration;
    boolean layoutBuilt;
    /**
     * Ensures at most one ad request per stage; step 5 clears it so stage 2 can make its own.
     */
    boolean adRequested;
    boolean adClosed;

    /**
     * Runs in step 2 of stepLoad, between queuing fonts and sounds; every effect goes into the
     * "particle" group with the same numeric arguments, and the created objects are not stored.
     */
    private void preloadParticles() {
        new EffectFactory("money_tick", "particle", 5, 10);
        new EffectFactory("SL_Offset_00.p", "particle", 5, 10);
        new EffectFactory("tread.p", "particle", 5, 10);
        new EffectFactory("ui_suo1O.p", "particle", 5, 10);
        new EffectFactory("user3boom.p", "particle", 5, 10);
        new EffectFactory("gongyongjizhong.p", "particle", 5, 10);
        new EffectFactory("click.p", "particle", 5, 10);
        new EffectFactory("fireWork2.p", "particle", 5, 10);
    }

    /**
     * Handed to loadAssetList by queueAssetList.
     */
    SettingsSource.LoadListener loadListener=new SettingsSource.LoadListener(){

    };
    /**
     * Starts at 0, so step 1 of stepLoad passes on its first frame; step 5 sets it to 1 for a
     * one-second pause in step 6.
     */
    float stepTimer = 0;
    // 5 second timeout
    float timeout = 5;

    /**
     * Ad close callback. Setting adClosed lets step 4 advance.
     */
    private void onStage1Done() {
        adClosed = true;
    }

    /**
     * Callback for the stage 2 ad request made in step 6; it sets the same flag as stage 1.
     */
    private void onStage2Done() {
        adClosed = true;
    }

    private void loadParticles(AssetLoader loader) {
        loader.queueGroup("particle");
    }

    /**
     * All four fonts share one parameter object, so each one takes its glyph regions from the same
     * atlas.
     */
    private void loadFonts(AssetLoader loader) {
        BitmapFontLoader.BitmapFontParameter param = new BitmapFontLoader.BitmapFontParameter();
        param.atlasName = "bitmapFont/font.atlas";
        loader.queueFont("font_normal.fnt", param);
        loader.queueFont("font_unstroke.fnt", param);
        loader.queueFont("font_title.fnt", param);
        loader.queueFont("font_wheel.fnt", param);
    }

    /**
     * The music name must match the one goToNextScreen plays once loading ends.
     */
    private void loadSounds(AssetLoader loader) {
        loader.queueSound("in_bar_collider.mp3");
        loader.queueSound("in_bomb.mp3");
        loader.queueSound("in_booster_screw.mp3");
        loader.queueSound("in_failed.mp3");
        loader.queueSound("in_get_key.mp3");
        loader.queueSound("in_screw_disable.mp3");
        loader.queueSound("in_screw_in.mp3");
        loader.queueSound("in_screw_out.mp3");
        loader.queueSound("in_unlock_key.mp3");
        loader.queueSound("in_victory.mp3");
        loader.queueSound("ui_click.mp3");
        loader.queueSound("ui_coin_fly.mp3");
        loader.queueSound("ui_collect_coin.mp3");
        loader.queueSound("ui_popup_show.mp3");
        loader.queueSound("ui_replay.mp3");
        loader.queueSound("ui_reward.mp3");
        loader.queueSound("ui_switch.mp3");
        loader.queueMusic("ui_theme1.mp3");
    }

    private void loadExtras(AssetLoader loader) {
    }

    /**
     * Schedules the theme music, rolls the daily counters if a day has passed, then picks the next
     * screen: the level editor in landscape, the play screen on a first launch at level 1,
     * otherwise the menu.
     */
    private void goToNextScreen() {
        // The 2-second delay runs as a stage action, so the music starts after the screen switch.
        ScreenSize.getStage().addAction(Actions.delay(2, Actions.run(() -> {
            SoundPlayer.playMusic("ui_theme1.mp3");
        })));
        long now = System.currentTimeMillis();
        // lastOnline is written by MenuScreen.show, so this counts days since the menu was last
        // shown.
        long days = MainApp.getService().daysBetween(now, (long) MainApp.getSession().profile.lastOnline);
        if (days > 0) {
            MainApp.getSession().dailyGift.newDay();
            MainApp.getSession().inventory.newDay();
        }

        if (MainApp.landscape) {
            goTo(MainApp.getLevelEditorScreen());
        } else {
            // Only the first such launch goes straight to play, because firstOpen is set true here
            // and the check then fails.
            if (!MainApp.getSession().profile.firstOpen && MainApp.getSession().level.curLevel == 1) {
                MainApp.getSession().profile.firstOpen = true;
                goTo(MainApp.getPlayScreen());
            } else {
                goTo(MainApp.getMenuScreen());
            }
        }
    }

    /**
     * Preparation phase (loadPhase 0): state 1 requests the asset list, and state 2 waits until
     * assetsReady becomes true.
     */
    private void stepPrepare() {
        switch (state) {
            case 1:
                Logger.log("firstload");
                queueAssetList("assets-loadingScreen.txt");
                state++;
                break;
            case 2:
                if (assetsReady) {
                    state++;
                    // startLoading sets state back to 1, which overrides the increment just above.
                    startLoading();
                }
                break;
        }
    }

    /**
     * Loading phase (loadPhase 1): one state per frame at most, from 1 up to 6, then it stays at
     * 7, where no case matches.
     */
    private void stepLoad() {
        // Counts down across every state of this phase, so time spent loading assets also uses up
        // the ad wait in state 4.
        timeout -= Gdx.graphics.getDeltaTime();
        AssetLoader loader = MainApp.getAssetLoader();
        switch (state) {
            case 1:
                stepTimer -= Gdx.graphics.getDeltaTime();
                if (stepTimer <= 0) {
                    adClosed = false;
                    adRequested = false;
                    state++;
                }
                break;
            case 2:
                // Everything is queued in a single frame; state 3 then loads it incrementally.
                loadFonts(loader);
                preloadParticles();
                loadSounds(loader);
                loadParticles(loader);
                loadExtras(loader);
                state++;
                break;
            case 3:
                // Each call loads part of the queue, so loading spreads over many frames.
                MainApp.getAssetLoader().update();
                if (MainApp.getAssetLoader().isFinished()) {
                    state++;
                    // Runs only once, because the state moves on in the same frame.
                    MainApp.getService().setCustomKey("adsStage", "stage1");
                    MainApp.getService().runOnMainThread(MainApp::trackAdRevenue);
                }
                break;
            case 4:
                // move on once the ad has finished or the timeout has run out
                if (adClosed || timeout <= 0) {
                    state++;
                    break;
                }

                // Asks for an ad only when one is ready; otherwise the loop keeps polling until
                // the timeout.
                if (MainApp.getService().isAppOpenAdReady() && !adRequested) {
                    adRequested = true;
                    MainApp.getService().runWhenReady(() -> {
                        onStage1Done();
                    });
                }
                break;
            case 5:
                MainApp.getService().setCustomKey("adsStage", "stage2");
                MainApp.getService().preloadAds();
                // Stage 2 may request its own ad in step 6, even if stage 1 requested one.
                adRequested = false;
                state++;
                stepTimer = 1;
                break;
            case 6:
                // Waits the one second set in step 5, then may request a second ad and still
                // changes screen in the same frame, without waiting for that ad.
                stepTimer -= Gdx.graphics.getDeltaTime();
                if (stepTimer <= 0) {
                    if (MainApp.getService().isAppOpenAdReady() && !adRequested) {
                        adRequested = true;
                        MainApp.getService().runWhenReady(() -> {
                            onStage2Done();
                        });
                    }
                    goToNextScreen();
                    state++;
                }
                break;
        }
    }

    /**
     * Starts at 0 and is set to 1 only by resetState or startLoading, so neither step method acts
     * until one of them is called.
     */
    int state = 0;
    /**
     * -1 means idle: update then only animates the label.
     */
    int loadPhase = -1;

    /**
     * Clears the ready flag and load time, then asks the service to load the named list with
     * loadListener.
     */
    private void queueAssetList(String name) {
        assetsReady = false;
        loadTime = 0;
        MainApp.getService().loadAssetList(name, loadListener);
    }

    /**
     * Animates the label and computes a progress value from the asset manager's progress.
     */
    private void updateProgress() {
        float delta = Gdx.graphics.getDeltaTime() * 4;
        dotTimer += delta;
        // Example: at 60 fps, delta is about 0.067, so one cycle of 0 to 3 dots lasts about 0.75
        // seconds.
        if (dotTimer >= 3) {
            dotTimer = 0;
        }
        progress = MainApp.getAssetLoader().getManager().getProgress();
        // For phases 2 and 3, asset progress fills the first 30% and time fills the other 70%.
        // Example: full assets, 1500 ms elapsed of an estimated 3000 gives 0.3 + 0.7 × 0.5 = 0.65.
        if (loadPhase == 2 || loadPhase == 3) {
            progress *= 0.3f;
            if (progress >= 0.3f) {
                long now = System.currentTimeMillis();
                long elapsed = now - loadStartTime;
                // The cap keeps the time share at 0.7 at most, so progress never passes 1.0.
                if (elapsed > estimatedDuration) {
                    elapsed = (long) estimatedDuration;
                }
                progress += 0.7f * elapsed / estimatedDuration;
            }
        }
        String text = "";
        // The loop runs once for each whole or partial unit of dotTimer. Example: dotTimer 1.4
        // gives i = 0 and 1, which is two dots.
        for (int i = 0; i < dotTimer; i++) {
            text += ".";
        }
        loadingLabel.setText("Loading" + text);
    }

    long loadStartTime = 0;

    /**
     * Starts the preparation phase from its first state.
     */
    public void resetState() {
        state = 1;
        loadPhase = 0;
    }

    public void startLoading() {
        state = 1;
        loadPhase = 1;
    }

    /**
     * Builds the splash actors in world coordinates centred on the origin.
     */
    void buildLayout() {
        BackgroundDto bg = null;
        try {
            // If looking up the saved background throws, background 1 is used instead.
            bg = BackgroundDto.getBackgrounds().get(MainApp.getSession().profile.bgId);
        } catch (Exception e) {
            bg = BackgroundDto.getBackgrounds().get(1);
        }

        Texture texture = new Texture("texture/background/" + bg.resKey);
        Image background = new Image(texture);
        background.setOrigin(Align.center);
        background.setSize(720, 1700);
        background.setPosition(0, 0, Align.center);
        rootGroup.addActor(background);

        texture = new Texture("texture/logo.png");
        texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        Image logo = new Image(texture);
        logo.setPosition(0, 250, Align.center);
        rootGroup.addActor(logo);

        // The font is built straight from the files because the loader's fonts are only queued
        // later, in stepLoad.
        TextureAtlas atlas = new TextureAtlas(Gdx.files.internal("bitmapFont/font.atlas"));
        BitmapFont font = new BitmapFont(
                Gdx.files.internal("bitmapFont/font_title.fnt"),
                atlas.findRegion("font_title"));

        loadingLabel = new Label("Loading...", new Label.LabelStyle(font, Color.WHITE));
        // Places the label 200 units above the bottom edge, because y is relative to the centre.
        loadingLabel.setPosition(0, -ScreenSize.getWorldHeight() / 2f + 200, Align.center);
        loadingLabel.setAlignment(Align.center | Align.left);
        rootGroup.addActor(loadingLabel);

        Label versionLabel = new Label("V." + MainApp.version, new Label.LabelStyle(font, Color.WHITE));
        versionLabel.setAlignment(Align.center | Align.left);
        versionLabel.setFontScale(0.3f);
        // Top-left corner, 20 units in from the left edge and 80 down from the top.
        versionLabel.setPosition(-ScreenSize.getWorldWidth() / 2f + 20, ScreenSize.getWorldHeight() / 2f - 80);
        rootGroup.addActor(versionLabel);
    }

    @Override
    public void resize(int width, int height) {
        // The service is told about the resize before the base screen handles it.
        MainApp.getService().onResize();
        super.resize(width, height);
    }

    @Override
    public void render() {

        // Re-added every frame; the transform is turned off for the group.
        rootGroup.setTransform(false);
        ScreenSize.addActor(LayerType.ui, rootGroup);

        // One-time setup: the session must be loaded before buildLayout reads the profile's
        // background.
        if (!layoutBuilt) {
            estimatedDuration = GameConfig.getLoadingTimeStage2();
            MainApp.loadSession();
            buildLayout();
            layoutBuilt = true;

            // On desktop the ad wait in step 4 of stepLoad is skipped.
            if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
                timeout = 0;
            }
        }
    }

    @Override
    public void update() {
        // Phase 0 and phase 1 are exclusive; any other value runs only the label animation.
        if (loadPhase == 0) {
            stepPrepare();
        } else if (loadPhase == 1) {
            stepLoad();
        }
        updateProgress();
    }

    @Override
    public void dispose() {
    }
}
