/*
 * Builds the level-complete popup, as wide as the world, and decides what follows it. "show" takes
 * a Runnable for the next level, resets the coin multiplier to 1, shows the elapsed play time and
 * switches the coin reward parts on or off by MainApp.coinEnabled. The x2 button runs a rewarded
 * ad whose result sets the multiplier and closes. On close, when a positive timer has run out
 * since MainApp.lastUpdateTime and some skin is locked, the Runnable goes to the skin-unlock
 * popup; otherwise coins are paid through the claim-reward popup, or with coins off the Runnable
 * is posted directly.
 */
package com.game.popup;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.ObjectMap;
import com.core.model.dto.BackgroundDto;
import com.core.model.dto.BoardDto;
import com.core.model.dto.BoltDto;
import com.core.util.GUtils;
import com.core.util.AssetLoader;
import com.core.util.SoundPlayer;
import com.core.util.ScreenSize;
import com.core.utils.hud.assets.ActorEventListener;
import com.core.utils.hud.builder.ContainerBuilder;
import com.core.utils.hud.builder.ImageBuilder;
import com.core.utils.hud.builder.LabelBuilder;
import com.core.utils.hud.builder.PanelBuilder;
import com.MainApp;
import com.effects.particles.factory.EffectFactory;
import com.game.level.GameConfig;

public class VictoryPopup extends BasePopup implements ActorEventListener {

    /**
     * Next-level continuation taken from "show", passed to whichever popup follows or posted
     * directly.
     */
    Runnable nextLevel;
    /**
     * Factor on the completion coins: reset to 1 by "show", set to 2 only by a successful x2 ad,
     * read in close.
     */
    int coinMultiplier = 1;

