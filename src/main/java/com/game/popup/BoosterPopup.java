/*
 * Offers a booster from a popup that the HUD shows with an event id from 1 to 4. The id picks the
 * visible BoosterItem, the price from GameConfig and the description text. The "show" event stores
 * itemIndex and price, and the later btn_ads and btn_buy events read them, so show has to arrive
 * before either button. The ad path asks MainApp for a video and finishes in onVideoResult, while
 * the coin path takes the price from the profile's money right away. Both paths open the
 * claim-reward screen with an item description, add the items to the inventory and close the
 * popup. Closing removes the popup together with its overlay, blocker and coin counter.
 */
package com.game.popup;

import com.MainApp;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.ObjectMap;
import com.core.model.dto.ItemDto;
import com.core.util.AssetLoader;
import com.core.util.SoundPlayer;
import com.core.utils.hud.assets.ActorEventListener;
import com.core.utils.hud.builder.ContainerBuilder;
import com.core.utils.hud.builder.ImageBuilder;
import com.core.utils.hud.builder.LabelBuilder;
import com.core.utils.hud.builder.PanelBuilder;
import com.core.utils.hud.HudWidget;
import com.game.level.GameConfig;

/**
 * Purchase popup for one of four boosters, chosen by the "show" event id (1 to 4). There is a free
 * ad option and, when MainApp.coinEnabled, a coin option that gives 3 items.
 */
public class BoosterPopup extends BasePopup implements ActorEventListener {
    /**
     * Booster number from the last "show" event (1 to 4), used as the key into ItemDto.getItems()
     * and the inventory.
     */
    int itemIndex;
    /**
     * Coin price set by "show" from GameConfig and checked against the profile's money on btn_buy.
     */
    int price;

