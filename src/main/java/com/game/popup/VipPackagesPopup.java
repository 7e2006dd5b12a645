/*
 * Builds a fixed-size shop popup with two purchase offers. Each offer is a container whose buy
 * panel and price label are found later by slash-joined cell paths such as "remove_ad/buy/lb". The
 * constructor lays out all actors, then registerListeners binds the close and buy cells to this
 * object as "vipPackagesHandler", so every click and external event arrives in onActorEvent.
 * "show" attaches a blocker, an overlay and the popup itself and fades in, while close detaches
 * the same three. Store data comes in through "updatePurchaseInstalled", which rewrites both price
 * labels and enables or disables each buy button.
 */
package com.game.popup;

import com.MainApp;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.pay.Information;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.core.util.AssetLoader;
import com.core.util.SoundPlayer;
import com.core.utils.hud.HudPanel;
import com.core.utils.hud.assets.ActorEventListener;
import com.core.utils.hud.builder.ContainerBuilder;
import com.core.utils.hud.builder.ImageBuilder;
import com.core.utils.hud.builder.LabelBuilder;
import com.core.utils.hud.builder.PanelBuilder;
import com.game.level.GameConfig;

public class VipPackagesPopup extends BasePopup implements ActorEventListener {

    public VipPackagesPopup() {

        this.setSize(630, 830);
        // Centring the origin makes scale and rotation applied to the popup pivot about its middle
        // rather than its lower-left corner.
        this.setOrigin(Align.center);

        // Every builder between here and resetAtlas below runs with the "ui" atlas selected;
        // images added after the reset would fall outside that span.
        AssetLoader.useAtlas("ui");

        // background
        ImageBuilder.create()
                .withPatch("popup", 92, 92, 87, 100)
                .withSize(getWidth(), getHeight())
                .withLayoutIndex(Align.center)
                .withParent(this)
                .build();


        // title
        ImageBuilder.create()
                .withPatch("title_shop", 100, 100, 0, 0)
                .withSize(530,134)
                .withPositionAndIndex(0,-75, Align.top | Align.center)
                .withParent(this)
                .build();


        // close button
        PanelBuilder.create()
                .withBackgroundName("btn_close")
                .withPositionAndIndex(-20,-35, Align.topRight)
                .withCellName("hide")
                .withParent(this)
                .build();


        // remove ads
        ContainerBuilder.create()
                .withSize(480, 250)
                .withPositionAndIndex(0,200,Align.center)
                .withCellName("remove_ad")
                .addChildren(
                        ImageBuilder.create()
                                .withPatch("board_daily", 38, 34, 63, 43)
                                .withSize(480, 250)
                                .withPositionAndIndex(0,0,Align.center),

                        ImageBuilder.create()
                                .withTexturePath("packages_1")
                                .withPositionAndIndex(20,-10,Align.left | Align.center),

                        PanelBuilder.create()
                                .withBackgroundPatch("btn_green", 46, 46, 40, 53)
                                .withSize(260, 95)
                                .withPositionAndIndex(120,10,Align.bottom | Align.center)
                                .addChild(LabelBuilder.create()
                                        .withText("Not available")
                                        .withFontScale(0.56f)
                                        .withPositionAndIndex(0,10,Align.center)
                                        .withCellName("lb"))
                                .withCellName("buy"),

                        LabelBuilder.create()
                                .withText("Remove ads")
                                .withFontScale(0.7f)
                                .withPositionAndIndex(0,0,Align.top | Align.center),

                        LabelBuilder.create()
                                .withText("Remove forced ads")
                                .withFontScale(0.6f)
                                .withWrap(true, 200)
                                .withPositionAndIndex(130,60,Align.top | Align.center)
                )
                .withParent(this)
                .build();

        // remove ads pack
        ContainerBuilder.create()
                .withSize(480, 370)
                .withPositionAndIndex(0,80,Align.bottom | Align.center)
                .withCellName("remove_ad_pack")
                .addChildren(
                        ImageBuilder.create()
                                .withPatch("board_daily1", 38, 34, 63, 43)
                                .withSize(480, 370)
                                .withLayoutIndex(Align.center),

                        ImageBuilder.create()
                                .withTexturePath("packages_2")
                                .withPositionAndIndex(30,-30,Align.left | Align.center),

                        ImageBuilder.create()
                                .withTexturePath("booster1")
                                .withPositionAndIndex(40,-10,Align.center)
                                .withScale(0.8f),

                        ImageBuilder.create()
                                .withTexturePath("booster2")
                                .withPositionAndIndex(140,-10,Align.center)
                                .withScale(0.8f),

                        PanelBuilder.create()
                                .withBackgroundPatch("btn_green", 46, 46, 40, 53)
                                .withSize(260, 95)
                                .withPositionAndIndex(120,10,Align.bottom | Align.center)
                                .addChild(LabelBuilder.create()
                                        .withText("100.000 d")
                                        .withFontScale(0.56f)
                                        .withPositionAndIndex(0,10,Align.center)
                                        .withCellName("lb"))
                                .withCellName("buy"),

                        LabelBuilder.create()
                                .withText("x" + GameConfig.getScrewPackQty())
                                .withFontScale(0.6f)
                                .withPositionAndIndex(80,0,Align.center),

                        LabelBuilder.create()
                                .withText("x" + GameConfig.getBombPackQty())
                                .withFontScale(0.6f)
                                .withPositionAndIndex(200,0,Align.center),

                        LabelBuilder.create()
                                .withText("Remove ads pack")
                                .withFontScale(0.7f)
                                .withPositionAndIndex(0,0,Align.top | Align.center),

                        LabelBuilder.create()
                                .withText("Remove forced ads")
                                .withFontScale(0.6f)
                                .withWrap(true, 200)
                                .withPositionAndIndex(130,60,Align.top | Align.center)
                )
                .withParent(this)
                .build();



        // The buy panels are found by paths relative to this popup and shrunk to 80 percent after
        // construction. The paths depend on the container cell names "remove_ad" and
        // "remove_ad_pack" plus the panel name "buy".
        find("remove_ad/buy", HudPanel.class).getActor().setScale(0.8f);
        find("remove_ad_pack/buy", HudPanel.class).getActor().setScale(0.8f);

        // This label is added after the title image, so scene2d draws the text on top of it.
        LabelBuilder.create()
                .withText("VIP PACKAGES")
                .withFontScale(1.1f)
                .withPositionAndIndex(0,-80, Align.top | Align.center)
                .withParent(this)
                .withCellName("title")
                .build();

        // Restores the atlas selection changed at the top of the constructor.
        AssetLoader.resetAtlas();

        // Runs last, so every cell named by the bind paths already exists.
        registerListeners();
    }

