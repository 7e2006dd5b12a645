/*
 * Shows a board with one card per daily gift day, lets the player claim today's gift, and can
 * double it through a rewarded video. The constructor lays out the frame, title, close and x2
 * buttons, plus a three-column grid of day boards. A "show" event copies the session's current day
 * into dayIndex and runs "update_day_gift". That case marks earlier days as claimed and makes
 * today's board clickable only while its gift is unclaimed. Clicking the board fires "claim_gift",
 * which adds each reward to money or inventory, sends the list to the claim-reward handler and
 * marks the day received. The ad path reaches the same case through onX2Result, and close saves
 * the session.
 */
package com.game.popup;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.core.model.dto.DailyGiftDto;
import com.core.util.AssetLoader;
import com.core.util.SoundPlayer;
import com.core.utils.hud.HudList;
import com.core.utils.hud.HudWidget;
import com.core.utils.hud.assets.ActorEventListener;
import com.core.utils.hud.builder.ContainerBuilder;
import com.core.utils.hud.builder.ImageBuilder;
import com.core.utils.hud.builder.LabelBuilder;
import com.core.utils.hud.builder.PanelBuilder;
import com.core.utils.hud.builder.ScrollPaneBuilder;
import com.MainApp;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeIn;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.forever;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

public class DailyRewardPopup extends BasePopup implements ActorEventListener {


    /**
     * Set from the session on "show". claim_gift uses this field, not the event index, to choose
     * the board and the gift it grants.
     */
    int dayIndex;

    public DailyRewardPopup() {
        setSize(674, 950);
        setOrigin(Align.center);
        AssetLoader.useAtlas("ui");
        float bW = getWidth();
        float bH = getHeight();
        ImageBuilder.create()
                .withPatch("popup", 92, 92, 87, 100)
                .withSize(bW, bH)
                .withLayoutIndex(1)
                .withParent(this)
                .build();

        ImageBuilder.create()
                .withPatch("title", 48, 104, 41, 57)
                .withSize(450, 101)
                .withTouchable(false)
                .withPositionAndIndex(0, -40, 3)
                .withParent(this)
                .build();

        PanelBuilder.create()
                .withBackgroundName("btn_close")
                .withPositionAndIndex(40, 25, Align.topRight)
                .withCellName("hide")
                .withParent(this)
                .build();

        PanelBuilder.create()
                .withBackgroundPatch("btn_yellow", 46, 46, 40, 53)
                .withSize(350, 115)
                .withPositionAndIndex(0, 50, 5)
                .addChildren(
                        ImageBuilder.create().withTexturePath("ic_ads")
                                .withOrigin(Align.center)
                                .withScale(1.8f)
                                .withPositionAndIndex(40, 5, 9),
                        LabelBuilder.create()
                                .withText("x2 Reward")
                                .withPositionAndIndex(40, 13, Align.center)
                )
                .withCellName("x2_reward")
                .withParent(this)
                .build();


        // Three columns with scrolling disabled in both directions, so every day board has to fit
        // inside the 700 by 700 area.
        HudList giftList = (HudList) ScrollPaneBuilder.create()
                .withColumns(3).withSpacing(10).withScrollingDisabled(true, true)
                .withSize(700, 700)
                .withPositionAndIndex(0, 170, 5)
                .withCellName("gifts")
                .withParent(this)
                .build();

        LabelBuilder.create().withText("DAILY REWARDS")
                .withFontScale(1.3f)
                .withPositionAndIndex(0, -40, 3)
                .withParent(this).withCellName("title")
                .build();

        // Gifts are looked up by the numbers 1 through size, and each board is named gift_N after
        // that number, which is how update_day_gift and claim_gift find it. Days with id below 7
        // take one column each and later days span all three. With ids 1 to 7, the six ordinary
        // days fill two rows and day 7 takes a full row.
        for (int i = 1; i <= DailyGiftDto.getGifts().size; i++) {
            DailyGiftDto dto = DailyGiftDto.getGifts().get(i);
            if (dto.id < 7) giftList.addItem(createDayBoard(dto), "gift_" + i);
            else giftList.addSpanningCell(createDayBoard(dto), "gift_" + i, 3);

        }


        AssetLoader.resetAtlas();
        registerHandlers();
    }

