/*
 * Runs the main menu: on the first render it creates any missing popups, builds the menu widget
 * tree as "menuScreen" inside the shared HUD, and registers itself as "menuScreenHandler" for the
 * menu buttons. Button presses come back through onActorEvent, which mostly forwards a "show"
 * event to a popup's handler, or switches to the play screen. show and hide only toggle the menu
 * group's visibility; show also refreshes the coin board and records lastOnline, which the loading
 * screen later uses to detect a new day. It also runs a delayed daily-reward check that keeps Play
 * disabled until it has run.
 */
package com.game.editor;

import com.MainApp;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.core.model.dto.BackgroundDto;
import com.core.util.AssetLoader;
import com.core.util.BaseScreen;
import com.core.util.LayerType;
import com.core.util.ScreenSize;
import com.core.util.SoundPlayer;
import com.core.utils.hud.HudPanel;
import com.core.utils.hud.HudWidget;
import com.core.utils.hud.assets.ActorEventListener;
import com.core.utils.hud.builder.ContainerBuilder;
import com.core.utils.hud.builder.ImageBuilder;
import com.core.utils.hud.builder.LabelBuilder;
import com.core.utils.hud.builder.PanelBuilder;
import com.core.utils.hud.builder.PlainActorBuilder;
import com.game.level.GameConfig;
import com.game.popup.DailyRewardPopup;
import com.game.popup.PassAllLevelPopup;
import com.game.popup.RandomItemPopup;
import com.game.popup.RatePopup;
import com.game.popup.RemoveAdsSuccessPopup;
import com.game.popup.RewardPopup;
import com.game.popup.SelectLevelPopup;
import com.game.popup.SettingPopup;
import com.game.popup.ShopPopup;
import com.game.popup.TimeOutPopup;
import com.game.popup.TransactionFailedPopup;
import com.game.popup.UnlockSkinPopup;
import com.game.popup.VictoryPopup;
import com.game.popup.VipPackagesPopup;

public class MenuScreen extends BaseScreen implements ActorEventListener {
    /**
     * Set on the first render so the HUD is built and bound only once.
     */
    boolean initialized;
    /**
     * True until the first show; after that, showBanner is told the banner was shown before.
     */
    boolean firstShow = true;
    /**
     * Counts taps on the hidden test_lv area; it resets to 0 when it reaches 10.
     */
    int tapCount;