    /**
     * Dispatches on the event string alone. The id is ignored, and data is read only in
     * "updatePurchaseInstalled", where it supplies the logged message. An event string that
     * matches no case does nothing.
     */
    @Override
    public void onActorEvent(Actor actor, String event, int id, Object data) {

        switch (event) {

            case "show":
                SoundPlayer.playSoundId("ui_popup_show.mp3");

                // The blocker goes on the play screen's stage only when that stage exists. The
                // overlay and the popup always go onto the HUD, overlay first, so it is drawn
                // beneath the popup.
                if (MainApp.getPlayScreen().stage != null)
                    MainApp.getPlayScreen().stage.addActor(blocker);

                MainApp.getHud().addActor(overlay);
                MainApp.getHud().addAligned(this, Align.center);

                // animateIn must run after the actors are attached, because it positions the
                // blocker and overlay and starts the overlay fade.
                animateIn();
                break;

            case "hide":
                SoundPlayer.playSoundId("ui_click.mp3");
                close();
                break;

            // This case only starts the purchase for the matching product id; labels and buttons
            // change only through updatePurchaseInstalled.
            case "remove_ad":
                MainApp.getPurchaseManager().purchase("remove_ads_sku");
                break;

            case "remove_ad_pack":
                MainApp.getPurchaseManager().purchase("remove_ads_pack_sku");
                break;

            case "locale_change":
                reloadBundle();
                break;

            // Both products start as unavailable with the "Not available" text. Only a non-null
            // Information that does not equal Information.UNAVAILABLE switches a product on and
            // takes its local price string.
            case "updatePurchaseInstalled":
                System.out.println("updatePurchaseInstalled");

                Information skuRemoveAds = MainApp.getPurchaseManager().getInformation("remove_ads_sku");
                Information skuRemoveAdsPack = MainApp.getPurchaseManager().getInformation("remove_ads_pack_sku");

                boolean available1 = false;
                boolean available2 = false;

                String price1 = "Not available";
                String price2 = "Not available";

                // Example: if remove_ads_sku returns UNAVAILABLE and remove_ads_pack_sku returns
                // pricing, the first button reads "Not available" and is disabled, while the
                // second shows that price and accepts touches.
                if (skuRemoveAds != null && !skuRemoveAds.equals(Information.UNAVAILABLE)) {
                    available1 = true;
                    price1 = skuRemoveAds.getLocalPricing();
                }

                if (skuRemoveAdsPack != null && !skuRemoveAdsPack.equals(Information.UNAVAILABLE)) {
                    available2 = true;
                    price2 = skuRemoveAdsPack.getLocalPricing();
                }


                find("remove_ad/buy/lb", Label.class).setText(price1);
                find("remove_ad_pack/buy/lb", Label.class).setText(price2);

                // Touchable.disabled stops the panel and its label from receiving input, so a
                // disabled button cannot raise its bound buy event.
                find("remove_ad/buy", HudPanel.class).setTouchable(available1 ? Touchable.enabled : Touchable.disabled);
                find("remove_ad_pack/buy", HudPanel.class).setTouchable(available2 ? Touchable.enabled : Touchable.disabled);

                // The message is built and logged under the "IAP" tag each time this case runs. A
                // null data gives a fixed text, and any other value gives its string form.
                String errorMessage = data == null ? "Error instantiating the purchase system" : "" + data;
                Gdx.app.error("IAP", "errorMessage: " + errorMessage);
        }
    }

