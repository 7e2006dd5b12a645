/*
 * Offers to unlock one background, board or bolt skin for a rewarded video, then plays a reveal
 * and hands control on. A "show" event carries an ObjectMap with the DTO to offer and a Runnable;
 * the DTO's type picks the preview picture and, after a tap on Unlock, which of three unlock paths
 * runs with its id. A successful ad unlocks and equips the skin in the session, saves, and swaps
 * the offer group for fireworks and an invisible tap catcher whose tap closes the popup. Every
 * close posts the stored Runnable to the render thread.
 */
package com.game.popup;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.ObjectMap;
import com.core.model.dto.BackgroundDto;
import com.core.model.dto.BoardDto;
import com.core.model.dto.BoltDto;
import com.core.util.AssetLoader;
import com.core.util.SoundPlayer;
import com.core.util.ScreenSize;
import com.core.utils.hud.assets.ActorEventListener;
import com.core.utils.hud.builder.ContainerBuilder;
import com.core.utils.hud.builder.ImageBuilder;
import com.core.utils.hud.builder.LabelBuilder;
import com.core.utils.hud.builder.PanelBuilder;
import com.core.utils.hud.builder.PlainActorBuilder;
import com.MainApp;
import com.effects.particles.factory.EffectFactory;

public class UnlockSkinPopup extends BasePopup implements ActorEventListener {

    /**
     * Continuation received with "show" and posted on close; it is not cleared, so a later close
     * posts the same one again unless a new "show" replaces it.
     */
    Runnable nextLevel;
    /**
     * Its runtime type, BackgroundDto, BoardDto or BoltDto, chooses the preview and the unlock
     * path; any other value keeps the "bg_shop" preview and makes Unlock do nothing.
     */
    Object shopItem;
    /**
     * Preview image whose drawable and size refreshShopImage replaces for each offered item.
     */
    Image shopImage;