    public VictoryPopup() {
        setSize(ScreenSize.getWorldWidth(), 655);
        setOrigin(Align.center);

        AssetLoader.useAtlas("ui");

        ImageBuilder.create()
                .withPatch("title", 48, 104, 41, 57)
                .withSize(770, 200)
                .withPositionAndIndex(0, -95, Align.top | Align.center)
                .withParent(this)
                .build();

        // Its tap arrives as "continue", which closes straight away.
        PanelBuilder.create()
                .withBackgroundPatch("btn_green", 46, 46, 40, 53)
                .withSize(350, 125)
                .withPositionAndIndex(0, 50, Align.bottom | Align.center)
                .addChild(LabelBuilder.create()
                        .withText("Continue")
                        .withPositionAndIndex(0, 13, Align.center)
                )
                .withCellName("continue")
                .withParent(this)
                .build();

        // Shown by "show" only when coins are enabled; its tap starts the rewarded ad path.
        PanelBuilder.create()
                .withBackgroundPatch("btn_blue", 46, 46, 40, 53)
                .withSize(350, 125)
                .withPositionAndIndex(0, -90, Align.bottom | Align.center)
                .addChildren(
                        ImageBuilder.create()
                                .withTexturePath("ic_ads")
                                .withOrigin(Align.center)
                                .withScale(2f)
                                .withPositionAndIndex(50, 5, Align.left | Align.center),
                        LabelBuilder.create()
                                .withText("x2 Coin")
                                .withPositionAndIndex(40, 13, Align.center)
                )
                .withCellName("x2_coin")
                .withParent(this)
                .build();

        // Ads remove button
        PanelBuilder.create()
                .withBackgroundName("btn_adsremove")
                .withPositionAndIndex(-ScreenSize.getWorldWidth() / 2f + 60, ScreenSize.getWorldHeight() / 2f - 70, Align.center)
                .withCellName("btn_adsremove")
                .withVisible(!MainApp.getSession().profile.removeAd)
                .withParent(this)
                .build();

        // Picture shown instead of the reward group when coins are disabled; "show" makes exactly
        // one of the two visible.
        ImageBuilder.create()
                .withTexturePath("screw_0_2")
                .withPositionAndIndex(0,-50, Align.center)
                .withOrigin(Align.center)
                .withScale(1.5f)
                .withCellName("gr_not_coin")
                .withParent(this)
                .build();

        // Reward group, hidden until "show"; its "+" label holds the base completion amount read
        // once here, not multiplied.
        ContainerBuilder.create()
                .withSize(200, 200)
                .withPositionAndIndex(0, 100, Align.center)
                .withVisible(false)
                .withCellName("gr_coin")
                .addChildren(
                        ImageBuilder.create()
                                .withTexturePath("coin")
                                .withPositionAndIndex(30, -30, Align.center)
                                .withOrigin(Align.center)
                                .withScale(1.2f)
                                .withParent(this),
                        ImageBuilder.create()
                                .withTexturePath("coin")
                                .withPositionAndIndex(-40, -30, Align.center)
                                .withOrigin(Align.center)
                                .withScale(1.2f)
                                .withParent(this),
                        ImageBuilder.create()
                                .withTexturePath("coin")
                                .withPositionAndIndex(0, -60, Align.center)
                                .withOrigin(Align.center)
                                .withScale(1.2f)
                                .withParent(this),
                        ImageBuilder.create()
                                .withTexturePath("coin")
                                .withPositionAndIndex(-50, -170, Align.center)
                                .withParent(this),
                        LabelBuilder.create()
                                .withText("Your Reward")
                                .withFontScale(0.8f)
                                .withPositionAndIndex(0, 80, Align.center),
                        LabelBuilder.create()
                                .withText("+ " + GameConfig.getCoinCompleted())
                                .withFontScale(0.8f)
                                .withPositionAndIndex(50, -170, Align.center)
                )
                .withParent(this)
                .build();

        LabelBuilder.create()
                .withText("Congratulation!")
                .withFontScale(1.3f)
                .withPositionAndIndex(0, -90, Align.top | Align.center)
                .withParent(this)
                .withCellName("title")
                .build();

        // Empty until "show" fills it with the elapsed play time.
        LabelBuilder.create()
                .withText("")
                .withFontScale(0.7f)
                .withPositionAndIndex(0, 10, Align.top | Align.center)
                .withParent(this)
                .withCellName("total_time")
                .build();

        System.out.println("coin : " + GameConfig.getCoinCompleted());

        AssetLoader.resetAtlas();
        registerHandlers();
    }

    private void onX2CoinAdResult(boolean success) {
        // Both outcomes clear the play screen's ad flag and close, so close pays with the
        // multiplier just set: with a base of 50 a success pays 100 and a failure 50; tracking is
        // sent after closing.
        if (success) coinMultiplier = 2;

        MainApp.getPlayScreen().setAdPlaying(false);

        close();

        ObjectMap<String, Object> params = new ObjectMap<>();
        params.put("level", MainApp.getSession().playData.level);
        params.put("type", "x2_coin");
        params.put("result", success);
        MainApp.getService().trackEvent("videoads", params);
    }