    /**
     * Builds one day's card from a background, a hidden claimed background (check1), a hidden
     * check mark, the day label and a row of reward icons with quantities. Day 7 uses a 593-wide
     * board so it fills its spanning cell; other days are 174 wide, and all are 203 tall.
     */
    private HudWidget createDayBoard(DailyGiftDto day) {
        String res = "board_daily";

        int rW = 174;
        if (day.id == 7) {
            rW = 593;
            res = "board_daily1";
        }
        HudWidget daily = (HudWidget) ContainerBuilder.create()
                .withSize(rW, 203)
                .addChildren(
                        ImageBuilder.create().withPatch(res, 38, 34, 63, 43)
                                .withSize(rW, 203)
                                .withLayoutIndex(1),

                        ImageBuilder.create().withPatch("board_daily2", 38, 34, 63, 43)
                                .withSize(rW, 203).withLayoutIndex(1)
                                .withCellName("check1").withVisible(false),

                        ImageBuilder.create()
                                .withTexturePath("daily_check")
                                .withPositionAndIndex(0, 0, Align.center)
                                .withOrigin(Align.center).withScale(1.2f)
                                .withCellName("check")
                                .withVisible(false),

                        LabelBuilder.create()
                                .withText("Day " + day.id)
                                .withPositionAndIndex(0f, -10f, 3)
                ).build();

        HorizontalGroup rewardRow = new HorizontalGroup();
        rewardRow.align(Align.center).space(50);

        for (DailyGiftDto.GiftData gift : day.gift) {
            HudWidget item = (HudWidget) ContainerBuilder.create()
                    .withSize(100, 120)
                    .addChildren(
                            ImageBuilder.create().withTexturePath(gift.resKey)
                                    .withPositionAndIndex(0, 50, 5)
                                    .withCellName("ic"),
                            LabelBuilder.create().withText("x" + gift.qty)
                                    .withPositionAndIndex(0, -5, 5)
                                    .withCellName("qty")
                    ).build();

            Actor ic = item.find("ic", Actor.class);
            // Scales each icon to 70 pixels tall whatever its texture size; for example, a
            // 140-tall icon gets scale 0.5.
            float s = 70 / ic.getHeight();
            ic.setScale(s);

            rewardRow.addActor(item);


        }
        // Index 2 puts the reward row above both backgrounds but below the check mark and day
        // label, so the check draws over the rewards once claimed.
        daily.addActorAt(2, rewardRow);
        // Centered horizontally and 25 below the middle; on a 203-tall board the row's center sits
        // at y 76.5.
        rewardRow.setPosition(daily.getWidth() / 2, daily.getHeight() / 2 - 25, Align.center);
        return daily;
    }

    /**
     * Passed as RunnableEnd with every reward so that money and item counts refresh after the
     * claim display finishes.
     */
    private void refreshPlayScreen() {
        updateMoney();
        MainApp.getHud().sendEvent("playScreenHandler", "updateItem", 0, null);
    }


    /**
     * On success this sets the x2 flag in the session before re-entering claim_gift, so the
     * doubling check there sees it. The result is tracked as a "daily_x2" video ad event whether
     * the ad succeeded or not.
     */
    private void onX2Result(boolean success) {
        if (success) {
            MainApp.getSession().dailyGift.setReceiveX2(true);
            onActorEvent(null, "claim_gift", dayIndex, null);
        }
        ObjectMap<String, Object> params = new ObjectMap<>();
        params.put("type", "daily_x2");
        params.put("result", success);
        MainApp.getService().trackEvent("videoads", params);
    }