    public UnlockSkinPopup() {
        setSize(650, 850);
        setOrigin(Align.center);

        AssetLoader.useAtlas("ui");

        // Everything shown before an unlock sits in this "gr_visible" group so playUnlockAnimation
        // can fade it out as one; it also gives the buttons the paths "unlockSkin/gr_visible/hide"
        // and "unlockSkin/gr_visible/unlock".
        ContainerBuilder.create()
                .withSize(getWidth(), getHeight())
                .withLayoutIndex(1)
                .addChildren(
                        ImageBuilder.create()
                                .withPatch("popup", 92, 92, 87, 100)
                                .withSize(getWidth(), getHeight())
                                .withLayoutIndex(1),

                        ImageBuilder.create()
                                .withPatch("title_shop", 100, 100, 0, 0)
                                .withSize(500, 134)
                                .withPositionAndIndex(0, -90, Align.top | Align.center),

                        ImageBuilder.create()
                                .withPatch("boardpopup", 35, 35, 35, 35)
                                .withSize(550, 480)
                                .withLayoutIndex(1),

                        PanelBuilder.create()
                                .withBackgroundName("btn_close")
                                .withPositionAndIndex(40, 25, Align.topRight)
                                .withCellName("hide"),

                        PanelBuilder.create()
                                .withBackgroundPatch("btn_blue", 46, 46, 40, 53)
                                .withSize(350, 95)
                                .withPositionAndIndex(0, 70, Align.bottom | Align.center)
                                .addChildren(
                                        ImageBuilder.create()
                                                .withTexturePath("ic_ads")
                                                .withOrigin(Align.center)
                                                .withScale(1.5f)
                                                .withPositionAndIndex(50, 5, Align.left | Align.center),
                                        LabelBuilder.create()
                                                .withText("Unlock")
                                                .withPositionAndIndex(40, 10, Align.center)
                                )
                                .withCellName("unlock"),

                        LabelBuilder.create()
                                .withText("Unlock to use new Skin")
                                .withFontScale(0.8f)
                                .withPositionAndIndex(0, 100, Align.top | Align.center)
                                .withCellName("desc"),

                        LabelBuilder.create()
                                .withText("Unlock Skin")
                                .withFontScale(1.1f)
                                .withPositionAndIndex(0, -95, Align.top | Align.center)
                                .withCellName("title")
                )
                .withCellName("gr_visible")
                .withParent(this)
                .build();

        // Message for after the unlock: hidden on every "show" and revealed by showFireworks.
        LabelBuilder.create()
                .withText("You unlocked a new skin")
                .withFontScale(1f)
                .withPositionAndIndex(0, 100, Align.top | Align.center)
                .withCellName("lv_unlock")
                .withParent(this)
                .build();

        // Two copies of the same glow texture, spun in opposite directions below.
        ImageBuilder.create()
                .withTexturePath("win_effect")
                .withPosition(0, 0)
                .withLayoutIndex(1)
                .withCellName("eff_left")
                .withTouchable(false)
                .withParent(this)
                .build();

        ImageBuilder.create()
                .withTexturePath("win_effect")
                .withPosition(0, 0)
                .withLayoutIndex(1)
                .withCellName("eff_right")
                .withTouchable(false)
                .withParent(this)
                .build();

        shopImage = ImageBuilder.create()
                .withTexturePath("screw_0_2")
                .withPositionAndIndex(0, 10, Align.center)
                .withOrigin(Align.center)
                .withScale(2f)
                .withTouchable(false)
                .withCellName("rewardSkin")
                .withParent(this)
                .build();

        // Invisible actor the size of the game world, added after the other children so that, once
        // shown after an unlock, scene2d hits it before them and its tap arrives as "ov_hide".
        PlainActorBuilder.create()
                .withSize(ScreenSize.getWorldWidth(), ScreenSize.getWorldHeight())
                .withLayoutIndex(1)
                .withParent(this)
                .withVisible(false)
                .withCellName("ov_hide")
                .build();

        Image imgEffLeft = find("eff_left", Image.class);
        // Each glow is half transparent and turns forever: 10 degrees per 0.2 seconds is 50
        // degrees a second here, and -8 per 0.2 seconds is 40 degrees a second the other way
        // below.
        imgEffLeft.getColor().a = 0.5f;
        imgEffLeft.addAction(Actions.forever(Actions.rotateBy(10f, 0.2f)));

        Image imgEffRight = find("eff_right", Image.class);
        imgEffRight.getColor().a = 0.5f;
        imgEffRight.addAction(Actions.forever(Actions.rotateBy(-8f, 0.2f)));

        AssetLoader.resetAtlas();
        registerHandlers();
    }

    /**
     * Runs from the fade sequence once the offer group has faded: it reveals the tap catcher and
     * the unlock message, then adds two particle effects.
     */
    private void showFireworks() {
        find("ov_hide", Actor.class).setVisible(true);
        find("lv_unlock", Actor.class).setVisible(true);

        Actor leftFirework = EffectFactory.create("fireWork2.p").at(-50, 0);
        // With the 650-wide popup the right effect sits at x = 650 - 50 = 600 and 30 lower than
        // the left one at -50; the rotations tilt the pair 30 degrees in opposite directions.
        Actor rightFirework = EffectFactory.create("fireWork2.p").at(getWidth() - 50, -30);
        leftFirework.setRotation(-30);
        rightFirework.setRotation(30);
        // Indices 1 and 2 put the effects just above the first child, the offer group, and below
        // every later child such as the message and preview.
        addActorAt(1, leftFirework);
        addActorAt(2, rightFirework);
    }

    private void playUnlockAnimation() {
        // Asks the shop to refresh for the new unlock; showFireworks runs only after the 0.2
        // second fade, and the final visible(false) stops the group from taking taps.
        MainApp.getHud().sendEvent("shopHandler", "updateShopData", 0, null);
        SoundPlayer.playSound("ui_reward.mp3");
        Actor grVisible = find("gr_visible", Actor.class);
        // Alpha and visibility are reset first so the fade always starts from a fully shown group.
        grVisible.getColor().a = 1;
        grVisible.setVisible(true);
        grVisible.addAction(Actions.sequence(
                Actions.fadeOut(0.2f),
                Actions.run(this::showFireworks),
                Actions.visible(false)
        ));
    }