    @Override
    public void onActorEvent(Actor actor, String event, int id, Object value) {
        switch (event) {
            case "handlePurchase" -> {
                // Re-reads the remove-ads flag after a purchase: once ads are removed the button
                // hides and the banner call gets false.
                boolean removeAd = MainApp.getSession().profile.removeAd;
                MainApp.getHud().find("victory/btn_adsremove", Actor.class).setVisible(!removeAd);
                MainApp.getService().showBanner(!removeAd, false);
            }

            case "btn_adsremove" -> {
                // Opens the VIP packages popup through its handler while this one stays open.
                MainApp.getHud().sendEvent("vipPackagesHandler", "show", 0, null);
            }

            case "locale_change" -> {
                reloadBundle();
            }
            case "show" -> {
                if (MainApp.getPlayScreen().stage != null) {
                    MainApp.getPlayScreen().stage.addActor(blocker);
                }
                MainApp.getHud().addActor(overlay);
                MainApp.getHud().addAligned(this, 1);
                // Exactly one of the plain picture and the reward group is visible, and the x2
                // button appears only with the reward.
                boolean isCoinEnabled = MainApp.coinEnabled;
                find("gr_not_coin", Actor.class).setVisible(!isCoinEnabled);
                find("gr_coin", Actor.class).setVisible(isCoinEnabled);
                find("x2_coin", Actor.class).setVisible(isCoinEnabled);

                animateIn();

                // Milliseconds since the session's recorded start, formatted by GUtils.msToMinutes
                // for the label.
                long totalTime = System.currentTimeMillis() - MainApp.getSession().playData.startTime;
                System.out.println("total time: " + totalTime);
                find("total_time", Label.class).setText("it took " + GUtils.msToMinutes(totalTime) + "!");

                SoundPlayer.playSound("in_victory.mp3");

                // The value must be the next-level Runnable; resetting the multiplier keeps a
                // previous level's doubling from carrying over.
                nextLevel = (Runnable) value;
                coinMultiplier = 1;

                if (GameConfig.isBannerShown()) {
                    MainApp.getService().showBanner(true, true);
                }

            }
            case "hide" -> {
                SoundPlayer.playSound("ui_click.mp3");
                MainApp.saveSession();
                close();
            }
            case "continue" -> {
                close();
            }
            case "x2_coin" -> {
                // Without a ready video only a toast appears; otherwise the play screen stays
                // flagged as playing an ad until onX2CoinAdResult clears it.
                if (!MainApp.isAdsAvailable()) {
                    showToast("Video not ready!");
                    return;
                }

                MainApp.getPlayScreen().setAdPlaying(true);

                MainApp.requestAd(this::onX2CoinAdResult);
            }


        }
    }

    @Override
    public void close() {
        float requiredTime = GameConfig.getUnlockSkinTimer();
        // Measured in milliseconds, so the timer is compared in that unit: a timer of 120000 with
        // the last update 150000 ms ago gives 150000 > 120000 and a skin is sought, while a timer
        // of 0 or less never offers one.
        float elapsedTime = System.currentTimeMillis() - MainApp.lastUpdateTime;
        boolean canShowCoin = true;

        // Once the timer has passed, offer one skin: the first locked one of the first type, in
        // shuffled order, that has any
        if (requiredTime > 0 && (elapsedTime > requiredTime)) {
            // Type 1 is backgrounds, 2 boards, 3 bolts; within a type the first locked DTO in the
            // order values() yields is offered.
            int[] skinTypes = new int[]{1, 2, 3};
            GUtils.shuffleArray(skinTypes);
            offer:
            for (int skinType : skinTypes) {
                switch (skinType) {
                    case 1 -> {
                        boolean skinPopupShown = false;
                        for (BackgroundDto dto : BackgroundDto.getBackgrounds().values()) {
                            if (!MainApp.getSession().inventory.isBgUnlock(dto.id)) {
                                ObjectMap param = new ObjectMap();
                                // The unlock popup gets both the skin and the continuation, which
                                // it posts when it closes.
                                param.put("nextLevel", nextLevel);
                                param.put("dto", dto);
                                MainApp.getHud().sendEvent("unlockSkinHandler", "show", 0, param);
                                skinPopupShown = true;
                                break;
                            }
                        }
                        // Leaves all three loops once a popup is shown and cancels the coin
                        // payout; a type with nothing locked lets the loop try the next type.
                        if (skinPopupShown) {
                            canShowCoin = false;
                            break offer;
                        }
                    }
                    case 2 -> {
                        boolean skinPopupShown = false;
                        for (BoardDto dto : BoardDto.getBoards().values()) {
                            if (!MainApp.getSession().inventory.isBoardUnlock(dto.id)) {
                                ObjectMap param = new ObjectMap();
                                param.put("nextLevel", nextLevel);
                                param.put("dto", dto);
                                MainApp.getHud().sendEvent("unlockSkinHandler", "show", 0, param);
                                skinPopupShown = true;
                                break;
                            }
                        }
                        if (skinPopupShown) {
                            canShowCoin = false;
                            break offer;
                        }
                    }
                    case 3 -> {
                        boolean skinPopupShown = false;
                        for (BoltDto dto : BoltDto.getBolts().values()) {
                            if (!MainApp.getSession().inventory.isBoltUnlock(dto.id)) {
                                ObjectMap param = new ObjectMap();
                                param.put("nextLevel", nextLevel);
                                param.put("dto", dto);
                                MainApp.getHud().sendEvent("unlockSkinHandler", "show", 0, param);
                                skinPopupShown = true;
                                break;
                            }
                        }
                        if (skinPopupShown) {
                            canShowCoin = false;
                            break offer;
                        }
                    }
                }
            }
            System.out.println("all skin is unlocked!");
        }

        if (canShowCoin) {
            if (MainApp.coinEnabled) {
                // With a base of 50 and a watched ad, amount is 100; "CurrentAmount" is read
                // before addMoney, so a balance of 300 is reported as 300 while the profile
                // already holds 400.
                int amount = GameConfig.getCoinCompleted() * coinMultiplier;

                ObjectMap p = new ObjectMap();
                p.put("CurrentAmount", MainApp.getSession().profile.money);
                p.put("RunnableEnd", nextLevel);
                p.put("Amount", amount);
                p.put("Title", "Coin");
                p.put("Drawable", "coin");
                MainApp.getSession().profile.addMoney(amount);
                MainApp.getHud().sendEvent("claimRewardHandler", "show", 0, p);
            } else {
                // With coins off the continuation is posted directly, with no reward popup.
                Gdx.app.postRunnable(nextLevel);
            }
        }

        // The base close runs only after any follow-up popup event was sent; then the content and
        // both layers are removed.
        super.close();
        removeContent();
        overlay.remove();
        this.blocker.remove();
    }