    /**
     * The base close runs first, then the overlay and blocker are detached. Calling remove on an
     * actor with no parent returns false and changes nothing.
     */
    @Override
    public void close(){
        super.close();
        overlay.remove();
        blocker.remove();
    }


    /**
     * Overlay alpha is forced to zero before the 0.2 second fade, so each show starts from
     * transparent even if an earlier fade left it opaque. Both the blocker and the overlay are
     * centred on point 0,0 of their parents.
     */
    @Override
    public void animateIn() {
        super.animateIn();
        blocker.setPosition(0,0,Align.center);
        overlay.setPosition(0,0,Align.center);
        overlay.getColor().a = 0;
        overlay.addAction(Actions.fadeIn(0.2f));
    }

    /**
     * Registers this popup under "vipPackages" so the bind paths below resolve from it. For
     * example, "vipPackages/remove_ad/buy" reaches the buy panel inside the "remove_ad" container,
     * so each path must match the cell names given in the constructor.
     */
    protected void registerListeners() {
        MainApp.getHud().registerActor("vipPackages", this);
        MainApp.getHud().registerHandler("vipPackagesHandler", this);
        MainApp.getHud().bind("vipPackages/hide", "vipPackagesHandler", "hide", 0 ,null);

        MainApp.getHud().bind("vipPackages/remove_ad/buy", "vipPackagesHandler", "remove_ad", 0 ,null);
        MainApp.getHud().bind("vipPackages/remove_ad_pack/buy", "vipPackagesHandler", "remove_ad_pack", 0 ,null);
    }
}