    public BoosterPopup() {
        setSize(604, 655);
        setOrigin(Align.center);
        // All builders up to resetAtlas take their textures from the "ui" atlas.
        AssetLoader.useAtlas("ui");

        ImageBuilder.create().withPatch("popup", 92, 92, 87, 100)
                .withSize(getWidth(), getHeight()).withLayoutIndex(1).withParent(this).build();
        ImageBuilder.create().withPatch("title", 48, 104, 41, 57)
                .withSize(410, 101).withPositionAndIndex(0, -40, Align.top | Align.center).withParent(this).build();


        // Close button cell "hide", bound to the "hide" event in registerHandlers.
        PanelBuilder.create()
                .withBackgroundName("btn_close")
                .withPositionAndIndex(40, 25, Align.topRight).withCellName("hide").withParent(this).build();

        // Two frames sit 130 units left and right of center. The left one holds the ad reward, and
        // the right one holds the coin bundle.
        ImageBuilder.create().withPatch("boardpopup", 35, 35, 35, 35)
                .withSize(185, 185).withPositionAndIndex(-130, -20, Align.center).withCellName("frm_1").withParent(this).build();

        ImageBuilder.create().withPatch("boardpopup", 35, 35, 35, 35)
                .withSize(185, 185).withPositionAndIndex(130, -20, Align.center).withCellName("frm_2").withParent(this).build();

        // One item per booster number: 1 and 2 show booster art, 3 shows a replay icon and 4 a
        // skip icon. Only the item matching the shown id is visible.
        BoosterItem item1 = new BoosterItem("booster1", 0.9f);
        BoosterItem item2 = new BoosterItem("booster2", 0.7f);

        BoosterItem item3 = new BoosterItem("btn_replay", 1);
        BoosterItem item4 = new BoosterItem("btn_skip", 1);

        addActor(item1);
        addActor(item2);
        addActor(item3);
        addActor(item4);

        registerActor("gr_booster_1", item1);
        registerActor("gr_booster_2", item2);
        registerActor("gr_booster_3", item3);
        registerActor("gr_booster_4", item4);

        // All four items sit at the popup center, so the -130 offset in layoutItems lines up each
        // item's image with frm_1.
        item1.setPosition(getWidth() / 2, getHeight() / 2, Align.center);
        item2.setPosition(getWidth() / 2, getHeight() / 2, Align.center);
        item3.setPosition(getWidth() / 2, getHeight() / 2, Align.center);
        item4.setPosition(getWidth() / 2, getHeight() / 2, Align.center);

        // Ad button cell "btn_ads", placed under the left frame.
        PanelBuilder.create().withBackgroundPatch("btn_blue", 46, 46, 40, 53)
                .withSize(210, 95).withPositionAndIndex(-130, 100, Align.bottom | Align.center).withCellName("btn_ads")
                .addChildren(
                        ImageBuilder.create().withTexturePath("ic_ads").withPositionAndIndex(30, 5, Align.left | Align.center)
                                .withOrigin(Align.center).withScale(1.2f),
                        LabelBuilder.create().withText("Free").withPositionAndIndex(30, 13, Align.center)
                ).withParent(this).build();


        // Buy button cell "btn_buy". Its "lb_price" label is set to the current price on each
        // show.
        PanelBuilder.create().withBackgroundPatch("btn_green", 46, 46, 40, 53)
                .withSize(210, 95).withPositionAndIndex(130, 100, Align.bottom | Align.center).withCellName("btn_buy")
                .addChildren(
                        ImageBuilder.create().withTexturePath("coin").withPositionAndIndex(15, 5, Align.left | Align.center)
                                .withOrigin(Align.center).withScale(0.8f),
                        LabelBuilder.create().withText("1000").withPositionAndIndex(30, 13, Align.center).withCellName("lb_price")
                ).withParent(this).build();

        // Quantity labels match the amounts granted: X1 for the ad and X3 for the coin purchase.
        LabelBuilder.create().withText("X1").withFontScale(0.8f)
                .withPositionAndIndex(-130, -80, Align.center)
                .withCellName("lbQty_1")
                .withParent(this).build();
        LabelBuilder.create().withText("X3").withFontScale(0.8f)
                .withPositionAndIndex(130, -80, Align.center)
                .withCellName("lbQty_2")
                .withParent(this).build();

        LabelBuilder.create().withText("Get more screwdrivers to help you clear the level easily!")
                .withFontScale(0.8f).withWrap(true, 550).withPositionAndIndex(0, 170, Align.center).withParent(this)
                .withCellName("desc")
                .build();

        LabelBuilder.create().withText("SCREWDRIVERS").withFont("font_title").withFontScale(0.8f)
                .withTouchable(false).withPositionAndIndex(0, -40, Align.top | Align.center).withParent(this).withCellName("title")
                .build();
        AssetLoader.resetAtlas();
        registerHandlers();
    }

    /**
     * Runs when the claim-reward screen finishes: it asks the play screen to update item counts
     * and refreshes the coin label.
     */
    private void refreshAfterClaim() {
        MainApp.getHud().sendEvent("playScreenHandler", "updateItem", 0, null);
        updateMoney();
    }

    /**
     * Only a successful ad grants an item, 1 per view. The ad-playing flag is cleared and the
     * analytics event is logged for both outcomes.
     */
    private void onVideoResult(boolean result) {
        MainApp.getPlayScreen().setAdPlaying(false);
        if (result) {
            // The count is read before addItem, so the claim screen gets the amount from before
            // the reward.
            int before = MainApp.getSession().inventory.remain(itemIndex);
            Runnable runnable = () -> refreshAfterClaim();
            ItemDto itemDto = ItemDto.getItems().get(itemIndex);
            ObjectMap<String, Object> map = new ObjectMap<>();
            map.put("CurrentAmount", before);
            map.put("Amount", 1);
            map.put("Title", itemDto.name);
            map.put("RunnableEnd", runnable);
            map.put("Drawable", itemDto.resKey);
            map.put("ItemId", itemIndex);

            MainApp.getHud().sendEvent("claimRewardHandler", "show", 0, map);
            // The inventory grows after the claim event has been sent, and the map already holds
            // the old count.
            MainApp.getSession().inventory.addItem(itemIndex, 1);

            close();
        }

        // Logged after both success and failure, with the booster name in the "type" field.
        ItemDto itemDto = ItemDto.getItems().get(itemIndex);
        ObjectMap<String, Object> map = new ObjectMap<>();
        map.put("level", MainApp.getSession().playData.level);
        map.put("type", "buy_item_" + itemDto.name);
        map.put("itemId", itemIndex);
        map.put("result", result);

        MainApp.getService().trackEvent("videoads", map);
    }