    /**
     * Each popup is created only if no actor with its name is found in the HUD, so a later call
     * does not duplicate popups already built.
     */
    private void createMissingHandlers() {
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

        if (MainApp.getHud().find("test_lv", Actor.class) == null) {
            new SelectLevelPopup();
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
     * The bound paths name cells that buildUi creates, so render calls this after buildUi. Each
     * binding sends the cell's name as the event name to onActorEvent.
     */
    private void registerButtons() {
        MainApp.getHud().registerHandler("menuScreenHandler", this);
        MainApp.getHud().bind("menuScreen/btn_settings", "menuScreenHandler", "btn_settings", 0, null);
        MainApp.getHud().bind("menuScreen/btn_shop", "menuScreenHandler", "btn_shop", 0, null);
        MainApp.getHud().bind("menuScreen/btn_daily", "menuScreenHandler", "btn_daily", 0, null);
        MainApp.getHud().bind("menuScreen/btn_play", "menuScreenHandler", "btn_play", 0, null);
        MainApp.getHud().bind("menuScreen/btn_adsremove", "menuScreenHandler", "btn_adsremove", 0, null);
        MainApp.getHud().bind("menuScreen/test_lv", "menuScreenHandler", "test_lv", 0, null);
    }

    /**
     * Image and panel names resolve against the "ui" atlas until resetAtlas restores the previous
     * one.
     */
    private void buildUi() {
        AssetLoader.useAtlas("ui");
        BackgroundDto bg = BackgroundDto.getBackgrounds().get(MainApp.getSession().profile.bgId);
        HudWidget menu = ContainerBuilder.create().withSize(ScreenSize.getWorldWidth(), ScreenSize.getWorldHeight())
                .addChildren(
                        ImageBuilder.create().withTexture("background/" + bg.resKey)
                                .withLayoutIndex(1).withCellName("background"),
                        ImageBuilder.create().withTexturePath("logo")
                                .withPositionAndIndex(0, 250, 1),
                        PlainActorBuilder.create().withSize(80, 50)
                                .withPositionAndIndex(-130, 310, 1).withCellName("test_lv"),
                        PanelBuilder.create().withBackgroundName("btn_settings")
                                .withPositionAndIndex(20, 30, 10).withCellName("btn_settings"),
                        PanelBuilder.create().withBackgroundName("btn_daily").withOrigin(1).withScale(2)
                                .withPositionAndIndex(-100, -350, 1).withCellName("btn_daily"),
                        PanelBuilder.create().withBackgroundName("btn_shop").withOrigin(1).withScale(2)
                                .withPositionAndIndex(100, -350, 1).withCellName("btn_shop"),
                        PanelBuilder.create().withBackgroundName("btn_adsremove")
                                .withPositionAndIndex(20, 000, 9).withCellName("btn_adsremove")
                                .withVisible(!MainApp.getSession().profile.removeAd),
                        PanelBuilder.create().withBackgroundPatch("btn_green", 46, 46, 40, 53)
                                .withSize(350, 150).withPosition(0, -200).withLayoutIndex(1).withCellName("btn_play")
                                .addChild(LabelBuilder.create().withText("PLAY").withFontScale(2).withPosition(0, 15).withLayoutIndex(1).withCellName("lb"))
                        ,
                        ContainerBuilder.create().withSize(190, 51).withPositionAndIndex(20, 30, 18).withCellName("boardCoin").addChildren(
                                ImageBuilder.create().withTexturePath("board_coin").withLayoutIndex(1),
                                ImageBuilder.create().withTexturePath("coin").withPositionAndIndex(-10, 0, 9).withScale(0.8f).withCellName("ic"),
                                LabelBuilder.create().withText("10000").withFontScale(0.9f).withPositionAndIndex(20, 6, 1).withCellName("lb")
                        )
                ).withCellName("menuScreen").withParent(MainApp.getHud()).build();
        menu.find("btn_daily", HudPanel.class).getActor().setScale(1.5f);
        menu.find("btn_shop", HudPanel.class).getActor().setScale(1.5f);
        AssetLoader.resetAtlas();
        // Alignment 1 is libGDX's center, so the menu is centred on the origin.
        menu.setPosition(0, 0, 1);
    }

    @Override
    public void hide() {
        // Only hides the group, so the next show can reuse it without rebuilding.
        super.hide();
        Actor menuGroup = MainApp.getHud().find("menuScreen", Actor.class);
        menuGroup.setVisible(false);
    }

    @Override
    public void show() {
        // Set before the base show and then used to decide whether the coin board is visible.
        MainApp.coinEnabled = GameConfig.isCoinCompleted();
        super.show();
        boolean shownBefore = !firstShow;
        if (GameConfig.isBannerShown()) {
            // The second argument is false only on the very first show.
            MainApp.getService().showBanner(true, shownBefore);
        }
        if (firstShow) {
            firstShow = false;
        }

        Actor boardCoin = MainApp.getHud().find("menuScreen/boardCoin", Actor.class);
        boardCoin.setVisible(MainApp.coinEnabled);
        Label lbCoin = MainApp.getHud().find("menuScreen/boardCoin/lb", Label.class);
        lbCoin.setText(MainApp.getSession().profile.money);

        Actor menuGroup = MainApp.getHud().find("menuScreen", Actor.class);
        menuGroup.setVisible(true);

        long now = System.currentTimeMillis();
        // Stored on every show; goToNextScreen on the loading screen compares against it.
        MainApp.getSession().profile.lastOnline = now;
        // the play button stays disabled until the delayed daily reward check has run
        Actor play = MainApp.getHud().find("menuScreen/btn_play", Actor.class);
        play.setTouchable(Touchable.disabled);
        MainApp.getHud().addAction(Actions.delay(0.8f, Actions.run(()->{
                // Opens the daily reward at most once while showDaily is unset and no gift has
                // been claimed; Play is enabled whether or not the popup opens.
                if (!MainApp.getSession().dailyGift.showDaily && !MainApp.getSession().dailyGift.isReceiveGift) {
                    MainApp.getSession().dailyGift.showDaily = true;
                    MainApp.getHud().sendEvent("dailyRewardHandler", "show", MainApp.getSession().dailyGift.dayGift, null);
                }
                play.setTouchable(Touchable.enabled);
        })));
    }

    @Override
    public void update() {
    }

    @Override
    public void render() {
        // One-time setup in a fixed order: popups first, then the menu tree, then the bindings
        // that need it.
        if (!initialized) {
            initialized = true;
            createMissingHandlers();
            buildUi();
            registerButtons();
            // Purchases are installed only when a purchase manager exists.
            if (MainApp.getPurchaseManager() != null) {
                MainApp.installPurchases();
            }
        }

        // The HUD is added to the ui layer on every frame.
        ScreenSize.addActor(LayerType.ui, MainApp.getHud());
    }

    @Override
    public void onActorEvent(Actor actor, String eventName, int value, Object data) {
        switch (eventName) {
            case "btn_shop":
                MainApp.getHud().sendEvent("shopHandler", "show", 0, null);
                break;
            case "btn_settings":
                MainApp.getHud().sendEvent("settingHandler", "show", 0, null);
                break;
            case "btn_daily":
                MainApp.getHud().sendEvent("dailyRewardHandler", "show", MainApp.getSession().dailyGift.dayGift, null);
                break;
            case "btn_play":
                SoundPlayer.playSound("ui_click.mp3");
                goTo(MainApp.getPlayScreen());
                break;
            case "btn_adsremove":
                MainApp.getHud().sendEvent("vipPackagesHandler", "show", 0, null);
                break;
            case "test_lv":
                // ten taps on the hidden area open the level selector
                tapCount++;
                if (tapCount >= 10) {
                    tapCount = 0;
                    System.out.println("show select level");
                    MainApp.getHud().sendEvent("selectLevelHandler", "show", 0, null);
                }
                break;
            case "handlePurchase":
                // Refreshes the ads button and the banner from the removeAd flag after a purchase.
                Actor adsRemoveBtn = MainApp.getHud().find("menuScreen/btn_adsremove", Actor.class);
                adsRemoveBtn.setVisible(!MainApp.getSession().profile.removeAd);
                MainApp.getService().showBanner(!MainApp.getSession().profile.removeAd, false);
                break;
            case "changeBackground":
                // Rebuilds the background from the profile's current bgId, using the texture from
                // the asset loader.
                BackgroundDto bg = BackgroundDto.getBackgrounds().get(MainApp.getSession().profile.bgId);
                TextureRegionDrawable drawable = new TextureRegionDrawable(
                        MainApp.getAssetLoader().getTexture("background/" + bg.resKey));
                Image background = MainApp.getHud().find("menuScreen/background", Image.class);
                background.setDrawable(drawable);
                break;
        }
    }

    // number keys 1-5 zoom the view while held
    @Override
    public boolean keyDown(int keycode) {
        // Each key maps to a zoom of its digit divided by 10, e.g. NUM_3 gives 0.3. The event is
        // still passed to the base screen.
        if (keycode == Input.Keys.NUM_1) ScreenSize.setZoom(0.1f);
        if (keycode == Input.Keys.NUM_2) ScreenSize.setZoom(0.2f);
        if (keycode == Input.Keys.NUM_3) ScreenSize.setZoom(0.3f);
        if (keycode == Input.Keys.NUM_4) ScreenSize.setZoom(0.4f);
        if (keycode == Input.Keys.NUM_5) ScreenSize.setZoom(0.5f);
        return super.keyDown(keycode);
    }

    @Override
    public boolean keyUp(int keycode) {
        // Releasing any one of the five keys restores zoom 1, even if another of them is still
        // held.
        if (keycode == Input.Keys.NUM_1 || keycode == Input.Keys.NUM_2 ||
                keycode == Input.Keys.NUM_3 || keycode == Input.Keys.NUM_4 ||
                keycode == Input.Keys.NUM_5) {
            ScreenSize.setZoom(1f);
        }
        return super.keyUp(keycode);
    }
    @Override
    public void dispose() {

    }
}