    @Override
    public void animateIn() {
        // Replaces the base animation without calling it: the popup is centred, starts at half
        // scale and transparent, then over 0.5 seconds grows with a swingOut overshoot while
        // fading in.
        setPosition(0, 0, Align.center);
        setScale(0.5f);
        getColor().a = 0f;
        addAction(Actions.parallel(
                Actions.scaleTo(1, 1, 0.5f, Interpolation.swingOut),
                Actions.fadeIn(0.5f)
        ));
        showContent();

        blocker.setPosition(0, 0, Align.center);
        overlay.setPosition(0, 0, Align.center);
        overlay.getColor().a = 0f;
        overlay.addAction(Actions.fadeIn(0.2f));

        // Each show adds a fresh pair of particle effects at child indices 1 and 2, just above the
        // first child.
        Actor leftFirework = EffectFactory.create("fireWork2.p").at(-50, 0);
        Actor rightFirework = EffectFactory.create("fireWork2.p").at(getWidth() - 50, -30);
        leftFirework.setRotation(-30);
        rightFirework.setRotation(30);
        addActorAt(1, leftFirework);
        addActorAt(2, rightFirework);

    }

    protected void registerHandlers() {
        // "victory" is also the prefix handlePurchase uses to find the ads-remove button; only the
        // three buttons are bound here, so every other case in onActorEvent needs an event sent to
        // "victoryHandler" by name.
        MainApp.getHud().registerActor("victory", this);
        MainApp.getHud().registerHandler("victoryHandler", this);
        MainApp.getHud().bind("victory/continue", "victoryHandler", "continue", 0, null);
        MainApp.getHud().bind("victory/x2_coin", "victoryHandler", "x2_coin", 0, null);
        MainApp.getHud().bind("victory/btn_adsremove", "victoryHandler", "btn_adsremove", 0, null);
    }
}
