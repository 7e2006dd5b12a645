/*
 * Runs the game as the libGDX application and exposes shared state to the rest of the code through
 * static accessors, which find the running instance with Gdx.app.getApplicationListener(). create
 * sizes the world, builds the HUD and, on desktop, a debug console, then shows a loading screen.
 * render does nothing until loadSession's callback has stored a Session. Screens and the asset
 * loader are built on first request and then reused. Ads and analytics go through the
 * SettingsSource given to the constructor. In-app purchases for two ad-removal entitlements are
 * installed at most once, and their results are posted back to the render thread, where they
 * update the profile, save the session and notify HUD handlers by name.
 */
package com;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.pay.Offer;
import com.badlogic.gdx.pay.OfferType;
import com.badlogic.gdx.pay.PurchaseManager;
import com.badlogic.gdx.pay.PurchaseManagerConfig;
import com.badlogic.gdx.pay.PurchaseObserver;
import com.badlogic.gdx.pay.Transaction;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.core.model.Session;
import com.core.model.dto.ItemDto;
import com.core.util.AssetLoader;
import com.core.util.BaseGame;
import com.core.util.BaseScreen;
import com.core.util.ScreenSize;
import com.core.util.SoundPlayer;
import com.core.utils.Storage;
import com.core.utils.hud.Hud;
import com.core.utils.hud.HudResources;
import com.core.utils.hud.builder.ActorBuilder;
import com.game.level.GameConfig;
import com.game.editor.LevelEditorScreen;
import com.game.editor.LoadingScreen;
import com.game.editor.MenuScreen;
import com.game.editor.PlayScreen;
import com.game.popup.BasePopup;
import com.s.ResultCallback;
import com.s.SettingsSource;
import com.strongjoshua.console.Console;
import com.strongjoshua.console.GUIConsole;

public class MainApp extends BaseGame {

    /**
     * Set by the constructor; the static accessors below reach the game through the application
     * listener instead of this field.
     */
    public static MainApp instance;

    public static Console console;
    /**
     * Recomputed on every resize as window height over 720, so a 1440-pixel-tall window gives 2.0.
     */
    public static float scale;
    public static String version = "7.2.16.02";
    /**
     * When true, requestAd succeeds at once and isAdsAvailable reports true without asking the ad
     * service.
     */
    public static boolean debugMode = false;
    public static long startTime = 0;
    public static String levelFolder = "";
    public static boolean landscape = false;
    /**
     * Stamped when the viewport is set up and again after each rewarded-ad result is delivered.
     */
    public static long lastUpdateTime;
    /**
     * Controls whether a restore with no transactions, or a failed restore, shows a toast.
     */
    public static boolean showRestoreMessages = false;
    public static boolean coinEnabled = false;
    /**
     * Together with screenHeight, holds the first nonzero size passed to resize; later resizes
     * leave both unchanged.
     */
    public static int screenWidth;
    public static int screenHeight;

    /**
     * Guards installPurchases so the purchase manager is installed at most once; the constructor
     * resets it to false.
     */
    private static boolean iapInstalled;
    private BaseScreen levelEditorScreen;
    private Hud hud;
    private Session session;
    private AssetLoader assetLoader;
    private Storage sessionLoader;
    public PurchaseManager purchaseManager;
    private BaseScreen loadingScreen;
    private BaseScreen playScreen;
    private BaseScreen menuScreen;
    private final SettingsSource service;

    public MainApp(SettingsSource service) {
        this.service = service;
        instance = this;
        startTime = System.currentTimeMillis();
        iapInstalled = false;
    }