    private void refreshAfterBuy() {
        MainApp.getHud().sendEvent("playScreenHandler", "updateItem", 0, null);

        updateMoney();
    }

    @Override
    public void onActorEvent(Actor actor, String event, int id, Object object) {
        switch (event) {
            case "locale_change":
                reloadBundle();
                break;
            // Each show re-adds the blocker to the play stage and the overlay and popup to the
            // HUD, and close removes all three again.
            case "show": {
                SoundPlayer.playSound("ui_popup_show.mp3");
                itemIndex = id;
                MainApp.getPlayScreen().stage.addActor(blocker);
                MainApp.getHud().addActor(overlay);
                MainApp.getHud().addAligned(this, Align.center);
                animateIn();
                // Loops over ids 1 to 4. Only the item whose number equals the event id stays
                // visible, and every item is laid out again for the current coin setting.
                for (int i = 1; i < 5; i++) {
                    BoosterPopup.BoosterItem booster = find("gr_booster_" + i, BoosterItem.class);
                    booster.setVisible(id == i);
                    booster.layoutItems();
                }

                boolean dual = MainApp.coinEnabled;
                // With coins enabled, the ad column moves 130 left to make room for the buy
                // column. Without coins it stays centered.
                float dx = dual ? -130 : 0;

                Actor frm1 = find("frm_1", Actor.class);
                Actor lbQty1 = find("lbQty_1", Actor.class);
                Actor btnAds = find("btn_ads", Actor.class);

                System.out.println("srcPosf");
                // With width 604 and height 655, the left frame's center is x 172, y 307.5 with
                // coins, or x 302 without.
                frm1.setPosition(getWidth() / 2 + dx, getHeight() / 2 - 20, Align.center);
                lbQty1.setPosition(getWidth() / 2 + dx, getHeight() / 2 - 80, Align.center);
                btnAds.setPosition(getWidth() / 2 + dx, 100, Align.bottom | Align.center);


                // The coin column (frame, X3 label and buy button) is shown only when coins are
                // enabled.
                find("frm_2", Actor.class).setVisible(dual);
                find("lbQty_2", Actor.class).setVisible(dual);
                find("btn_buy", Actor.class).setVisible(dual);

                updateMoney();

                String message = "";
                // Id 3, for example, sets price to GameConfig.getRetryPrice() and the replay text.
                switch (itemIndex) {
                    case 1:
                        price = GameConfig.getScrewPrice();
                        message = "Get more screwdrivers to help you clear the level easily!";
                        break;
                    case 2:
                        price = GameConfig.getBombPrice();
                        message = "Remove a metal plate!";
                        break;
                    case 3:
                        price = GameConfig.getRetryPrice();
                        message = "Replay the current level!";
                        break;
                    case 4:
                        price = GameConfig.getSkipPrice();
                        message = "Skip current level to play new level!";
                        break;
                }

                find("desc", Label.class).setText(message);
                // Path lookup into the buy button's child label.
                find("btn_buy/lb_price", Label.class).setText(price);

                break;
            }
            case "btn_ads":
                //show video ads
                if (MainApp.isAdsAvailable()) {
                    // Marks the play screen as playing an ad, and onVideoResult clears the flag
                    // when the result arrives.
                    MainApp.getPlayScreen().setAdPlaying(true);
                    MainApp.requestAd(result -> {
                        onVideoResult(result);
                    });
                } else {
                    BasePopup.showToast("Video not ready!");
                }

                break;
            case "btn_buy": {
                // With money 900 and price 1000, for example, only the toast appears and nothing
                // is deducted or granted.
                if (MainApp.getSession().profile.money < price) {
                    BasePopup.showToast("Not enough money!");
                    return;
                }
                // The money is taken before the claim screen opens. The purchase grants 3 items,
                // against 1 for an ad.
                MainApp.getSession().profile.addMoney(-price);


                int before = MainApp.getSession().inventory.remain(itemIndex);
                Runnable runnable = () -> refreshAfterBuy();
                ItemDto itemDto = ItemDto.getItems().get(itemIndex);
                ObjectMap<String, Object> map = new ObjectMap<>();
                map.put("CurrentAmount", before);
                map.put("Amount", 3);
                map.put("Title", itemDto.name);
                map.put("RunnableEnd", runnable);
                map.put("Drawable", itemDto.resKey);
                map.put("ItemId", itemIndex);

                MainApp.getHud().sendEvent("claimRewardHandler", "show", 0, map);
                MainApp.getSession().inventory.addItem(itemIndex, 3);

                close();
                break;
            }
            case "hide":
                close();
                break;
        }
    }