    /**
     * Called only on the background path, so both screens learn of the newly equipped background.
     */
    private void notifyBackgroundChanged() {
        MainApp.getHud().sendEvent("menuScreenHandler", "changeBackground", 0, null);
        MainApp.getHud().sendEvent("playScreenHandler", "changeBackground", 0, null);
    }

    /**
     * Falls back to "bg_shop" when shopItem is none of the three DTO types, such as null; the
     * image then takes the region's own pixel size and is recentred at the popup's middle, keeping
     * the 2x scale set in the constructor.
     */
    private void refreshShopImage() {
        String drawName = "bg_shop";
        if (shopItem instanceof BackgroundDto bg) drawName = bg.shopDraw;
        else if (shopItem instanceof BoardDto board) drawName = board.shopDraw;
        else if (shopItem instanceof BoltDto bolt) drawName = bolt.shopDraw;

        TextureRegionDrawable drawable = new TextureRegionDrawable(MainApp.getAssetLoader().findRegion("ui", drawName));
        shopImage.setDrawable(drawable);
        shopImage.setSize(drawable.getRegion().getRegionWidth(), drawable.getRegion().getRegionHeight());
        shopImage.setOrigin(Align.center);
        shopImage.setPosition(getWidth() / 2, getHeight() / 2, Align.center);
    }

    @Override
    public void onActorEvent(Actor actor, String event, int skinId, Object value) {
        switch (event) {
            case "locale_change" -> reloadBundle();

            case "show" -> {
                if (MainApp.getPlayScreen().stage != null) {
                    MainApp.getPlayScreen().stage.addActor(blocker);
                }
                MainApp.getHud().addActor(overlay);
                MainApp.getHud().addAligned(this, 1);
                animateIn();
                SoundPlayer.playSound("in_victory.mp3");

                // The value must be an ObjectMap; a missing "dto" or "nextLevel" key leaves that
                // field null.
                ObjectMap param = (ObjectMap) value;
                shopItem = param.get("dto");
                nextLevel = (Runnable) param.get("nextLevel");

                refreshShopImage();

                // Undoes the end state of a previous unlock: offer group fully shown, tap catcher
                // and unlock message hidden.
                find("gr_visible", Actor.class).getColor().a = 1;
                find("gr_visible", Actor.class).setVisible(true);
                find("ov_hide", Actor.class).setVisible(false);
                find("lv_unlock", Actor.class).setVisible(false);
            }

            case "hide" -> {
                // Saves before closing; the close also posts the continuation.
                SoundPlayer.playSound("ui_click.mp3");
                MainApp.saveSession();
                close();
            }

            // The DTO's id travels as the int skinId argument of a re-entrant event, which the
            // unlock cases pass on to the ad callback.
            case "unlock" -> {
                if (shopItem instanceof BackgroundDto bg) {
                    onActorEvent(null, "unlock_bg", bg.id, null);
                } else if (shopItem instanceof BoardDto board) {
                    onActorEvent(null, "unlock_board", board.id, null);
                } else if (shopItem instanceof BoltDto bolt) {
                    onActorEvent(null, "unlock_bolt", bolt.id, null);
                }
            }

            case "ov_hide" -> {
                // A tap on the catcher after an unlock saves and closes, which posts the
                // continuation.
                MainApp.saveSession();
                close();
            }
            case "unlock_bg" -> {
                System.out.println("unlock bg");

                // Without a ready video the player only gets a toast and the popup stays open;
                // otherwise the captured id travels with the ad's success flag to the matching
                // callback, and the board and bolt cases below work the same way.
                if (!MainApp.isAdsAvailable()) {
                    showToast("Video not ready!");
                    return;
                }

                MainApp.requestAd(result -> onBackgroundAdUnlock(skinId, result));
            }
            case "unlock_board" -> {
                System.out.println("unlock board");

                if (!MainApp.isAdsAvailable()) {
                    showToast("Video not ready!");
                    return;
                }

                MainApp.requestAd(result -> onBoardAdUnlock(skinId, result));
            }

            case "unlock_bolt" -> {
                System.out.println("unlock bolt");

                if (!MainApp.isAdsAvailable()) {
                    showToast("Video not ready!");
                    return;
                }

                MainApp.requestAd(result -> onBoltAdUnlock(skinId, result));
            }
        }
    }