    /**
     * The ad service may answer on another thread, so the result is re-posted to the render thread
     * before the handler sees the loaded flag.
     */
    public static void requestAd(final ResultCallback handler) {
        if (debugMode) {
            handler.onResult(true);
        } else {
            getService().showRewarded(new ResultCallback() {
                @Override
                public void onResult(boolean loaded) {
                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            lastUpdateTime = System.currentTimeMillis();
                            handler.onResult(loaded);
                        }
                    });
                }
            });
        }
    }

    public static void saveSession() {
        // Does nothing before loadSession has assigned the storage, so calls made earlier are
        // silently skipped.
        Storage loader = ((MainApp)Gdx.app.getApplicationListener()).sessionLoader;
        if (loader != null) {
            loader.save();
        }
    }

    /**
     * A null error means installation succeeded; the HUD handler receives the message text
     * otherwise.
     */
    private static void sendIapStatus(String error) {
        Gdx.app.log("IAP", "updateIAP " + error);
        getHud().sendEvent("vipPackagesHandler", "updatePurchaseInstalled", 0, error);
    }

    static void notifyIapInstalled(String error) {
        MainApp.sendIapStatus(error);
    }

    public static BaseScreen getCurrentScreen() {
        return ((MainApp)Gdx.app.getApplicationListener()).activeScreen();
    }

    /**
     * Built on the first call and cached in the instance field; later calls return the same
     * screen.
     */
    public static LevelEditorScreen getLevelEditorScreen() {
        if (((MainApp)Gdx.app.getApplicationListener()).levelEditorScreen == null) {
            ((MainApp)Gdx.app.getApplicationListener()).levelEditorScreen = new LevelEditorScreen();
        }
        return (LevelEditorScreen) ((MainApp)Gdx.app.getApplicationListener()).levelEditorScreen;
    }

    public static AssetLoader getAssetLoader() {
        if (((MainApp)Gdx.app.getApplicationListener()).assetLoader == null) {
            ((MainApp)Gdx.app.getApplicationListener()).assetLoader = new AssetLoader();
        }
        return ((MainApp)Gdx.app.getApplicationListener()).assetLoader;
    }

    public static Hud getHud() {
        return ((MainApp)Gdx.app.getApplicationListener()).hud;
    }

    /**
     * World width is fixed at 720 units and height follows the window aspect, so 1080x1920 gives
     * 720x1280. In landscape the height is fixed instead, so a 1920x1080 window gives 1280x720.
     */
    private void initViewport() {
        float gameWidth = 720;
        float gameHeight = gameWidth * Gdx.graphics.getHeight() / Gdx.graphics.getWidth();
        if (landscape) {
            gameHeight = gameWidth;
            gameWidth = gameHeight * Gdx.graphics.getWidth() / Gdx.graphics.getHeight();
        }

        // The offsets are minus half of each dimension, for example -360 and -640 for a 720x1280
        // world.
        ScreenSize.init(gameWidth, gameHeight, -gameWidth / 2, -gameHeight / 2);

        hud = new Hud(gameWidth, gameHeight);

        // Must follow the HUD's construction, because the resources wrap the HUD just built.
        ActorBuilder.resources = new HudResources(hud);

        if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
            initDebugConsole();
        }

        SoundPlayer.detectWebGL();

        lastUpdateTime = System.currentTimeMillis();
    }

    /**
     * Builds a console that the grave key toggles. It spans the full width and 20 percent of the
     * height, keeps up to 100 entries and starts hidden. Commands go to a ConsoleListener.
     */
    private void initDebugConsole() {
        console = new GUIConsole(new Skin(Gdx.files.internal("test_skin/uiskin.json")), false);

        // toggle key code
        console.setDisplayKeyID(Input.Keys.GRAVE);
        console.setConsoleStackTrace(true);
        console.setTitle("Console");
        console.setHoverColor(Color.WHITE);
        console.setNoHoverColor(Color.BLUE);
        console.setHoverAlpha(1.0f);
        console.setNoHoverAlpha(1.0f);
        console.setCommandExecutor(new ConsoleListener());
        console.setMaxEntries(100);

        console.resetInputProcessing();

        console.setSizePercent(100, 20);
        console.setPositionPercent(0, 97);

        console.enableSubmitButton(true);

        console.setSubmitText("Fire!");

        console.setVisible(false);
    }

    /**
     * Requires purchaseManager to be assigned first, since install is called on it directly. Both
     * offers are entitlements, so each is owned once rather than consumed.
     */
    public static void installPurchases() {
        if (iapInstalled) {
            return;
        }
        iapInstalled = true;
        PurchaseManagerConfig config = new PurchaseManagerConfig();
        config.addOffer(new Offer().setType(OfferType.ENTITLEMENT).setIdentifier("remove_ads_sku"));
        config.addOffer(new Offer().setType(OfferType.ENTITLEMENT).setIdentifier("remove_ads_pack_sku"));
        getPurchaseManager().install(new PurchaseObserver() {
            @Override
            public void handleInstall() {
                Gdx.app.log("IAP", "Installed");
                // Observer callbacks may arrive off the render thread; posting keeps HUD updates
                // on it.
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        notifyIapInstalled(null);
                    }
                });
            }

            @Override
            public void handleInstallError(Throwable e) {
                Gdx.app.error("IAP", "Error when trying to install PurchaseManager", e);
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        notifyIapInstalled(e.getMessage());
                    }
                });
            }

            // Shared by new purchases and restores. Transactions that are not in the purchased
            // state change nothing.
            protected void processPurchase(final Transaction transaction, final boolean isRestoring) {
                Gdx.app.log("IAP", "handlePurchase: " + transaction.toString());
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        if (transaction.isPurchased()) {
                            // A fresh purchase always shows the success popup. A restore shows it
                            // only if the profile did not already have ads removed, so repeated
                            // restores stay silent.
                            if(transaction.getIdentifier().equals("remove_ads_sku")) {
                                if(!isRestoring) {
                                    getHud().sendEvent("removeAdsSuccessHandler", "show", 0, null);
                                } else if(!getSession().profile.removeAd) {
                                    getHud().sendEvent("removeAdsSuccessHandler", "show", 0, null);
                                }
                                getSession().profile.removeAd = true;
                            } else if(transaction.getIdentifier().equals("remove_ads_pack_sku")) {
                                if(!isRestoring) {
                                    // Deferred work handed to the success popup. It grants the
                                    // items at index 1 and 2 of ItemDto.getItems() in pack
                                    // quantities and then opens the claim-reward popup. It runs
                                    // only on a fresh purchase, so restores never grant the items
                                    // again.
                                    Runnable runnable = () ->{
                                        Array<ObjectMap<String, Object>> buyArgs = new Array<>();
                                        ItemDto screwItem = ItemDto.getItems().get(1);
                                        ItemDto bombItem = ItemDto.getItems().get(2);
                                        ObjectMap<String, Object> screwRewardArg = new ObjectMap<>();

                                        // The current amount is read before addItem, so the popup
                                        // receives the count from before the grant.
                                        screwRewardArg.put("CurrentAmount", getSession().inventory.remain(screwItem.id));

                                        int screwRewardQty = GameConfig.getScrewPackQty();
                                        screwRewardArg.put("Amount", screwRewardQty);
                                        screwRewardArg.put("Title", screwItem.name);
                                        screwRewardArg.put("Drawable", screwItem.resKey);

                                        buyArgs.add(screwRewardArg);
                                        getSession().inventory.addItem(screwItem.id, screwRewardQty);

                                        ObjectMap<String, Object> bombRewardArg = new ObjectMap<>();
                                        bombRewardArg.put("CurrentAmount", getSession().inventory.remain(bombItem.id));

                                        int bombRewardQty = GameConfig.getBombPackQty();
                                        // Runs when the bomb reward finishes, so the play screen
                                        // refreshes its item counts.
                                        bombRewardArg.put("RunnableEnd", (Runnable) () -> {
                                            getHud().sendEvent("playScreenHandler", "updateItem", 0, null);
                                        });
                                        bombRewardArg.put("Amount", bombRewardQty);
                                        bombRewardArg.put("Title", bombItem.name);
                                        bombRewardArg.put("Drawable", bombItem.resKey);

                                        buyArgs.add(bombRewardArg);
                                        getSession().inventory.addItem(bombItem.id, bombRewardQty);

                                        getHud().sendEvent("claimRewardHandler",
                                                "show",
                                                0, buyArgs);
                                    };
                                    getHud().sendEvent("removeAdsSuccessHandler", "show", 0, runnable);
                                } else if(!getSession().profile.removeAd) {
                                    getHud().sendEvent("removeAdsSuccessHandler", "show", 0, null);
                                }
                                getSession().profile.removeAd = true;
                            }

                            // Saved after the flag is set so the removal persists, then the menu,
                            // victory and play handlers are each told to refresh.
                            saveSession();

                            getHud().sendEvent("menuScreenHandler", "handlePurchase", 0, null);
                            getHud().sendEvent("victoryHandler", "handlePurchase", 0, null);
                            getHud().sendEvent("playScreenHandler", "handlePurchase", 0, null);
                        }
                    }
                });
            }

            @Override
            public void handlePurchase(Transaction transaction) {
                processPurchase(transaction, false);
            }

            @Override
            public void handlePurchaseCanceled() {
                Gdx.app.log("IAP", "handlePurchaseCanceled");
            }

            @Override
            public void handlePurchaseError(Throwable e) {
                Gdx.app.error("IAP", "handlePurchaseError", e);
                getHud().sendEvent("transactionFailedHandler", "show", 0, null);
            }

            @Override
            public void handleRestore(Transaction[] transactions) {
                Gdx.app.log("IAP", "handleRestore");
                // Each restored transaction goes through the restore path. A null or empty array
                // optionally shows a toast.
                if (transactions != null && transactions.length > 0) {
                    for (Transaction t : transactions) {
                        processPurchase(t, true);
                    }
                } else {
                    if (showRestoreMessages) {
                        BasePopup.showToast("Nothing to restore");
                    }
                }
            }

            @Override
            public void handleRestoreError(Throwable e) {
                Gdx.app.error("IAP", "handleRestoreError", e);
                if (showRestoreMessages) {
                    BasePopup.showToast("Error restoring purchases");
                }
            }
        }, config, true);
    }

    /**
     * The storage is stored before load starts, so saveSession works even before the session
     * arrives. The session itself is assigned only in the callback, which keeps render idle until
     * then. Sound and music are paused to match the saved settings.
     */
    public static void loadSession() {
        ((MainApp)Gdx.app.getApplicationListener()).sessionLoader = getService().getPrefs();
        ((MainApp)Gdx.app.getApplicationListener()).sessionLoader.load(session -> {
            ((MainApp)Gdx.app.getApplicationListener()).session = session;

            SoundPlayer.setSoundsPaused(!session.setting.soundOn);
            SoundPlayer.setMusicPaused(!session.setting.musicOn);

            System.gc();
        });
    }

    /**
     * In debug mode this always reports true; otherwise it reflects whether a rewarded ad is
     * ready.
     */
    public static boolean isAdsAvailable() {
        if (debugMode) {
            return true;
        }
        return getService().isRewardedReady();
    }

    public static MenuScreen getMenuScreen() {
        if (((MainApp)Gdx.app.getApplicationListener()).menuScreen == null) {
            ((MainApp)Gdx.app.getApplicationListener()).menuScreen = new MenuScreen();
        }
        return (MenuScreen) ((MainApp)Gdx.app.getApplicationListener()).menuScreen;
    }

    public static SettingsSource getService() {
        return ((MainApp)Gdx.app.getApplicationListener()).service;
    }

    public static PlayScreen getPlayScreen() {
        if (((MainApp)Gdx.app.getApplicationListener()).playScreen == null) {
            ((MainApp)Gdx.app.getApplicationListener()).playScreen = new PlayScreen();
        }
        return (PlayScreen) ((MainApp)Gdx.app.getApplicationListener()).playScreen;
    }

    public static PurchaseManager getPurchaseManager() {
        return ((MainApp)Gdx.app.getApplicationListener()).purchaseManager;
    }

    /**
     * Registers one revenue callback. Each payment divides micros by 1,000,000 and adds it to the
     * profile's running total. When custom tracking is on, it also sends a customAdRevenue event
     * with the amount, current level, new total, currency and ad format.
     */
    public static void trackAdRevenue() {
        getService().setRevenueCallback((micros, currencyCode, adFormat) -> {
            getSession().profile.totalRevenue += micros / 1000000;
            if (GameConfig.isTrackCustomRevenue()) {
                ObjectMap<String, Object> adRevenueProps = new ObjectMap<>();
                adRevenueProps.put("revenue", micros / 1000000);
                adRevenueProps.put("currentLevel", getSession().level.curLevel);
                adRevenueProps.put("totalRevenue", getSession().profile.totalRevenue);
                adRevenueProps.put("currency", currencyCode);
                adRevenueProps.put("format", adFormat);
                getService().trackEvent("customAdRevenue", adRevenueProps);
            }
        });
    }

    public static Session getSession() {
        return ((MainApp)Gdx.app.getApplicationListener()).session;
    }

    /**
     * Either runnable may be null and is then skipped; non-null ones are posted to the render
     * thread.
     */
    public static void showAdThen(Runnable doOnWatched, final Runnable doOnSkipped) {
        ResultCallback callback = new ResultCallback() {
            @Override
            public void onResult(boolean loaded) {
                if (doOnWatched != null) {
                    Gdx.app.postRunnable(doOnWatched);
                }
            }
        };
        ResultCallback onSkip = new ResultCallback() {
            @Override
            public void onResult(boolean loaded) {
                if (doOnSkipped != null) {
                    Gdx.app.postRunnable(doOnSkipped);
                }
            }
        };
        // An interstitial is shown only if ads are not removed, one is ready and the current level
        // is strictly above the fullscreen threshold. With a threshold of 5, level 5 shows no ad
        // and level 6 can.
        if (!MainApp.getSession().profile.removeAd && getService().isInterstitialReady() && MainApp.getSession().level.curLevel > GameConfig.getFullscreenLevel()) {
            getService().showInterstitial(callback, onSkip);
        } else {
            // Without an ad, both runnables are posted, the watched one first.
            callback.onResult(true);
            onSkip.onResult(true);
        }
    }

    /**
     * On WebGL the loading screen is only reset; other platforms start loading at once.
     */
    @Override
    public void create() {
        initViewport();

        loadingScreen = new LoadingScreen();
        if (Gdx.app.getType() == Application.ApplicationType.WebGL) {
            ((LoadingScreen)loadingScreen).resetState();
        } else {
            ((LoadingScreen)loadingScreen).startLoading();
        }

        showScreen(loadingScreen);
    }

    @Override
    public void dispose() {
        super.dispose();
        if (purchaseManager != null) {
            purchaseManager.dispose();
        }
    }

    @Override
    public void pause() {
        super.pause();
    }

    /**
     * Returns before any screen renders until a session exists. The console is drawn after the
     * screen so it stays on top.
     */
    @Override
    public void render() {
        if(session == null) {
            return;
        }

        super.render();

        if (console != null) {
            console.draw();
        }
    }

    /**
     * The service is told first. Scale follows height alone, so a 720-pixel-tall window gives 1.0.
     */
    @Override
    public void resize(int width, int height) {
        service.onResize();

        if(screenHeight == 0) {
            screenHeight = height;
        }
        if(screenWidth == 0) {
            screenWidth = width;
        }

        scale = (float) height / 720;
        super.resize(width, height);
    }
}