    @Override
    public void onActorEvent(Actor actor, String event, int index, Object object) {
        switch (event) {

            case "locale_change":
                reloadBundle();
                break;
            case "hide":
                SoundPlayer.playSound("ui_click.mp3");
                close();
                break;
            case "x2_reward":
                // When no ad is available, only a toast is shown and no request is made.
                if (!MainApp.isAdsAvailable()) {
                    showToast("Video not ready!");
                    return;
                }
                MainApp.requestAd(this::onX2Result);
                break;
            case "update_day_gift": {
                // Days after dayIndex are not touched here and keep their unclaimed look.
                for (int day = 1; day <= dayIndex; day++) {

                    HudWidget dB = find("gifts/gift_" + day, HudWidget.class);
                    if (dB.find("check", Actor.class) != null)
                        dB.find("check", Actor.class).setVisible(true);
                    boolean receiveX2 = MainApp.getSession().dailyGift.isReceiveX2();
                    // The x2 button is hidden once the session reports the doubled reward as
                    // received.
                    find("x2_reward", Actor.class).setVisible(!receiveX2);
                    dB.find("check1", Actor.class).setVisible(true);
                    // Actions and listeners are cleared so every board starts from a neutral state
                    // before the check below decides whether it becomes clickable again.
                    dB.clearActions();
                    dB.clearListeners();

                    // only today's unclaimed gift stays clickable and pulses
                    if (MainApp.getSession().dailyGift.getIsReceiveGift()
                            || dayIndex != day) continue;

                    if (dB.find("check", Actor.class) != null)
                        dB.find("check", Actor.class).setVisible(false);
                    boolean r11 = MainApp.getSession().dailyGift.isReceiveX2();
                    find("x2_reward", Actor.class).setVisible(!r11);
                    dB.find("check1", Actor.class).setVisible(false);

                    // The bound index is the day number. claim_gift ignores it and reads dayIndex,
                    // but the two are equal because only day == dayIndex reaches this line.
                    MainApp.getHud().bind("dailyReward/gifts/gift_" + day, "dailyRewardHandler", "claim_gift", day, null);
                    dB.addAction(
                            forever(sequence(
                                    scaleTo(1.1f, 1.1f, 0.4f, Interpolation.linear),
                                    scaleTo(1f, 1f, 0.4f, Interpolation.linear)
                            ))
                    );
                }
            }
            break;
            case "claim_gift": {
                // Applies the claimed look at once. The scale is reset to 1 because clearing the
                // pulse could otherwise leave the board anywhere between 1 and 1.1.
                HudWidget dB = find("gifts/gift_" + dayIndex, HudWidget.class);
                if (dB.find("check", Actor.class) != null)
                    dB.find("check", Actor.class).setVisible(true);

                // receiveX2 is read before receiveGift is called below, so the doubling check sees the
                // state from before this claim.
                boolean receiveX2 = MainApp.getSession().dailyGift.isReceiveX2();
                find("x2_reward", Actor.class).setVisible(!receiveX2);
                dB.find("check1", Actor.class).setVisible(true);
                dB.clearActions();
                dB.clearListeners();
                dB.setScale(1f);

                DailyGiftDto giftDay = DailyGiftDto.getGifts().get(dayIndex);
                System.out.println("gift size: " + giftDay.gift.size);
                Array<ObjectMap> rewards = new Array<>();

                for (DailyGiftDto.GiftData data : giftDay.gift) {
                    System.out.println("claim gift: " + data.name);
                    ObjectMap<String, Object> item = new ObjectMap<>();
                    // An itemId of 0 means coins, matching the addMoney branch below, so the
                    // current amount comes from profile money. Any other id reads the inventory
                    // count from before this claim.
                    if (data.itemId == 0)
                        item.put("CurrentAmount", MainApp.getSession().profile.money);
                    else
                        item.put("CurrentAmount", MainApp.getSession().inventory.remain(data.itemId));

                    int multiply = 1;
                    // Worked case for a gift of qty 100. Watching x2 before claiming gives
                    // receiveX2 true and receiveGift false, so multiply is 2 and 200 is granted in
                    // one claim. Claiming first grants 100; a later x2 then finds receiveGift true
                    // and grants another 100. Both paths total 200.
                    if (receiveX2)
                        multiply = MainApp.getSession().dailyGift.getIsReceiveGift() ? 1 : 2;

                    int itemamount = data.qty * multiply;

                    item.put("RunnableEnd", (Runnable) this::refreshPlayScreen);
                    item.put("Amount", itemamount);
                    item.put("Title", data.name);
                    item.put("Drawable", data.resKey);
                    rewards.add(item);

                    if (data.itemId == 0) {
                        System.out.println("add coin: " + itemamount);
                        MainApp.getSession().profile.addMoney(itemamount);
                    } else {
                        MainApp.getSession().inventory.addItem(data.itemId, itemamount);
                        System.out.println("add item  " + data.itemId + ":  " + itemamount);
                    }
                    // The menu coin label is refreshed inside the loop, so it shows the money
                    // total after each grant.
                    MainApp.getHud().find("menuScreen/boardCoin/lb", Label.class)
                            .setText(MainApp.getSession().profile.money);
                }
                // The whole reward list goes to the claim display in one event, and each entry
                // carries its own RunnableEnd.
                MainApp.getHud().sendEvent("claimRewardHandler", "show", 0, rewards);

                // The gift is marked received only after all its rewards have been granted and
                // shown; the day moves on with its first claim only, not with a later x2.
                if (!MainApp.getSession().dailyGift.getIsReceiveGift())
                    MainApp.getSession().dailyGift.receiveGift(dayIndex);
            }
            break;
            case "show":
                SoundPlayer.playSound("ui_popup_show.mp3");
                // The blocker goes onto the play screen stage only when that stage exists, while
                // the overlay and popup go onto the HUD.
                if (MainApp.getPlayScreen().stage != null)
                    MainApp.getPlayScreen().stage.addActor(blocker);
                MainApp.getHud().addActor(overlay);
                MainApp.getHud().addAligned(this, Align.center);
                animateIn();
                // dayIndex has to be set before update_day_gift runs, because that case loops up
                // to it.
                dayIndex = MainApp.getSession().dailyGift.dayGift;
                onActorEvent(null, "update_day_gift", dayIndex, null);
                break;
        }
    }

    @Override
    public void close() {
        super.close();
        // Saving here persists the claim and x2 flags that changed while the popup was open.
        removeContent();
        overlay.remove();
        blocker.remove();
        MainApp.saveSession();
    }

    @Override
    public void animateIn() {
        super.animateIn();
        showContent();
        blocker.setPosition(0, 0, Align.center);
        overlay.setPosition(0, 0, Align.center);
        // The overlay restarts from transparent on every show and fades in over 0.2 seconds.
        overlay.getColor().a = 0;
        overlay.addAction(fadeIn(0.2f));
    }

    protected void registerHandlers() {
        // Only the close and x2 buttons are bound here. Each day board is bound later, in
        // update_day_gift, and only when it is claimable.
        MainApp.getHud().registerActor("dailyReward", this);
        MainApp.getHud().registerHandler("dailyRewardHandler", this);
        MainApp.getHud().bind("dailyReward/hide", "dailyRewardHandler", "hide", 0, null);
        MainApp.getHud().bind("dailyReward/x2_reward", "dailyRewardHandler", "x2_reward", 0, null);

    }

}