    /**
     * On success the background is unlocked, made current, announced to both screens, revealed and
     * saved; the "videoads" tracking event is sent whether or not the ad succeeded, with the
     * outcome under "result".
     */
    private void onBackgroundAdUnlock(int bgId, boolean success) {
        if (success) {
            MainApp.getSession().inventory.unlockBg(bgId);
            MainApp.getSession().profile.bgId = bgId;
            notifyBackgroundChanged();
            playUnlockAnimation();
            MainApp.saveSession();
        }

        ObjectMap<String, Object> params = new ObjectMap<>();
        params.put("type", "background_skin");
        params.put("popup", "unlock_skin");
        params.put("result", success);
        MainApp.getService().trackEvent("videoads", params);
    }

    /**
     * Same as the background callback without the screen notification; the board id becomes the
     * profile's current board.
     */
    private void onBoardAdUnlock(int boardId, boolean success) {
        if (success) {
            MainApp.getSession().inventory.unlockBoard(boardId);
            MainApp.getSession().profile.boardId = boardId;
            playUnlockAnimation();
            MainApp.saveSession();
        }

        ObjectMap<String, Object> params = new ObjectMap<>();
        params.put("type", "board_skin");
        params.put("popup", "unlock_skin");
        params.put("result", success);
        MainApp.getService().trackEvent("videoads", params);
    }

    /**
     * Bolt version of the same flow, equipping the bolt in the profile.
     */
    private void onBoltAdUnlock(int boltId, boolean success) {
        if (success) {
            MainApp.getSession().inventory.unlockBolt(boltId);
            MainApp.getSession().profile.boltId = boltId;
            playUnlockAnimation();
            MainApp.saveSession();
        }

        ObjectMap<String, Object> params = new ObjectMap<>();
        params.put("type", "bolt_skin");
        params.put("popup", "unlock_skin");
        params.put("result", success);
        MainApp.getService().trackEvent("videoads", params);
    }

    @Override
    public void close() {
        // Posting defers the continuation to a later frame on the render thread, so it runs after
        // this close has removed the popup, overlay and blocker.
        Gdx.app.postRunnable(nextLevel);

        super.close();
        overlay.remove();
        this.blocker.remove();
    }

    @Override
    public void animateIn() {
        super.animateIn();
        // Both layers are recentred and the overlay fades in from transparent over 0.2 seconds.
        blocker.setPosition(0, 0, Align.center);
        overlay.setPosition(0, 0, Align.center);
        overlay.getColor().a = 0f;
        overlay.addAction(Actions.fadeIn(0.2f));
    }

    /**
     * Buttons inside the container are addressed through it, so the close and unlock paths have
     * three parts while the catcher, a direct child, has two.
     */
    protected void registerHandlers() {
        MainApp.getHud().registerActor("unlockSkin", this);
        MainApp.getHud().registerHandler("unlockSkinHandler", this);
        MainApp.getHud().bind("unlockSkin/gr_visible/hide", "unlockSkinHandler", "hide", 0, null);
        MainApp.getHud().bind("unlockSkin/gr_visible/unlock", "unlockSkinHandler", "unlock", 0, null);
        MainApp.getHud().bind("unlockSkin/ov_hide", "unlockSkinHandler", "ov_hide", 0, null);
    }
}