    @Override
    public void close() {
        // Besides removing the popup itself, close takes away the coin counter, the dimming
        // overlay and the blocker on the play stage.
        super.close();
        removeContent();
        overlay.remove();
        blocker.remove();
    }

    @Override
    public void animateIn() {
        super.animateIn();

        // Adds the coin counter to the HUD only when coins are enabled.
        showContent();

        blocker.setPosition(0, 0, Align.center);

        overlay.setPosition(0, 0, Align.center);
        // Alpha 0 makes the overlay fade in over 0.2 s each time the popup opens.
        overlay.getColor().a = 0;
        overlay.addAction(Actions.fadeIn(0.2f));
    }

    /**
     * Registers the popup under "boosterItem" and binds its three buttons to events of the same
     * names in onActorEvent. The "show" and "locale_change" events are not bound here and reach
     * the popup through the "boosterItemHandler" name.
     */
    protected void registerHandlers() {
        MainApp.getHud().registerActor("boosterItem", this);
        MainApp.getHud().registerHandler("boosterItemHandler", this);
        MainApp.getHud().bind("boosterItem/hide", "boosterItemHandler", "hide", 0, null);
        MainApp.getHud().bind("boosterItem/btn_ads", "boosterItemHandler", "btn_ads", 0, null);
        MainApp.getHud().bind("boosterItem/btn_buy", "boosterItemHandler", "btn_buy", 0, null);
    }

    /**
     * A 185 by 185 group holding one ad image "itemAds" and a three-image coin stack "itemsCoin",
     * all drawn from the same texture at the same scale.
     */
    static class BoosterItem extends HudWidget {

        public BoosterItem(String texturePath, float scale) {
            super(185, 185);
            ImageBuilder.create().withTexturePath(texturePath)
                    .withPositionAndIndex(-130, 0, 1).withScale(scale)
                    .withCellName("itemAds").withParent(this).build();

            // Three copies placed at 150, 95 and 130 to the right form the bundle shown in the
            // right frame.
            ContainerBuilder.create().withSize(getWidth(), getHeight()).withLayoutIndex(1)
                    .withCellName("itemsCoin")
                    .addChildren(
                            ImageBuilder.create().withTexturePath(texturePath)
                                    .withPositionAndIndex(150, 0, 1).withScale(scale),
                            ImageBuilder.create().withTexturePath(texturePath)
                                    .withPositionAndIndex(95, -10, 1).withScale(scale),
                            ImageBuilder.create().withTexturePath(texturePath)
                                    .withPositionAndIndex(130, -20, 1).withScale(scale)
                    ).withParent(this).build();
        }

        /**
         * Inside the 185-wide item, a dual layout puts the ad image center at 92.5 - 130 = -37.5,
         * under the left frame. Without coins it sits at 92.5, the item's center, and the coin
         * stack is hidden.
         */
        public void layoutItems() {
            boolean dual = MainApp.coinEnabled;
            float dx = dual ? -130 : 0;
            find("itemAds", Actor.class).setPosition(getWidth() / 2 + dx, getHeight() / 2, Align.center);
            find("itemsCoin", Actor.class).setVisible(dual);
        }
    }
}
