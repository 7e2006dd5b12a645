/*
 * Offers one of two boosters, picked at random, in return for watching a rewarded video. The
 * constructor builds two framed slots at x -130 and 130, each with a booster image, an X1 label
 * and two counter-rotating glow images. A "show" event may carry a Float delay; after that delay,
 * showPopup attaches the blocker, overlay and popup. "random" picks the item before requesting the
 * ad. On success, onRandomResult grants the item, shows the claim-reward display and closes; it
 * tracks the ad result either way.
 */
package com.game.popup;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.ObjectMap;
import com.core.model.dto.ItemDto;
import com.core.util.AssetLoader;
import com.core.util.SoundPlayer;
import com.core.utils.hud.assets.ActorEventListener;
import com.core.utils.hud.builder.ImageBuilder;
import com.core.utils.hud.builder.LabelBuilder;
import com.core.utils.hud.builder.PanelBuilder;
import com.MainApp;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeIn;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.forever;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.rotateBy;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.run;

public class RandomItemPopup extends BasePopup implements ActorEventListener {


    public RandomItemPopup() {

        setSize(650, 750);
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
                .withPatch("boardpopup", 35, 35, 35, 35)
                .withSize(185, 185)
                .withPositionAndIndex(-130, -20, Align.center)
                .withParent(this)
                .build();

        ImageBuilder.create()
                .withPatch("boardpopup", 35, 35, 35, 35)
                .withSize(185, 185)
                .withPositionAndIndex(130, -20, Align.center)
                .withParent(this)
                .build();

        PanelBuilder.create()
                .withBackgroundName("btn_close")
                .withPositionAndIndex(40, 25, Align.topRight)
                .withCellName("hide")
                .withParent(this)
                .build();

        PanelBuilder.create()
                .withBackgroundPatch("btn_blue", 46, 46, 40, 53)
                .withSize(350, 95)
                .withPositionAndIndex(0, 90, 5)
                .addChildren(
                        ImageBuilder.create().withTexturePath("ic_ads")
                                .withOrigin(Align.center)
                                .withScale(1.5f)
                                .withPositionAndIndex(50, 5, 9),
                        LabelBuilder.create()
                                .withText("Random")
                                .withPositionAndIndex(40, 10, Align.center)
                )
                .withCellName("random")
                .withParent(this)
                .build();


        // Four glow images, two behind each slot; each pair spins in opposite directions at half
        // alpha.
        ImageBuilder.create().withTexturePath("win_effect")
                .withPosition(-130, -20)
                .withOrigin(Align.center)
                .withScale(0.4f)
                .withLayoutIndex(1)
                .withCellName("eff_l_left")
                .withTouchable(false)
                .withParent(this)
                .build();

        ImageBuilder.create().withTexturePath("win_effect")
                .withPosition(-130, -20)
                .withOrigin(Align.center)
                .withScale(0.4f)
                .withLayoutIndex(1)
                .withCellName("eff_l_right")
                .withTouchable(false)
                .withParent(this)
                .build();


        ImageBuilder.create().withTexturePath("win_effect")
                .withPosition(130, -20)
                .withOrigin(Align.center)
                .withScale(0.4f)
                .withLayoutIndex(1)
                .withCellName("eff_r_left")
                .withTouchable(false)
                .withParent(this)
                .build();


        ImageBuilder.create().withTexturePath("win_effect")
                .withPosition(130, -20)
                .withOrigin(Align.center)
                .withScale(0.4f)
                .withLayoutIndex(1)
                .withCellName("eff_r_right")
                .withTouchable(false)
                .withParent(this)
                .build();


        ImageBuilder.create().withTexturePath("booster1")
                .withPositionAndIndex(-130, 0, Align.center)
                .withScale(0.9f)
                .withParent(this)
                .build();

        ImageBuilder.create().withTexturePath("booster2")
                .withPositionAndIndex(130, 0, Align.center)
                .withScale(0.9f)
                .withParent(this)
                .build();


        LabelBuilder.create().withText("Watch the video to randomly receive one of two rewards!")
                .withFontScale(0.75f).withWrap(true, bW - 80)
                .withPositionAndIndex(0, 100, 3)
                .withCellName("desc").withParent(this).build();

        LabelBuilder.create().withText("X1")
                .withFontScale(0.8f)
                .withPositionAndIndex(-130, -80, Align.center)
                .withParent(this)
                .build();

        LabelBuilder.create().withText("X1")
                .withFontScale(0.8f)
                .withPositionAndIndex(130, -80, Align.center)
                .withParent(this)
                .build();

        Actor el = find("eff_l_left", Image.class);
        el.getColor().a = 0.5f;
        // 10 degrees per 0.2 seconds is 50 degrees per second. Its partner below turns -8 per 0.2
        // seconds, 40 degrees per second the other way, so the two glows drift against each other.
        el.addAction(forever(Actions.rotateBy(10, 0.2f)));

        el = find("eff_l_right", Image.class);
        el.getColor().a = 0.5f;
        el.addAction(forever(Actions.rotateBy(-8, 0.2f)));


        el = find("eff_r_left", Image.class);
        el.getColor().a = 0.5f;
        el.addAction(forever(Actions.rotateBy(10, 0.2f)));

        el = find("eff_r_right", Image.class);
        el.getColor().a = 0.5f;
        el.addAction(forever(Actions.rotateBy(-8, 0.2f)));


        AssetLoader.resetAtlas();
        registerHandlers();

    }

