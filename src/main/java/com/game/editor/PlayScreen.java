/*
 * Runs one puzzle level in which bars hang from a holed board by bolts inside a Box2D world, and
 * the player moves bolts between holes until every bar is gone. create does one-time setup of
 * popups, HUD and button bindings. After that, scheduleLevel hands startLevel to the loading
 * screen, and loadLevel clears the previous board through resetBoard before it rebuilds the world,
 * board, bars, bolts and keys. Each frame render draws the background and calls update, which
 * advances the stage and, unless input is locked, steps physics and counts the level timer down.
 * Button taps arrive as named events in onActorEvent, board taps arrive in onBoltTapped and
 * onHoleClicked, and onBarDestroyed turns an easy win into the hard replay and a hard win into the
 * victory flow.
 */
package com.game.editor;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.parallel;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.run;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

import com.Logger;
import com.MainApp;
import com.ConsoleListener;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Box2DDebugRenderer;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.SnapshotArray;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.core.model.composite.Level;
import com.core.model.dto.BackgroundDto;
import com.core.util.AssetLoader;
import com.core.util.LayerType;
import com.core.util.BaseScreen;
import com.core.util.GUtils;
import com.core.util.ScreenSize;
import com.core.util.SoundPlayer;
import com.core.utils.hud.HudWidget;
import com.core.utils.hud.assets.ActorEventListener;
import com.core.utils.hud.builder.ContainerBuilder;
import com.core.utils.hud.builder.ImageBuilder;
import com.core.utils.hud.builder.LabelBuilder;
import com.core.utils.hud.builder.PanelBuilder;
import com.game.board.BarActor;
import com.game.board.Bolt;
import com.game.board.Ground;
import com.game.board.HoleBoardActor;
import com.game.board.Key;
import com.game.board.LoadingScreen;
import com.game.board.StepQueue;
import com.game.gamelogic.model.LevelModelNew;
import com.game.level.ContactHandler;
import com.game.level.GameConfig;
import com.game.editor2.ShapeType;
import com.game.popup.BoosterPopup;
import com.game.popup.DailyRewardPopup;
import com.game.popup.PassAllLevelPopup;
import com.game.popup.RandomItemPopup;
import com.game.popup.RatePopup;
import com.game.popup.RemoveAdsSuccessPopup;
import com.game.popup.RewardPopup;
import com.game.popup.SettingPopup;
import com.game.popup.ShopPopup;
import com.game.popup.TimeOutPopup;
import com.game.popup.TransactionFailedPopup;
import com.game.popup.UnlockSkinPopup;
import com.game.popup.VictoryPopup;
import com.game.popup.VipPackagesPopup;
import com.toolkit.scene.action.UpdateAction;
import com.effects.particles.factory.EffectFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PlayScreen extends BaseScreen implements ActorEventListener {
    /**
     * Parent of the twenty layer widgets held in layers. resetBoard replaces it on every load.
     */
    public Group slotGroup;
    /**
     * Holds the Key actors for locked bolts. It is added to the stage after slotGroup, so keys
     * draw above every bar and bolt layer.
     */
    public Group lockGroup;
    /**
     * Current board actor. It stays null until the first loadLevel, which is why resetBoard checks
     * it before removing it.
     */
    public HoleBoardActor board = null;
    /**
     * Draws the Box2D bodies over the stage, and only while debugDrawEnabled is true.
     */
    private Box2DDebugRenderer debugRenderer;
    

    public boolean debugDrawEnabled = false;
    /**
     * Level number being played. loadLevel copies it into the session's playData, and the
     * level-changing events add to it or subtract from it.
     */
    public int currentLevel = 0;

    /**
     * Group that holds the board actor. resetBoard creates a fresh one and adds it to the stage
     * first, so the board draws beneath the bar layers.
     */
    public Group boardGroup;
    /**
     * Counts replays started in hard mode. startLevel compares it with the retry threshold for the
     * random item offer, and it returns to zero when that offer is shown or a hard level is won.
     */
    public int failCount = 0;

    /**
     * Stage in physics units whose camera zoom is recomputed for each board. It is only built
     * inside create, so every method that touches it needs create to have run first.
     */
    public Stage stage;
    /**
     * Guards create's one-time setup so that a later call only adds the HUD and schedules a level.
     */
    boolean initialized;
    TextureRegion background;
    /**
     * Bars still in play. onBarDestroyed removes entries, and an empty list means the level is
     * won.
     */
    List<BarActor> bars;
    /**
     * Bolts still in play. The bomb and screw boosters remove entries from it directly.
     */
    List<Bolt> bolts;
    /**
     * Bolt that was lifted by a first tap and is waiting for a hole tap. It is null when nothing
     * is lifted.
     */
    Bolt selectedBolt;

    Ground ground;
    /**
     * Each level is played in easy mode first and then replayed in hard mode, and this flag picks
     * which model loadLevel reads.
     */
    boolean hardMode = false;

    /**
     * Layer widgets keyed 0 to 19 after resetBoard. A bar goes into the layer its model names, and
     * bolts always go into layer 19.
     */
    IntMap<HudWidget> layers = new IntMap<>();
    private World world;

    HudWidget hud;
    Label timeLabel;
    boolean timerRunning;
    boolean inputLocked;
    /**
     * Seconds left on the level clock. update decrements it once per accumulated second.
     */
    long remainingTime;
    /**
     * Game time collected since the last clock tick, in seconds.
     */
    float timerAccumulator;
    /**
     * Queue of setup steps filled by loadLevel. It is started at the end of loading and updated
     * every frame in render.
     */
    StepQueue stepQueue;
    LoadingScreen loadingScreen;

    /**
     * Builds the popups that live on the shared HUD. The instances are not kept. Each guarded
     * popup is constructed only when the HUD has no actor under that name yet, so repeated calls
     * do not stack copies of those popups.
     */
    private void registerHandlers() {
        new BoosterPopup();
        new VictoryPopup();
        if (MainApp.getHud().find("setting", Actor.class) == null) {
            new SettingPopup();
        }
        if (MainApp.getHud().find("dailyReward", Actor.class) == null) {
            new DailyRewardPopup();
        }
        if (MainApp.getHud().find("claimReward", Actor.class) == null) {
            new RewardPopup();
        }
        if (MainApp.getHud().find("rate", Actor.class) == null) {
            new RatePopup();
        }
        if (MainApp.getHud().find("shop", Actor.class) == null) {
            new ShopPopup();
        }
        if (MainApp.getHud().find("victory", Actor.class) == null) {
            new VictoryPopup();
        }
        if (MainApp.getHud().find("passAllLevel", Actor.class) == null) {
            new PassAllLevelPopup();
        }
        if (MainApp.getHud().find("timeOut", Actor.class) == null) {
            new TimeOutPopup();
        }
        if (MainApp.getHud().find("unlockSkin", Actor.class) == null) {
            new UnlockSkinPopup();
        }
        if (MainApp.getHud().find("randomItem", Actor.class) == null) {
            new RandomItemPopup();
        }
        if (MainApp.getHud().find("transactionFailed", Actor.class) == null) {
            new TransactionFailedPopup();
        }
        if (MainApp.getHud().find("vipPackages", Actor.class) == null) {
            new VipPackagesPopup();
        }
        if (MainApp.getHud().find("removeAdsSuccess", Actor.class) == null) {
            new RemoveAdsSuccessPopup();
        }
    }

    /**
     * Registers this screen as the playScreenHandler and binds HUD paths to event names. A tap on
     * a bound widget later reaches onActorEvent with that event name and the params given here.
     */
    private void registerButtons() {
        String PATH = "playScreen";
        String EVENT_HANDLER = "playScreenHandler";
        MainApp.getHud().registerHandler(EVENT_HANDLER, this);
        MainApp.getHud().bind(PATH + "/btn_settings", EVENT_HANDLER, "btn_settings", 0, null);
        MainApp.getHud().bind(PATH + "/btn_skip", EVENT_HANDLER, "btn_skip", 0, null);
        MainApp.getHud().bind(PATH + "/btn_adsremove", EVENT_HANDLER, "btn_adsremove", 0, null);
        MainApp.getHud().bind(PATH + "/booster_screw", EVENT_HANDLER, "booster_screw", 0, null);
        MainApp.getHud().bind(PATH + "/booster_bomb", EVENT_HANDLER, "booster_bomb", 0, null);
        MainApp.getHud().bind(PATH + "/booster_replay", EVENT_HANDLER, "booster_replay", 0, null);
        MainApp.getHud().bind(PATH + "/booster_skip", EVENT_HANDLER, "booster_skip", 0, null);
        // The true passed here becomes the params that cancelBooster casts to Boolean to decide on
        // the click sound. Internal calls pass false so that they stay silent.
        MainApp.getHud().bind(PATH + "/gr_booster/close", EVENT_HANDLER, "cancelBooster", 0, true);
        
        // Level stepping, difficulty switching and the booster-visibility toggle only get bindings
        // in debug mode.
        if (MainApp.debugMode) {
            MainApp.getHud().bind(PATH + "/isDev", EVENT_HANDLER, "isDev", 0, true);
            MainApp.getHud().bind(PATH + "/lb_level", EVENT_HANDLER, "showBooster", 0, true);

            MainApp.getHud().bind(PATH + "/btn_prev", EVENT_HANDLER, "btn_prev", 0, null);
            MainApp.getHud().bind(PATH + "/lb_easy", EVENT_HANDLER, "lb_easy", 0, true);
            MainApp.getHud().bind(PATH + "/lb_hard", EVENT_HANDLER, "lb_hard", 0, true);
        }
    }

    /**
     * Builds the play HUD once. The widget tree is named playScreen and attached to the main HUD,
     * which lets paths such as playScreen/lb_time resolve from anywhere. The background texture is
     * chosen from the profile's bgId.
     */
    private void buildHud() {
        BackgroundDto bg = BackgroundDto.getBackgrounds().get(MainApp.getSession().profile.bgId);
        background = new TextureRegion(MainApp.getAssetLoader().getTexture("background/" + bg.resKey));
        // The builders below give texture names without an atlas, so the atlas selected here
        // applies to them. The code switches to ui before building the booster panel and resets
        // the atlas after the last panel.
        AssetLoader.useAtlas("play");
        hud = ContainerBuilder.create()
                .withSize(ScreenSize.getWorldWidth(), ScreenSize.getWorldHeight())
                .addChildren(
                    ImageBuilder.create().withTexturePath("top_bar").withLayoutIndex(3).withCellName("isDev"),
                    ImageBuilder.create().withTexturePath("level_completed").withLayoutIndex(1).withVisible(false).withCellName("level_completed"),

                    PanelBuilder.create().withBackgroundName("btn_settings").withPositionAndIndex(30, 25, 10).withCellName("btn_settings"),
                    PanelBuilder.create().withBackgroundName("btn_skip").withPositionAndIndex(10, 125, 18).withCellName("btn_skip").withVisible(MainApp.debugMode),
                    PanelBuilder.create().withTransform(true).withBackgroundName("btn_skip").withPositionAndIndex(110, 125, 18).withOrigin(Align.center).withVisible(MainApp.debugMode).withScaleXY(-1, 1).withCellName("btn_prev"),
                    PanelBuilder.create().withBackgroundName("btn_adsremove").withPositionAndIndex(130, 25, 10).withCellName("btn_adsremove")
                        .withVisible(!MainApp.getSession().profile.removeAd),
                    
                    //btn_booster
                    PanelBuilder.create().withBackgroundName("btn_booster").withPositionAndIndex(-230, 120, 5).withVisible(true).withCellName("booster_screw").addChildren(
                        ImageBuilder.create().withTexturePath("booster1").withPositionAndIndex(0, 10 ,1),
                        ImageBuilder.create().withTexturePath("booster_plus").withPositionAndIndex(-10, -10, 20).withCellName("ic_add"),
                        ImageBuilder.create().withTexturePath("circle_count").withPositionAndIndex(-10, -10, 20).withCellName("circle"),
                        LabelBuilder.create().withText("8").withFontScale(0.7f).withPositionAndIndex(52, 0, 5).withCellName("lb")
                    ),
                    PanelBuilder.create().withBackgroundName("btn_booster").withPositionAndIndex(-75, 120, 5).withVisible(true).withCellName("booster_bomb").addChildren(
                        ImageBuilder.create().withTexturePath("booster2").withPositionAndIndex(0, 10 ,1),
                        ImageBuilder.create().withTexturePath("booster_plus").withPositionAndIndex(-10, -10, 20).withCellName("ic_add"),
                        ImageBuilder.create().withTexturePath("circle_count").withPositionAndIndex(-10, -10, 20).withCellName("circle"),
                        LabelBuilder.create().withText("8").withFontScale(0.7f).withPositionAndIndex(52, 0, 5).withCellName("lb")
                    ),
                    PanelBuilder.create().withBackgroundName("btn_booster").withPositionAndIndex(75, 120, 5).withVisible(true).withCellName("booster_replay").addChildren(
                        ImageBuilder.create().withTexturePath("btn_replay").withPositionAndIndex(0, 10 ,1),
                        ImageBuilder.create().withTexturePath("booster_plus").withPositionAndIndex(-10, -10, 20).withCellName("ic_add"),
                        ImageBuilder.create().withTexturePath("circle_count").withPositionAndIndex(-10, -10, 20).withCellName("circle"),
                        LabelBuilder.create().withText("8").withFontScale(0.7f).withPositionAndIndex(52, 0, 5).withCellName("lb")
                    ),
                    PanelBuilder.create().withBackgroundName("btn_booster").withPositionAndIndex(230, 120, 5).withVisible(true).withCellName("booster_skip").addChildren(
                        ImageBuilder.create().withTexturePath("btn_skip").withPositionAndIndex(0, 10 ,1),
                        ImageBuilder.create().withTexturePath("booster_plus").withPositionAndIndex(-10, -10, 20).withCellName("ic_add"),
                        ImageBuilder.create().withTexturePath("circle_count").withPositionAndIndex(-10, -10, 20).withCellName("circle"),
                        LabelBuilder.create().withText("8").withFontScale(0.7f).withPositionAndIndex(52, 0, 5).withCellName("lb")
                    ),

                    ImageBuilder.create().withTexturePath("ic_time").withOrigin(Align.center).withScale(0.25f).withPositionAndIndex(180, -60, 3),
                    LabelBuilder.create().withText("LEVEL").withPositionAndIndex(0, 15, 3).withCellName("lb_level"),
                    LabelBuilder.create().withText("02:59").withFontScale(0.9f).withPositionAndIndex(270, 15, 3).withCellName("lb_time"),

                    LabelBuilder.create().withText("Easy").withFontScale(0.8f).withPositionAndIndex(-70, 94, 3).withCellName("lb_easy"),
                    LabelBuilder.create().withText("Hard").withFontScale(0.8f).withPositionAndIndex(70, 94, 3).withCellName("lb_hard")
                )
                .withCellName("playScreen")
                .withParent(MainApp.getHud())
                .build();

        AssetLoader.useAtlas("ui");
        // Booster hint panel gr_booster, hidden at first. showBoosterHint fills it and shows it,
        // and its close button is bound to cancelBooster.
        ContainerBuilder.create().withSize(720, 230).withPositionAndIndex(0, 120, 5).withVisible(false)
                        .addChildren(
                            ImageBuilder.create().withTexturePath("item_board").withLayoutIndex(1),
                            ImageBuilder.create().withTexturePath("booster1").withPositionAndIndex(-270, 20, 3).withCellName("ic"),
                            PanelBuilder.create().withBackgroundName("btn_close").withPositionAndIndex(25, -25, 18).withCellName("close"),
                            LabelBuilder.create().withFont("font_title").withText("Bomb!").withPositionAndIndex(50, 0, 3).withCellName("title"),
                            LabelBuilder.create().withText("Tap a metal plate to remove it").withFontScale(0.8f).withWrap(true, 500).withPositionAndIndex(70, -30, 1).withCellName("desc")
                        ).withCellName("gr_booster")
                        .withParent(hud)
                        .build();
        // Hard-level banner over a 60 percent black overlay. loadLevel animates it only for hard
        // levels outside debug mode.
        ContainerBuilder.create().withSize(720, 200).withPositionAndIndex(0, 0, 1).withVisible(false)
                        .addChildren(
                            ImageBuilder.create().withOverlay("000000", 0.6f).withSize(ScreenSize.getWorldWidth(), ScreenSize.getWorldHeight()).withPositionAndIndex(0, 0, 1),
                            
                            ImageBuilder.create().withPatch("title", 48, 104, 41, 57).withSize(770, 150).withPositionAndIndex(0, 0, 1),
                            LabelBuilder.create().withText("Hard level!").withPositionAndIndex(0, 10, 1)
                        ).withCellName("gr_hard_level")
                        .withParent(hud)
                        .build();
        

        // Cached because update rewrites this label every second.
        timeLabel = hud.find("lb_time", Label.class);
        AssetLoader.resetAtlas();

        Label fps = LabelBuilder.create().withText("Fps: ").withFontScale(1).withPosition(20, 120).withLayoutIndex(10)
        .withCellName("fps").withVisible(MainApp.debugMode).withTouchable(false).withParent(hud).build();
        // Debug frame-rate readout. It rebuilds its text from the current frames per second each
        // time the action runs.
        fps.addAction(UpdateAction.create((delta, actor) -> {
            fps.setText("Fps: " + Gdx.graphics.getFramesPerSecond());
            return false;
        }));
        hud.setPosition(0, 0, Align.center);
        // create task queue
        stepQueue = new StepQueue();
        // The loading screen is added last, and scene2d draws children in order, so it covers
        // every other HUD child while it is visible.
        loadingScreen = new LoadingScreen(stepQueue);
        hud.addActor(loadingScreen);

    }

    /**
     * Runs when the hard-level banner animation ends, which takes 0.3 s to appear, 2 s of hold and
     * 0.3 s to fade, about 2.6 s in total. Input stays locked from resetBoard until this point, so
     * the player cannot act while the banner is up.
     */
    private void onHardHintShown(Actor actor) {
        hud.setTouchable(Touchable.enabled);
        actor.setVisible(false);
        setInputLocked(false);
    }

    /**
     * Completion callback for the step queue started at the end of loadLevel.
     */
    private void hideLoadingScreen() {
        loadingScreen.hide();
    }


    /**
     * Picks what follows a victory. If the rating prompt has not been shown and the level is at
     * least the configured threshold, the prompt is shown and then advanceLevel runs. The flag is
     * saved before the prompt opens, so this branch happens at most once per profile. Otherwise,
     * passing maxLevel shows the all-levels popup, which restarts from level 1. For example, with
     * maxLevel 100, finishing level 100 gives 101 > 100.
     */
    private void goToNextLevel() {
        if (!MainApp.getSession().profile.showRating && currentLevel >= GameConfig.getLevelShowRate()) {
            MainApp.getSession().profile.showRating = true;
            MainApp.saveSession();
            MainApp.getHud().sendEvent("rateHandler", "show", 0, (Runnable) () -> advanceLevel());
        } else if (currentLevel + 1 > Level.maxLevel) {
            MainApp.getHud().sendEvent("passAllLevelHandler", "show", 0, (Runnable) () -> {
                MainApp.getPlayScreen().scheduleLevel(1);
            });
        } else {
            scheduleLevel(currentLevel + 1);
        }
    }

    /**
     * Of the two callbacks handed to showAdThen, only the second does anything, and it moves on
     * through goToNextLevel.
     */
    private void afterVictoryAd() {
        MainApp.showAdThen(() -> {}, () -> goToNextLevel());
    }

    /**
     * The chain runs from the victory popup, to the ad, and then to goToNextLevel.
     */
    private void showVictoryScreen() {
        MainApp.getHud().sendEvent("victoryHandler", "show", 0, (Runnable) () -> afterVictoryAd());
    }

    /**
     * Used after an easy win. onBarDestroyed has already set hardMode to true, so this reloads the
     * same level in hard mode.
     */
    private void restartLevel() {
        scheduleLevel(currentLevel);
    }

    /**
     * Same level-step logic as the last two branches of goToNextLevel, without the rating check.
     */
    private void advanceLevel() {
        if (currentLevel + 1 > Level.maxLevel) {
            MainApp.getHud().sendEvent("passAllLevelHandler", "show", 0, (Runnable) () -> {
                MainApp.getPlayScreen().scheduleLevel(1);
            });
        } else {
            scheduleLevel(currentLevel + 1);
        }
    }


    /**
     * Loads the level and then may offer a random item. The offer needs a positive threshold, a
     * failCount at or above it, and either the screw stock (item 1) or the bomb stock (item 2) at
     * zero or below. For example, with threshold 3, failCount 3, one screw and zero bombs, the
     * popup is sent and failCount restarts at 0.
     */
    private void startLevel(int lv) {
        int threshold;
        loadLevel(lv);
        threshold = GameConfig.getRetryRandomItemCount();
        if (threshold > 0 && failCount >= threshold && 
            (MainApp.getSession().inventory.remain(1) <= 0 || MainApp.getSession().inventory.remain(2) <= 0)) {
            failCount = 0;
            MainApp.getHud().sendEvent("randomItemHandler", "show", 0, 0.3f);
        }
    }

    /**
     * Builds one level from its model. resetBoard must run first because it clears the stage and
     * disposes the old world before the new ones are made. Bars must exist before bolts, because
     * each bolt is jointed to the bars whose holes lie under it.
     */
    private void loadLevel(int selectedLv) {
        LevelModelNew levelModel;
        int levelTime;
        String difficulty;
        ObjectMap<String, Object> event;

        // Stored in the session so that create can schedule the same level again later.
        MainApp.getSession().level.curLevel = selectedLv;
        resetBoard();
        MainApp.getSession().playData.reset();
        updateDifficultyLabels();
        System.out.println("player level:  " + selectedLv);
        String levelLabel = "Level " + selectedLv;
        levelLabel = levelLabel.trim();
        MainApp.getHud().find("playScreen/lb_level", Label.class).setText(levelLabel);
        Actor boosterPanel = MainApp.getHud().find("playScreen/gr_booster",
                HudWidget.class);
        boosterPanel.setVisible(false);
        currentLevel = selectedLv;
        MainApp.getSession().playData.level = currentLevel;
        // Hard and easy layouts are separate models for the same level number.
        if (hardMode) {
            levelModel = LevelModelNew.getLevelHard(currentLevel);
        } else {
            levelModel = LevelModelNew.getLevelEasy(currentLevel);
        }

        // The configured game time is the default, and a positive per-level gameTime replaces it.
        // For example, a config value of 180 with a gameTime of 0 gives 180, and a gameTime of 90
        // gives 90.
        remainingTime = GameConfig.getGameTimer();
        levelTime = levelModel.board.gameTime;
        if (levelTime > 0) {
            remainingTime = levelTime;
        }
        hud.find("level_completed", Actor.class).setVisible(false);


        // In hard mode outside debug mode, the banner scales from 0.5 to 1 with a swing and fades
        // in, holds, then fades out. Input stays locked until onHardHintShown runs. Every other
        // path unlocks input at once.
        if (hardMode) {

            if (!MainApp.debugMode) {
                Actor hard = hud.find("gr_hard_level", Actor.class);
                hard.setVisible(true);
                hard.setScale(0.5f);
                hard.getColor().a = 0f;
                hard.addAction(sequence(
                    parallel(Actions.scaleTo(1f, 1f, 0.3f, Interpolation.swingOut), Actions.fadeIn(0.3f)),
                    Actions.delay(2),
                    Actions.fadeOut(0.3f),
                    Actions.run(() -> onHardHintShown(hard))
                ));
            } else {
                hud.setTouchable(Touchable.enabled);
                setInputLocked(false);
            }
        } else {
            hud.setTouchable(Touchable.enabled);
            hud.find("level_completed", Actor.class).setVisible(false);
            setInputLocked(false);
        }

        // The mode string is kept in playData so that the completion event later uses the mode the
        // level was started in.
        difficulty = (hardMode) ? "hard" : "easy";
        MainApp.getSession().playData.mode = difficulty;
        event = new ObjectMap<>();
        event.put("level", MainApp.getSession().playData.level);
        event.put("totalRevenue", MainApp.getSession().profile.totalRevenue);
        MainApp.getService().trackEvent("level_start_" + difficulty, event);

        // New physics world with downward gravity of 6. The false argument keeps Box2D from
        // letting bodies sleep.
        world = new World(new Vector2(0, -6), false);
        board = new HoleBoardActor(levelModel.board.width, levelModel.board.height, levelModel.boardholes);
        System.out.println("board size: " + board.getWidth() + "/" + board.getHeight());
        board.setPosition(0, 0, Align.center);
        // Zoom is 2 - f, where f = 1 / (max(width / 12, height / 15) + 0.03). For example, a 24 by
        // 15 board gives max(2, 1) = 2, f = 1 / 2.03 ≈ 0.493 and a zoom of about 1.507, so larger
        // boards are viewed from further out.
        float f = 1 / (Math.max(board.getWidth() / 12f, board.getHeight() / 15f) + 0.03f);
        ((OrthographicCamera) stage.getCamera()).zoom = 1 - f + 1;
        boardGroup.addActor(board);
        // The board and each bar are queued as steps. The queue starts at the end of this method
        // with hideLoadingScreen as its completion callback.
        stepQueue.addStep(board);
        world.setContactListener(new ContactHandler());
        // The renderer of the previous load is released before its replacement is made.
        if (debugRenderer != null) debugRenderer.dispose();
        this.debugRenderer = new Box2DDebugRenderer();
        // Board bodies go into the new world before any bar or bolt is added.
        board.createBodies(world);
        NinePatch barSkin;
        bars = new ArrayList<BarActor>();
        
        // Skin choice works like this. A custom shape reads the atlas named shape_ plus the part
        // of its file name before the first underscore, so a file name star_big would read
        // shape_star. A name containing bar uses shape_normal with 24-pixel nine-patch borders so
        // that it stretches. Any other shape uses shape_special without a split.
        for (int i = 0; i < levelModel.bars.size(); i++) {
            LevelModelNew.BarModel barData = levelModel.bars.get(i);
            ShapeType barStyle = ShapeType.fromName(barData.name);
            if (barStyle.custom) {
                String prefix = barStyle.fileName.split("_")[0];
                barSkin = new NinePatch(MainApp.getAssetLoader().findRegion("shape_" + prefix, barStyle.fileName));
            } else {
                if (barData.name.contains("bar")) {
                    barSkin = new NinePatch(MainApp.getAssetLoader().findRegion("shape_normal", barData.name), 24, 24,24,24);
                } else {
                    barSkin = new NinePatch(MainApp.getAssetLoader().findRegion("shape_special", barStyle.fileName));
                }
            }
            AssetLoader.useAtlas("shape_normal");
            // Recentres the model in place before setup, so the actor is built around the shape's
            // centre and its world placement does not change.
            recenterBar(barData);
            BarActor actor = BarActor.obtain();
            actor.setup(barSkin, world, barData);
            stepQueue.addStep(actor);
            bars.add(actor);
            // After resetBoard, layers holds only keys 0 to 19, so the model's layer must fall in
            // that range.
            int layer = barData.layer;
            layers.get(layer).addActor(actor);
        }

        bolts = new ArrayList<Bolt>();
        // Only holes flagged with a bolt create one. Each bolt starts at its hole's position, goes
        // into layer 19 above every bar layer, and is jointed to the bars already built.
        for (int i = 0; i < levelModel.boardholes.size(); i++) {
            LevelModelNew.BoardHoleModel holeModel = levelModel.boardholes.get(i);
            if (holeModel.isHaveBolt == false) {
                continue;
            }

            Bolt bolt = Bolt.create();
            bolt.init(world, holeModel.localPosition);
            layers.get(19).addActor(bolt);
            attachBoltToBars(bolt);
            bolts.add(bolt);

            // A locked bolt gets a Key at the model's key position. The key is given the bolt it
            // belongs to.
            if (holeModel.isBoltLocked) {
                Key key = new Key(world, holeModel.keyPosition.x, holeModel.keyPosition.y, bolt);
                lockGroup.addActor(key);
            }
        }

        ground = new Ground(world);
        MainApp.saveSession();
        stepQueue.start(() -> hideLoadingScreen());
    }

    /**
     * Fills gr_booster for whichever booster mode is active and shows it. The icon is resized to
     * its new region because swapping the drawable does not resize the Image. If neither flag is
     * set, the panel opens with its previous contents, so callers set a flag first.
     */
    private void showBoosterHint() {
        HudWidget container =  MainApp.getHud().find("playScreen/gr_booster", HudWidget.class);
        container.setVisible(true);
        Image ic = container.find("ic", Image.class);
        Label title = container.find("title", Label.class);
        Label desc = container.find("desc", Label.class);

        if (screwModeActive) {
            TextureRegionDrawable d = new TextureRegionDrawable(MainApp.getAssetLoader().findRegion("ui", "booster1"));
            ic.setDrawable(d);
            title.setText("Bolt");
            desc.setText("Tap a bolt to remove it");
            ic.setSize(d.getRegion().getRegionWidth(), d.getRegion().getRegionHeight());
        } else if(bombModeActive) {
            TextureRegionDrawable d = new TextureRegionDrawable(MainApp.getAssetLoader().findRegion("ui", "booster2"));
            ic.setDrawable(d);
            title.setText("Bomb");
            desc.setText("Tap a metal plate to remove it");
            ic.setSize(d.getRegion().getRegionWidth(), d.getRegion().getRegionHeight());
        }
    }

    /**
     * Colours the label of the current mode gold and the other one grey, using colour tags at the
     * front of the text.
     */
    private void updateDifficultyLabels() {
        Label easy = MainApp.getHud().find("playScreen/lb_easy", Label.class);
        Label hard = MainApp.getHud().find("playScreen/lb_hard", Label.class);
        String easyColor = hardMode ? "[#9E9E9E]" : "[#FFDF6F]";
        String hardColor = hardMode ? "[#FFDF6F]" : "[#9E9E9E]";
        easy.setText(easyColor + "Easy");
        hard.setText(hardColor + "Hard");
    }


    /**
     * Shared scratch vector, so the reachability check allocates nothing.
     */
    static Vector2 tmpPosition = new Vector2();
    /**
     * Reports whether the bolt may move into this hole. It returns false as soon as any bar has no
     * hole within 0.1 of the target but reports the hole as selected. Otherwise it returns true
     * once at least one bar has been checked. With no bars it returns false.
     */
    public boolean isBoltReachable(LevelModelNew.BoardHoleModel holeModel) {
        tmpPosition.set(holeModel.localPosition.x, holeModel.localPosition.y);
        boolean reachable = false;
        for (int i = 0; i < bars.size(); ++i) {
            BarActor bar = bars.get(i);
            reachable = true;
            Vector2 nearest = bar.findNearestHole(tmpPosition, 0.1f);
            if (nearest == null && bar.isHoleSelected(holeModel)) {
                return false;
            }
        }
        return reachable;
    }

    /**
     * Clears everything a level built. It resets the booster flags, restarts the clock, locks
     * input until loadLevel unlocks it, empties the stage and step queue, disposes the old world,
     * and makes twenty empty layers. The stage order of board group, layers and then lock group
     * sets the drawing order.
     */
    void resetBoard() {
        screwModeActive = false;
        bombModeActive = false;

        timerRunning = true;
        setInputLocked(true);

        stage.clear();
        stepQueue.reset();
        if (board != null) {
            board.remove();
        }
        clearSelectedBolt();
        boardGroup = new Group();
        stage.addActor(boardGroup);

        // re-initialize the slot group
        slotGroup = new Group();
        for (HudWidget content : layers.values()) {
            SnapshotArray<Actor> children = content.getChildren();
            // Children are removed from the end so the indices still to be visited are not shifted
            // by each removal.
            for (int i = children.size - 1; i >=0; i--) {
                Actor child = children.get(i);
                child.remove();
            }
        }

        layers.clear(); // clear layer
        if (world != null) {
            world.dispose();
        }
        // Layers 0 to 19 are added in order, so a higher index draws above a lower one.
        for (int i = 0; i < 20; i++) {
            HudWidget group = new HudWidget(0, 0);
            slotGroup.addActor(group);
            layers.put(i, group);
        }
        stage.addActor(slotGroup);
        // lock group
        lockGroup = new Group();
        stage.addActor(lockGroup);
    }

    /**
     * Linear scan by physics body position that includes bolts exactly on the radius. For example,
     * with a radius of 1, a bolt at distance 1.0 is returned and one at 1.01 is not.
     */
    public ArrayList<Bolt> findBoltsNear(Vector2 center, float radius) {
        ArrayList<Bolt> result = new ArrayList<Bolt>();
        for (int i = 0; i < bolts.size(); i++) {
            float dst = bolts.get(i).getBody().getPosition().dst(center);
            if (dst <= radius) {
                result.add(bolts.get(i));
            }
        }
        return result;
    }

    public List<Bolt> getBolts() {
        return bolts;
    }

    public IntMap<HudWidget> getLayers() {
        return layers;
    }

    public Bolt getSelectedBolt() {
        return selectedBolt;
    }


    public boolean isHardMode() {
        return hardMode;
    }

    public boolean isInputLocked() {
        return inputLocked;
    }

    @Override
    public void onActorEvent(Actor actor, String event, int value, Object params) {
        switch (event) {
            case "btn_settings": {
                SoundPlayer.playSound("ui_click.mp3");
                MainApp.getHud().sendEvent("settingHandler", "show", 1, null);
                break;
            }
            case "btn_adsremove": {
                MainApp.getHud().sendEvent("vipPackagesHandler", "show", 0, null);
                break;
            }
            // Outside debug mode, the bomb booster is refused while any booster mode is active and
            // opens the purchase popup for item 2 when the stock is empty. The stock is only
            // reduced when a bar is actually bombed in selectedBar.
            case "booster_bomb": {
                if (MainApp.debugMode) {
                    bombModeActive = true;
                    showBoosterHint();
                    for (BarActor bar : bars) {
                        bar.pulse();
                    }
                } else {
                    SoundPlayer.playSound("ui_click.mp3");
                    if (screwModeActive || bombModeActive) {
                        return;
                    }
                    int r = MainApp.getSession().inventory.remain(2);
                    if (r <= 0) {
                        MainApp.getHud().sendEvent("boosterItemHandler", "show", 2, null);
                        return;
                    }
                    bombModeActive = true;
                    showBoosterHint();
                    for (BarActor bar : bars) {
                        bar.pulse();
                    }
                }
                break;
            }
            // The screw booster uses item 1. All bolts are screwed in and pulsed as targets, and
            // the item is consumed in onBoltTapped when a bolt is removed.
            case "booster_screw": {
                if (MainApp.debugMode) {
                    screwModeActive = true;
                    showBoosterHint();
                    for (Bolt bolt : bolts) {
                        bolt.screwIn();
                        bolt.pulse();
                    }
                } else {
                    SoundPlayer.playSound("ui_click.mp3");
                    if (screwModeActive || bombModeActive) {
                        return;
                    }
                    int r = MainApp.getSession().inventory.remain(1);
                    if (r <= 0) {
                        MainApp.getHud().sendEvent("boosterItemHandler", "show", 1, null);
                        return;
                    }
                    screwModeActive = true;
                    showBoosterHint();
                    for (Bolt bolt : bolts) {
                        bolt.screwIn();
                        bolt.pulse();
                    }
                }
                break;
            }
            // Acts only in bomb mode. The mode is cancelled first with params false, so no click
            // sound plays and the bars stop their highlight. Then every bolt on the tapped bar is
            // destroyed, and one bomb is deducted.
            case "selectedBar": {
                if (bombModeActive) {
                    onActorEvent(null, "cancelBooster", 0, false);
                    BarActor bar = (BarActor) params;
                    // This loops backwards because removeBolt shrinks the same array being
                    // iterated.
                    for (int j = bar.getBolts().size - 1; j >= 0 ; j--) {
                        Bolt bolt = bar.getBolts().get(j);
                        // The effect scale is divided by pixelsPerUnit because the stage works in
                        // units of screen size divided by that same factor.
                        EffectFactory.create("tread.p").placeIn(bar.getParent(), bolt.getX(Align.center), bolt.getY(Align.center)).setScale(1.5f / HoleBoardActor.pixelsPerUnit);
                        bolts.remove(bolt);
                        bolt.destroy();
                        bar.removeBolt(bolt);
                    }
                    SoundPlayer.playSound("in_bomb.mp3");
                    MainApp.getSession().inventory.addItem(2, -1);
                    MainApp.getSession().playData.countBomb++;
                    onActorEvent(null, "updateItem", 0, null);
                }

                break;
            }
            // Refreshes the four booster buttons from stock ids 1 to 4, which are screw, bomb,
            // replay and skip. A stock of zero or less shows the plus icon, and a positive stock
            // shows the count circle and number.
            case "updateItem": {
                int item1, item2, item3, item4;
                item1 = MainApp.getSession().inventory.remain(1);
                item2 = MainApp.getSession().inventory.remain(2);
                item3 = MainApp.getSession().inventory.remain(3);
                item4 = MainApp.getSession().inventory.remain(4);
                System.out.println("item 1:" + item1);
                System.out.println("item 2:" + item2);

                MainApp.getHud().find("playScreen/booster_screw/ic_add", Actor.class).setVisible(item1 <= 0);
                MainApp.getHud().find("playScreen/booster_screw/circle", Actor.class).setVisible(item1 > 0);
                MainApp.getHud().find("playScreen/booster_screw/lb", Actor.class).setVisible(item1 > 0);

                MainApp.getHud().find("playScreen/booster_bomb/ic_add", Actor.class).setVisible(item2 <= 0);
                MainApp.getHud().find("playScreen/booster_bomb/circle", Actor.class).setVisible(item2 > 0);
                MainApp.getHud().find("playScreen/booster_bomb/lb", Actor.class).setVisible(item2 > 0);

                MainApp.getHud().find("playScreen/booster_replay/ic_add", Actor.class).setVisible(item3 <= 0);
                MainApp.getHud().find("playScreen/booster_replay/circle", Actor.class).setVisible(item3 > 0);
                MainApp.getHud().find("playScreen/booster_replay/lb", Actor.class).setVisible(item3 > 0);

                MainApp.getHud().find("playScreen/booster_skip/ic_add", Actor.class).setVisible(item4 <= 0);
                MainApp.getHud().find("playScreen/booster_skip/circle", Actor.class).setVisible(item4 > 0);
                MainApp.getHud().find("playScreen/booster_skip/lb", Actor.class).setVisible(item4 > 0);

                MainApp.getHud().find("playScreen/booster_screw/lb", Label.class).setText(item1);
                MainApp.getHud().find("playScreen/booster_bomb/lb", Label.class).setText(item2);
                MainApp.getHud().find("playScreen/booster_replay/lb", Label.class).setText(item3);
                MainApp.getHud().find("playScreen/booster_skip/lb", Label.class).setText(item4);
                break;
            }
            // params must be a Boolean, and true adds the click sound. If both modes were set,
            // only bomb mode is cleared on this call.
            case "cancelBooster": {
                if ((Boolean) params) {
                    SoundPlayer.playSound("ui_click.mp3");
                }
                MainApp.getHud().find("playScreen/gr_booster", HudWidget.class).setVisible(false);
                if (bombModeActive) {
                    bombModeActive = false;
                    for (BarActor bar : bars) {
                        bar.hide();
                    }
                } else if (screwModeActive) {
                    screwModeActive = false;
                    for (Bolt bolt : bolts) {
                        bolt.clearState();
                    }
                }
                break;
            }
            // Replay spends item 3 and reloads the current level. In hard mode it counts as a
            // failure toward the random item offer.
            case "booster_replay": {
                if (MainApp.debugMode) {
                    if (isHardMode()) {
                        failCount++;
                    }
                    scheduleLevel(currentLevel);
                } else {
                    SoundPlayer.playSound("ui_click.mp3");
                    if (screwModeActive || bombModeActive) {
                        return;
                    }
                    int r = MainApp.getSession().inventory.remain(3);
                    if (r <= 0) {
                        MainApp.getHud().sendEvent("boosterItemHandler", "show", 3, null);
                        return;
                    }
                    MainApp.getSession().inventory.addItem(3, -1);
                    MainApp.getSession().playData.countReplay++;
                    if (isHardMode()) {
                        failCount++;
                    }
                    onActorEvent(null, "updateItem", 0, null);
                    scheduleLevel(currentLevel);
                }
                break;
            }
            // Skip spends item 4 and forces easy mode, so the next level starts in its easy
            // layout. Past maxLevel it goes through the all-levels popup back to level 1.
            case "booster_skip": {
                if (MainApp.debugMode) {
                    scheduleLevel(currentLevel + 1);
                } else {
                    SoundPlayer.playSound("ui_click.mp3");
                    if (screwModeActive || bombModeActive) {
                        return;
                    }
                    int r = MainApp.getSession().inventory.remain(4);
                    if (r <= 0) {
                        MainApp.getHud().sendEvent("boosterItemHandler", "show", 4, null);
                        return;
                    }
                    hardMode = false;
                    MainApp.getSession().inventory.addItem(4, -1);
                    MainApp.getSession().playData.countSkip++;
                    onActorEvent(null, "updateItem", 0, null);
                    if (currentLevel + 1 > Level.maxLevel) {
                        MainApp.getHud().sendEvent("passAllLevelHandler", "show", 0, (Runnable) () -> {
                            MainApp.getPlayScreen().scheduleLevel(1);
                        });
                    } else {
                        scheduleLevel(currentLevel + 1);
                    }
                }
                break;
            }
            case "showBooster": {
                Actor screw = MainApp
                        .getHud()
                        .find("playScreen/booster_screw",
                                Actor.class);
                Actor bomb = MainApp
                        .getHud()
                        .find("playScreen/booster_bomb",
                                Actor.class);
                Actor replay = MainApp
                        .getHud()
                        .find("playScreen/booster_replay",
                                Actor.class);
                Actor skip = MainApp
                        .getHud()
                        .find("playScreen/booster_skip",
                                Actor.class);
                // Alpha flips between 1 and 0, so each tap on the level label hides or shows all
                // four booster buttons.
                screw.getColor().a = 1 - screw.getColor().a;
                bomb.getColor().a = 1 - bomb.getColor().a;
                replay.getColor().a = 1 - replay.getColor().a;
                skip.getColor().a = 1 - skip.getColor().a;
                break;
            }
            case "btn_skip": {
                if (MainApp.debugMode) {
                    scheduleLevel(currentLevel + 1);
                }
                break;
            }
            // Resets to easy mode and reloads the current level.
            case "btn_replay": {
                SoundPlayer.playSound("ui_replay.mp3");
                hardMode = false;
                scheduleLevel(currentLevel);
                break;
            }
            case "btn_prev": {
                if (MainApp.debugMode) {
                    scheduleLevel(currentLevel - 1);
                }
                break;
            }
            case "lb_easy": {
                if (MainApp.debugMode) {
                    hardMode = false;
                    scheduleLevel(currentLevel);
                }
                break;
            }
            case "lb_hard": {
                if (MainApp.debugMode) {
                    hardMode = true;
                    scheduleLevel(currentLevel);
                }
                break;
            }
            case "isDev": {
                if (MainApp.debugMode) {
                    hud.getColor().a = 1 - hud.getColor().a;
                }
                break;
            }
            // Restarts a clock that time-out had stopped and adds the configured extra seconds.
            case "extraTime": {
                timerRunning = true;
                remainingTime += GameConfig.getExtraTime();
                break;
            }
            // Shows the remove-ads button and the banner only while the profile has not removed
            // ads.
            case "handlePurchase": {
                MainApp.getHud().find("playScreen/btn_adsremove", Actor.class).setVisible(
                    !MainApp.getSession().profile.removeAd
                );
                MainApp.getService().showBanner(!MainApp.getSession().profile.removeAd, false);
                break;
            }
            // render draws the new texture from the next frame on.
            case "changeBackground": {
                BackgroundDto bg = BackgroundDto.getBackgrounds().get(MainApp.getSession().profile.bgId);
                background = new TextureRegion(MainApp.getAssetLoader().getTexture("background/" + bg.resKey));
                break;
            }
            default:
                break;
        }
    }

    @Override
    public boolean keyDown(int keycode) {
        if (keycode == Input.Keys.NUM_1) {
            ScreenSize.setTimeScale(0.1f);
        }
        if (keycode == Input.Keys.NUM_2) {
            ScreenSize.setTimeScale(0.2f);
        }
        if (keycode == Input.Keys.NUM_3) {
            ScreenSize.setTimeScale(0.3f);
        }
        if (keycode == Input.Keys.NUM_4) {
            ScreenSize.setTimeScale(0.4f);
        }
        if (keycode == Input.Keys.NUM_5) {
            ScreenSize.setTimeScale(0.5f);
        }
        return super.keyDown(keycode);
    }

    @Override
    public boolean keyUp(int keycode) {
        if (
            keycode == Input.Keys.NUM_1 || 
            keycode == Input.Keys.NUM_2 || 
            keycode == Input.Keys.NUM_3 || 
            keycode == Input.Keys.NUM_4 || 
            keycode == Input.Keys.NUM_5) 
        {
            ScreenSize.setTimeScale(1f);
        }
        return super.keyUp(keycode);
    }

    @Override
    public void hide() {
        super.hide();
        MainApp.getHud().find("playScreen", Actor.class).setVisible(false);
        if (stage != null) {
            stage.getRoot().setVisible(false);
        }
    }

    /**
     * Only bars still in the list are handled, so a second call for the same bar does nothing.
     * When the last bar goes, input and touches are locked and the completion image fades in. An
     * easy win schedules the hard replay after 2 s, and a hard win returns to easy mode, clears
     * failCount and opens victory after 2 s.
     */
    public void onBarDestroyed(BarActor bar) {
        if (bars.contains(bar)) {
            Logger.log("bar size " + bars.size());
            bars.remove(bar);
            bar.remove();
            if (bars.isEmpty()) {
                Logger.log("Game Win");
                SoundPlayer.playSound("in_victory.mp3");
                
                MainApp.getPlayScreen().setInputLocked(true);

                board.setTouchable(Touchable.disabled);
                hud.setTouchable(Touchable.disabled);
                for (Bolt bolt : bolts) {
                    bolt.setTouchable(Touchable.disabled);
                }
                hud.find("level_completed", Actor.class).addAction(
                    sequence(
                            Actions.alpha(0f),
                            Actions.visible(true),
                            Actions.fadeIn(0.3f)
                    )
                );
                if (!this.hardMode) {
                    this.hardMode = true;
                    board.addAction(delay(2, run(() -> restartLevel())));
                }
                else {
                    this.hardMode = false;
                    failCount = 0;
                    board.addAction(delay(2, run(() -> showVictoryScreen())));
                }
                // Whole seconds since the level's start time, truncated. For example, 95,700 ms
                // gives 95.
                int totalTime = (int) ((System.currentTimeMillis() - MainApp.getSession().playData.startTime) / 1000);
                System.out.println("total time: "+ totalTime);
                ObjectMap<String, Object> event = new ObjectMap<>();
                event.put("level", MainApp.getSession().playData.level);
                event.put("useBomb", MainApp.getSession().playData.countBomb);
                event.put("useScrew", MainApp.getSession().playData.countScrew);
                event.put("useReplay", MainApp.getSession().playData.countReplay);
                event.put("useSkip", MainApp.getSession().playData.countSkip);
                event.put("useAdsHole", MainApp.getSession().playData.useAdsHole);
                event.put("totalRevenue", MainApp.getSession().profile.totalRevenue);
                event.put("totalTime", totalTime);
                // The mode comes from playData, which was set at load time, so it still names the
                // mode just won even though hardMode was flipped above.
                MainApp.getService().trackEvent("level_completed_" + MainApp.getSession().playData.mode, event);
            }
        }
    }

    /**
     * Moves the lifted bolt into the tapped hole. An unreachable hole only plays the failure
     * sound. For each bar the bolt was jointed to, the bolt is removed. A bar left hanging on a
     * single bolt that lies below BaseScreen.getBound(Align.center) is pushed 0.5 sideways for 1
     * s, to the right if that bolt's x is positive. The bolt is then teleported, screwed in and
     * jointed to the bars at its new spot.
     */
    public void onHoleClicked(LevelModelNew.BoardHoleModel holeModel) {
        if (isInputLocked()) {
            return;
        }
        boolean reachable = isBoltReachable(holeModel);
        if (!reachable) {
            // play sound falled
            SoundPlayer.playSound("in_screw_disable.mp3");
        }
        if (selectedBolt != null && selectedBolt.getBody() != null && reachable == true) {
            System.out.println("click on bolt");
            Iterator itr = selectedBolt.getJoints().iterator();
            while (itr.hasNext()) {
                BarActor bar = (BarActor) itr.next();
                bar.removeBolt(selectedBolt);
                if (bar.getBolts().size == 1) {
                    final Bolt bolt = bar.getBolts().first();
                    if (bolt.getY(Align.center) < BaseScreen.getBound(Align.center)) {
                        bar.getBody().setLinearVelocity(bolt.getX() > 0 ? 0.5f : -0.5f, 0);
                        bar.addAction(delay(1, run(() -> bar.getBody().setLinearVelocity(0, 0))));
                    }
                }
            }
            // Joints must go before setTransform, or the moved body would still be tied to its old
            // bars.
            selectedBolt.destroyJoints();
            Body body = selectedBolt.getBody();
            body.setTransform(holeModel.localPosition.x, holeModel.localPosition.y, 0);
            selectedBolt.screwIn();
            SoundPlayer.playSound("in_screw_in.mp3");
            attachBoltToBars(selectedBolt);
            clearSelectedBolt();
        }
    }

    /**
     * The level starts only when the loading screen calls back, so the old board stays visible
     * until then.
     */
    public void scheduleLevel(int lv) {
        loadingScreen.show(() -> startLevel(lv));
    }


    /**
     * Joints the bolt to every bar that has a hole within 0.1 of the bolt's body, so one bolt can
     * pin several overlapping bars. Each hole is converted from bar-local to world coordinates for
     * the joint, and the bar records the bolt.
     */
    public void attachBoltToBars(Bolt bolt) {
        Vector2 worldPos = bolt.getBody().getPosition();
        Vector2 localPos;
        for (BarActor bar : bars) {
            localPos = bar.findNearestHole(worldPos, 0.1f);
            if (localPos == null) {
                continue;
            }
            localPos = bar.localToWorld(localPos);
            bolt.attachJoint(bar.getBody(), bar, localPos);
            bar.addBolt(bolt);
        }
    }

    public void clearSelectedBolt() {
        System.out.println("case reset selected bolt");
        this.selectedBolt = null;
    }

    public void setHardMode(boolean hardMode) {
        this.hardMode = hardMode;
    }

    public void setInputLocked(boolean inputLocked) {
        this.inputLocked = inputLocked;
    }

    // set while a rewarded ad is shown
    boolean adPlaying;
    public void setAdPlaying(boolean adPlaying) {
        this.adPlaying = adPlaying;
    }

    boolean screwModeActive;
    boolean bombModeActive;
  
    /**
     * Bolt taps are ignored while input is locked or bomb mode is active. In screw mode a locked
     * bolt is refused, and any other bolt is destroyed with an effect, cancelling the mode and
     * spending one screw.
     */
    public void onBoltTapped(Bolt bolt) {
        if (isInputLocked()) {
            return;
        }
        if (bombModeActive) {
            return;
        }
        if (screwModeActive) {
            if (bolt.isLocked()) {
                System.out.println("use screw bolt is locked");
                return;
            }
            onActorEvent(null, "cancelBooster", 0, false);
            Vector3 pos = stage.getCamera().unproject(new Vector3(bolt.getX(), bolt.getY(), 0));
            System.out.println("pos: " + pos + ", bolt: "+ bolt.getX() + "/" + bolt.getY());
            Actor effect = EffectFactory.create("SL_Offset_00.p").placeIn(layers.get(19), bolt.getX(Align.center), bolt.getY(Align.center));
            effect.setOrigin(Align.center);
            effect.setScale(0.8f / HoleBoardActor.pixelsPerUnit);
            SoundPlayer.playSound("in_booster_screw.mp3");
            bolts.remove(bolt);
            bolt.destroy();
            MainApp.getSession().inventory.addItem(1, -1);
            MainApp.getSession().playData.countScrew++;
            onActorEvent(null, "updateItem", 0, null);
            return;
        }

        // This is a two-step move. The first tap lifts a bolt (screwOut). A second tap on the same
        // bolt puts it back, and a tap on a different bolt swaps the selection. The actual move to
        // a hole happens in onHoleClicked.
        if (selectedBolt == null) {
            this.selectedBolt = bolt;
            bolt.screwOut();
        } else {
            if (selectedBolt == bolt) {
                bolt.screwIn();
                clearSelectedBolt();
            } else if (bolt == null) {
                clearSelectedBolt();
            } else {
                selectedBolt.screwIn();
                bolt.screwOut();
                this.selectedBolt = bolt;
            }
        }
    }

    @Override
    public void render(float delta) {
        ScreenSize.clearScreen();
        ScreenSize.getPolyBatch().setColor(Color.WHITE);
        float w = background.getRegionWidth();
        float h = background.getRegionHeight();

        ScreenSize.getPolyBatch().begin();
        ScreenSize.getPolyBatch().draw(background, -w / 2, -h / 2, w, h);
        ScreenSize.getPolyBatch().end();
        update();
        stage.draw();
        ScreenSize.updateStage();
        if (MainApp.console != null) {
            MainApp.console.draw();
        }
        if (debugDrawEnabled) {
            debugRenderer.render(world, stage.getCamera().combined);
        }
        stepQueue.update();
    }

    @Override
    public void resize(int width, int height) {
        stage.getViewport().update(width, height);
        super.resize(width, height);
    }

    @Override
    public void show() {
        MainApp.coinEnabled = GameConfig.isCoinCompleted();
        super.show();
        MainApp.getHud().find("playScreen", Actor.class).setVisible(true);
        onActorEvent(null, "updateItem", 0, null);
        MainApp.getHud().sendEvent("dailyRewardHandler", "hide", 0, null);
        if (stage != null) {
            stage.getRoot().setVisible(true);
        }
    }

    @Override
    public void create() {
        if (!initialized) {
            initialized = true;
            registerHandlers();
            buildHud();
            registerButtons();
            if (MainApp.getPurchaseManager() != null) {
                MainApp.installPurchases();
            }
            // The viewport is the world size divided by pixelsPerUnit, so one stage unit covers
            // that many pixels. For example, a 720 by 1280 world with a factor of 80 would give 9
            // by 16 units.
            stage = new Stage(
                new ExtendViewport(
                    ScreenSize.getWorldWidth() / HoleBoardActor.pixelsPerUnit,
                    ScreenSize.getWorldHeight() / HoleBoardActor.pixelsPerUnit),
                new PolygonSpriteBatch() {
                });
            stage.getCamera().position.set(0, -1, 0);
            InputMultiplexer multiplexer = new InputMultiplexer();
            multiplexer.addProcessor(stage);
            multiplexer.addProcessor(ScreenSize.getInputProcessor());
            Gdx.input.setInputProcessor(multiplexer);
            
            if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
                MainApp.console.resetInputProcessing();
                MainApp.console.setCommandExecutor(new ConsoleListener());
            }
            
        }

        ScreenSize.addActor(LayerType.ui, MainApp.getHud());
        hardMode = false;
        scheduleLevel(MainApp.getSession().level.curLevel);
    }


    @Override
    public void dispose() {
    }

    /**
     * Moves a bar model so its vertex centre becomes its local origin without changing where it
     * sits. Holes and vertices shift by minus the centre, and the position shifts by the centre
     * rotated by the model's rotation. For example, a centre of (1, 0) at 90 degrees rotates to
     * (0, 1), a hole at (3, 2) becomes (2, 2), and a position of (5, 5) becomes (5, 6).
     */
    void recenterBar(LevelModelNew.BarModel model) {
        Vector2 origin = BarActor.computeCenter(model.vertices);
        Logger.log("updateModelToNewOrigin " + model.name + " " + origin.toString());
        Logger.log(model.vertices.toString());
        if (origin.x == 0 && origin.y == 0)
            return;
        // cpy keeps origin unrotated for the hole and vertex subtraction below.
        Vector2 rotatedPoint = origin.cpy().rotateDeg(model.rotation);
        // update holes
        for (int i = 0; i < model.holes.size(); i++) {
            model.holes.get(i).x -= origin.x;
            model.holes.get(i).y -= origin.y;
        }
        model.localPosition.x += rotatedPoint.x;
        model.localPosition.y += rotatedPoint.y;
        // update path
        for (int i = 0; i < model.vertices.size(); i++) {
            model.vertices.get(i).sub(origin);
        }
    }

    @Override
    public void update() {
        float dt = ScreenSize.getDeltaTime();
        stage.act(dt);
        if (isInputLocked()) {
            return;
        }
        if (world != null) {
            world.step(dt * 2f, 12, 2);
        }
        timerAccumulator += dt;
        // One tick per accumulated second, and any excess is dropped. For example, reaching 1.02 s
        // decrements once and restarts from 0, not 0.02.
        if (timerAccumulator >= 1f) {
            if (timerRunning && remainingTime > 0) {
                remainingTime--;
            } else if (timerRunning && remainingTime <= 0) {
                MainApp.getHud().sendEvent("timeOutHandler", "show", 0, null);
                MainApp.getHud().sendEvent("settingHandler", "hide", 0, null);
                timerRunning = false;
            }
            // The label gets milliseconds, for example 179 seconds is passed as 179000.
            timeLabel.setText(GUtils.msToMinutes(remainingTime * 1000));
            timerAccumulator = 0;
        }
    }
}