    /**
     * Runs from a delayed HUD action rather than directly, so a show with a delay puts nothing on
     * screen until the delay has passed.
     */
    private void showPopup() {
        if (MainApp.getPlayScreen().stage != null)
            MainApp.getPlayScreen().stage.addActor(blocker);
        MainApp.getHud().addActor(overlay);
        MainApp.getHud().addAligned(this, Align.center);
        animateIn();
        SoundPlayer.playSound("ui_popup_show.mp3");
    }

    /**
     * Runs as the claim display's RunnableEnd to refresh play-screen items and money.
     */
    private void onItemClaimed() {
        MainApp.getHud().sendEvent("playScreenHandler", "updateItem", 0, null);
        updateMoney();
    }


    /**
     * item is the id chosen when the ad was requested; the lambda in the "random" case captures
     * it.
     */
    private void onRandomResult(int item, boolean success) {
        // The watching flag was set before the ad request and is cleared here whatever the result.
        MainApp.getPlayScreen().setAdPlaying(false);
        if (success) {
            // The count is read before addItem below, so CurrentAmount is the amount before this
            // reward and Amount 1 is what gets added.
            int remain = MainApp.getSession().inventory.remain(item);
            Runnable onClaim = this::onItemClaimed;
            ItemDto itemDto = ItemDto.getItems().get(item);
            ObjectMap<String, Object> map = new ObjectMap<>();
            map.put("CurrentAmount", remain);
            map.put("Amount", 1);
            map.put("Title", itemDto.name);
            map.put("RunnableEnd", onClaim);
            map.put("Drawable", itemDto.resKey);
            map.put("ItemId", item);

            MainApp.getHud().sendEvent("claimRewardHandler", "show", 0, map);


            // The item is added after the claim display event has been sent.
            MainApp.getSession().inventory.addItem(item, 1);
            close();
        }

        // Tracking runs for both outcomes and reports the level, item name, id and whether the ad
        // succeeded.
        ItemDto itemDto = ItemDto.getItems().get(item);

        ObjectMap<String, Object> map = new ObjectMap<>();
        map.put("level", MainApp.getSession().playData.level);
        map.put("type", "buy_item_" + itemDto.name);
        map.put("itemId", item);
        map.put("result", success);

        MainApp.getService().trackEvent("videoads", map);

    }

    @Override
    public void onActorEvent(Actor actor, String event, int index, Object object) {
        switch (event) {
            case "random":
                // MathUtils.random(1, 2) includes both bounds, so item ids 1 and 2 are equally
                // likely. The id is fixed before the ad plays.
                int itemId = MathUtils.random(1, 2);
                if (!MainApp.isAdsAvailable()) {
                    showToast("Video not ready!");
                    return;
                }
                // The play screen is flagged before the request, and onRandomResult clears the
                // flag whatever the ad's result.
                MainApp.getPlayScreen().setAdPlaying(true);
                MainApp.requestAd((success) -> this.onRandomResult(itemId, success));
                break;
            case "locale_change":
                reloadBundle();
                break;
            case "hide":
                SoundPlayer.playSound("ui_click.mp3");
                MainApp.saveSession();
                close();
                break;
            case "show":
                // A Float event object is read as a delay in seconds. Any other object, or null,
                // means the popup shows immediately.
                float time = 0f;
                if (object instanceof Float) {
                    time = (float) object;
                }
                MainApp.getHud().addAction(
                        delay(time, run(this::showPopup))

                );
                break;
        }
    }

    @Override
    public void close() {
        // After the base close, the overlay and blocker added by showPopup are removed here.
        super.close();
        overlay.remove();
        blocker.remove();
    }

    @Override
    public void animateIn() {
        // The base entrance runs first. Then the overlay is reset to transparent and fades in over
        // 0.2 seconds on every show.
        super.animateIn();
        blocker.setPosition(0, 0, Align.center);
        overlay.setPosition(0, 0, Align.center);
        overlay.getColor().a = 0;
        overlay.addAction(fadeIn(0.2f));
    }

    protected void registerHandlers() {
        // Binds the close and Random cells under the "randomItem" name.
        MainApp.getHud().registerActor("randomItem", this);
        MainApp.getHud().registerHandler("randomItemHandler", this);
        MainApp.getHud().bind("randomItem/hide", "randomItemHandler", "hide", 0, null);
        MainApp.getHud().bind("randomItem/random", "randomItemHandler", "random", 0, null);

    }
}
