/*
 * Shows a full-screen popup that presents a queue of reward entries one at a time and flies reward
 * icons into a toast or a booster slot. A "show" event passed to onActorEvent fills rewardQueue
 * with either an Array of maps or a single map, then runs showReward and animateIn. A tap on the
 * ov_claim overlay comes back through onActorEvent and runs playClaimAnimation, which calls
 * flyCoins to spawn the flying icons and to schedule finishReward on the HUD. finishReward drops
 * the head of the queue and then either shows the next entry or closes the popup. The head of
 * rewardQueue is always the reward on screen, and showBar, set in showReward, decides which toast
 * later steps read from.
 */
package com.game.popup;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.core.util.AssetLoader;
import com.core.util.GUtils;
import com.core.util.Pair;
import com.core.util.ScreenSize;
import com.core.util.SoundPlayer;
import com.core.utils.hud.HudSlider;
import com.core.utils.hud.HudWidget;
import com.core.utils.hud.assets.ActorEventListener;
import com.core.utils.hud.builder.ContainerBuilder;
import com.core.utils.hud.builder.ImageBuilder;
import com.core.utils.hud.builder.LabelBuilder;
import com.core.utils.hud.builder.PanelBuilder;
import com.core.utils.hud.builder.SliderBuilder;
import com.MainApp;
import com.fx.action.custom.ActionHelper;
import com.effects.particles.factory.EffectFactory;

/**
 * Popup dùng chung cho logic nhận thưởng.
 */
public class RewardPopup extends BasePopup implements ActorEventListener {

    /**
     * Danh sách các thưởng hiện tại trong hàng đợi
     */
    Array<ObjectMap<String, Object>> rewardQueue;

    /**
     * Ảnh hiển thị item thưởng
     */
    Image rewardImage;

    /**
     * Toast dạng thanh tiến trình
     */
    HudWidget barToast;

    /**
     * Toast dạng text đơn giản
     */
    HudWidget plainToast;

    /**
     * Phản ánh toast đang hiển thị ở kiểu progress bar hay plain text
     */
    boolean showBar;

    /**
     * Khởi tạo popup reward và dựng toàn bộ layer UI cần thiết
     */
    public RewardPopup() {
        setSize(ScreenSize.getWorldWidth(), ScreenSize.getWorldHeight());
        // Origin value 1 is Align.center, so scale and rotation actions on the popup pivot around
        // the middle of the world-sized area.
        setOrigin(1);

        // Builders look up textures in the current atlas. UI elements use "ui" and the booster
        // slots use "play". resetAtlas returns to the default "ui" afterwards.
        AssetLoader.useAtlas("ui");
        // These two glow images are the ones given endless rotation at the end of the constructor.
        ImageBuilder.create().withTexturePath("win_effect").withPosition(0, 0).withLayoutIndex(1).withCellName("eff_left").withParent(this).build();
        ImageBuilder.create().withTexturePath("win_effect").withPosition(0, 0).withLayoutIndex(1).withCellName("eff_right").withParent(this).build();
        ImageBuilder.create().withTexturePath("reward_fr").withPosition(0, 0).withLayoutIndex(1).withCellName("frm").withParent(this).build();
        LabelBuilder.create().withText("Coin!").withPositionAndIndex(0, 150, 1).withParent(this).withCellName("title").build();
        LabelBuilder.create().withText("5").withPositionAndIndex(10, -100, 1).withParent(this).withCellName("lb_qty").build();
        // The empty texture path is a placeholder; showReward replaces the drawable, size and
        // scale for each reward.
        rewardImage = ImageBuilder.create().withTexturePath("").withPositionAndIndex(0, 0, 1).withOrigin(1).withCellName("reward").withParent(this).build();

        // Both toasts start at y -85, and animateIn slides them down from the HUD top. Only this
        // one is hidden here, but showReward sets the visibility of both from ShowBar before
        // either is seen.
        barToast = ContainerBuilder.create()
                .withSize(400, 85).withPosition(0, -85).withLayoutIndex(3).withParent(this).withVisible(false)
                .addChildren(
                        ImageBuilder.create().withTexturePath("toastProgressBar").withLayoutIndex(5),
                        ImageBuilder.create().withTexturePath("").withPositionAndIndex(15, 0, 9).withOrigin(9).withCellName("ic"),
                        SliderBuilder.create().withBackground("toastBarBG").withKnob("toastBarFG").withInitialValue(100)
                                .withScale(0.9f).withOrigin(1).withPositionAndIndex(-20, 0, 1).withCellName("progress"),
                        LabelBuilder.create().withText("0/0").withFont("font_unstroke")
                                .withFontScale(0.8f).withPosition(290, 5).withCellName("lbContent").withLayoutIndex(9)
                )
                .build();

        /*Toast Plain*/
        plainToast = ContainerBuilder.create()
                .withSize(200, 85).withPosition(0, -85).withLayoutIndex(3).withParent(this)
                .addChildren(
                        ImageBuilder.create().withTexturePath("toastProgress").withLayoutIndex(5),
                        ImageBuilder.create().withTexturePath("").withPositionAndIndex(15, 0, 9).withOrigin(9).withCellName("ic"),
                        LabelBuilder.create().withText("0")
                                .withFont("font_unstroke").withPosition(80, 5).withCellName("lbContent").withLayoutIndex(9)
                )
                .build();

        // The booster slots below take their textures from the "play" atlas, so the atlas has to
        // change before they are built.
        AssetLoader.useAtlas("play");
        // The slots are named item1 to item4, and that number is the same index used for the
        // reward's ItemId and for inventory.remain(i) in the "updateItem" event.
        ContainerBuilder.create().withSize(ScreenSize.getWorldWidth(), ScreenSize.getWorldHeight()).withPositionAndIndex(0, 0, 1).addChildren(
                //Item1
                PanelBuilder.create().withBackgroundName("btn_booster").withPositionAndIndex(-230, 120, 5).withVisible(true).withCellName("item1").addChildren(
                        ImageBuilder.create().withTexturePath("booster1").withPositionAndIndex(0, 10, 1),
                        ImageBuilder.create().withTexturePath("booster_plus").withPositionAndIndex(-10, -10, 20).withCellName("ic_add"),
                        ImageBuilder.create().withTexturePath("circle_count").withPositionAndIndex(-10, -10, 20).withCellName("circle"),
                        LabelBuilder.create().withText("8").withFontScale(.7f).withPositionAndIndex(52, 0, 5).withCellName("lb")
                ),
                //Item2
                PanelBuilder.create().withBackgroundName("btn_booster").withPositionAndIndex(-75, 120, 5).withVisible(true).withCellName("item2").addChildren(
                        ImageBuilder.create().withTexturePath("booster2").withPositionAndIndex(0, 10, 1),
                        ImageBuilder.create().withTexturePath("booster_plus").withPositionAndIndex(-10, -10, 20).withCellName("ic_add"),
                        ImageBuilder.create().withTexturePath("circle_count").withPositionAndIndex(-10, -10, 20).withCellName("circle"),
                        LabelBuilder.create().withText("8").withFontScale(.7f).withPositionAndIndex(52, 0, 5).withCellName("lb")
                ),
                //Item3
                PanelBuilder.create().withBackgroundName("btn_booster").withPositionAndIndex(75, 120, 5).withVisible(true).withCellName("item3").addChildren(
                        ImageBuilder.create().withTexturePath("btn_replay").withPositionAndIndex(0, 10, 1),
                        ImageBuilder.create().withTexturePath("booster_plus").withPositionAndIndex(-10, -10, 20).withCellName("ic_add"),
                        ImageBuilder.create().withTexturePath("circle_count").withPositionAndIndex(-10, -10, 20).withCellName("circle"),
                        LabelBuilder.create().withText("8").withFontScale(.7f).withPositionAndIndex(52, 0, 5).withCellName("lb")
                ),
                //Item4
                PanelBuilder.create().withBackgroundName("btn_booster").withPositionAndIndex(230, 120, 5).withVisible(true).withCellName("item4").addChildren(
                        ImageBuilder.create().withTexturePath("btn_skip").withPositionAndIndex(0, 10, 1),
                        ImageBuilder.create().withTexturePath("booster_plus").withPositionAndIndex(-10, -10, 20).withCellName("ic_add"),
                        ImageBuilder.create().withTexturePath("circle_count").withPositionAndIndex(-10, -10, 20).withCellName("circle"),
                        LabelBuilder.create().withText("8").withFontScale(.7f).withPositionAndIndex(52, 0, 5).withCellName("lb")
                )
        ).withCellName("gr_items").withParent(this).build();

        // This divider is scaled to 0 in animateIn and pops back to full size last, after the
        // title and the quantity label.
        ImageBuilder.create().withOverlay("FFFFFF", 0.5f).withSize(600, 5).withPositionAndIndex(0, 100, 1).withParent(this).withCellName("line").build();
        // This fully transparent full-screen image is the tap target that starts a claim.
        // showReward makes it touchable and playClaimAnimation disables it again, so each reward
        // gets exactly one claim per tap.
        ImageBuilder.create().withOverlay("000000", 0).withSize(ScreenSize.getWorldWidth(), ScreenSize.getWorldHeight()).withLayoutIndex(1).withParent(this).withCellName("ov_claim").build();
        // Binding happens while the builders have finished adding ov_claim to this popup, so the
        // path "claimReward/ov_claim" can resolve.
        registerEvents();
        AssetLoader.resetAtlas();
        //Animate
        Actor eff = find("eff_left", Image.class);
        // Half alpha keeps the rotating glow behind the frame faint.
        eff.getColor().a = .5f;
        // 10 degrees every 0.2 s is 50 degrees per second; the right glow turns at 40 degrees per
        // second the other way, so the two never line up.
        eff.addAction(Actions.forever(Actions.rotateBy(10, 0.2f)));
        eff = find("eff_right", Image.class);
        eff.getColor().a = .5f;
        eff.addAction(Actions.forever(Actions.rotateBy(-8, 0.2f)));
    }

    /**
     * Cập nhật progress bar khi phần thưởng rơi xuống.
     * @param oldAmount số lượng cũ
     * @param plusAmount lượng được cộng thêm
     * @param maxAmount mức tối đa
     */
    private void updateProgress(int oldAmount, int plusAmount, int maxAmount) {
        // Casting to float before dividing keeps the fraction: old 30 plus 20 of max 200 gives
        // 50/200 = 0.25, so the slider gets 25 instead of an integer 0.
        barToast.find("progress", HudSlider.class).setValue(((float) (oldAmount + plusAmount) / maxAmount) * 100, true);
    }

    /**
     * Đồng bộ label số lượng theo chuyển động của coin.
     * @param plusAmount tổng lượng cộng
     * @param lbContent label hiển thị số
     * @param oldAmount số lượng khởi điểm
     * @param maxAmount số lượng tối đa
     * @param per tỉ lệ hoàn tất
     * @param img actor của action (không dùng)
     */
    private void updateAmountLabel(int plusAmount, Label lbContent, int oldAmount, int maxAmount, float per, Actor img) {
        // per is the completion fraction passed in by the progress action. With plusAmount 20 and
        // per 0.5, amo is 10; the int cast truncates, so the label only reaches the full amount
        // when per reaches 1.
        int amo = (int) (plusAmount * per);
        if (showBar) {
            // The bar label is clamped to the maximum: old 190 plus 20 with max 200 shows
            // "200/200", not "210/200".
            lbContent.setText(GUtils.withSuffix(Math.min(oldAmount + amo, maxAmount)) + "/" + maxAmount);
        } else {
            lbContent.setText(GUtils.withSuffix(oldAmount + amo));
        }
    }

    /**
     * Lấy phần thưởng đầu tiên từ hàng đợi và thiết lập UI thông tin.
     */
    private void showReward() {
        // updateItem first makes every slot visible and refreshes its count; the loop below then
        // hides all slots except the one this reward targets, so this order matters.
        onActorEvent(null, "updateItem", 0, null);
        // Re-enabling the overlay here lets the user claim the new reward after playClaimAnimation
        // disabled it for the previous one.
        find("ov_claim", Actor.class).setTouchable(Touchable.enabled);

        // libGDX Array.first() throws on an empty array, so the queue must hold at least one entry
        // whenever this runs.
        ObjectMap<String, Object> data = rewardQueue.first();
        //ShowUI
        Label title = find("title", Label.class);
        Label lb_qty = find("lb_qty", Label.class);
        lb_qty.setVisible(true);
        rewardImage.setVisible(true);

        String slug = String.valueOf(data.get("Title", "Reward!"));
        // These casts need Integer values in the map; another numeric box type such as Long or
        // Float throws ClassCastException.
        int oldAmount = (Integer) data.get("CurrentAmount", 0);
        int maxAmount = (Integer) data.get("MaxAmount", 0);
        int plusAmount = (Integer) data.get("Amount", 0);
        // Title is treated as a bundle key when the bundle has it, and is otherwise shown as
        // literal text.
        slug = getBundle().keys().contains(slug) ? getBundle().get(slug) : slug;

        lb_qty.setText(GUtils.withSuffix(plusAmount));
        title.setText(slug);

        for (int i = 1; i <= 4; i++) {
            find("gr_items/item" + i, Actor.class).setVisible(false);
        }
        int itemId = (Integer) data.get("ItemId", 0);
        // An ItemId of 0 or less leaves every booster slot hidden, and the reward then flies to
        // the toast icon.
        if (itemId > 0) {
            find("gr_items/item" + itemId, Actor.class).setVisible(true);
        }

        // ShowBar chooses which toast is visible; exactly one of the two is shown.
        showBar = (Boolean) data.get("ShowBar", false);
        plainToast.setVisible(!showBar);
        barToast.setVisible(showBar);

        Label lbContent;
        Image img;
        if (showBar) {
            lbContent = barToast.find("lbContent", Label.class);
            img = barToast.find("ic", Image.class);
        } else {
            lbContent = plainToast.find("lbContent", Label.class);
            img = plainToast.find("ic", Image.class);
        }

        // The slider is reset to the starting fraction even when the bar toast is hidden, e.g. old
        // 50 of max 200 sets it to 25 without the true flag used in updateProgress.
        barToast.find("progress", HudSlider.class).setValue(((float) oldAmount / maxAmount) * 100, false);
        String img_slug = String.valueOf(data.get("Drawable", ""));
        // The plain toast shows just "50", while the bar toast shows "50/200".
        lbContent.setText(GUtils.withSuffix(oldAmount) + (showBar ? "/" + maxAmount : ""));

        // The region is always looked up in the "ui" atlas by the Drawable key, and the same
        // drawable is shared by the toast icon and the large reward image.
        TextureRegionDrawable drawable = new TextureRegionDrawable(MainApp.getAssetLoader().findRegion("ui", img_slug));
        img.setDrawable(drawable);
        img.setSize(drawable.getRegion().getRegionWidth(), drawable.getRegion().getRegionHeight());
        img.setOrigin(Align.center);
        img.setPosition(50, 40, 1);
        // The scale makes the icon render 50 units tall whatever the region size, e.g. a
        // 100-pixel-tall region gets scale 0.5.
        img.setScale((50f) / drawable.getRegion().getRegionHeight());

        rewardImage.setDrawable(drawable);
        rewardImage.setSize(img.getWidth(), img.getHeight());
        rewardImage.setOrigin(Align.center);
        rewardImage.setPosition(getWidth() / 2f, getHeight() / 2f, 1);
        // The large image is centred on the popup and scaled to render 90 units tall, e.g. a
        // 180-pixel region gets 0.5.
        rewardImage.setScale((90f) / drawable.getRegion().getRegionHeight());
    }

    /**
     * Bắt đầu chuỗi animation bay coin tới target tương ứng từng loại phần thưởng.
     */
    private void playClaimAnimation() {
        ObjectMap<String, Object> data = rewardQueue.first();
        // Disabling the overlay stops further taps from starting a second flight for the same
        // reward until finishReward leads back to showReward.
        find("ov_claim", Actor.class).setTouchable(Touchable.disabled);
        Actor target;
        if (showBar) {
            target = barToast.find("ic", Actor.class);
        } else {
            target = plainToast.find("ic", Actor.class);
        }
        // The default destination is the centre of the visible toast's icon, taken in stage
        // coordinates.
        Vector2 tmpVec = localToStageAnchor(target, 1);

        String img_slug = String.valueOf(data.get("Drawable", ""));
        // AmountReward is the number of flying icons and defaults to 3; RunnableEnd is optional
        // and is handed on to finishReward.
        int count = (Integer) data.get("AmountReward", 3);
        Runnable endRun = (Runnable) data.get("RunnableEnd", null);
        int itemId = (Integer) data.get("ItemId", 0);
        // A booster reward sends the icons to its slot instead of the toast, while the toast label
        // below still counts up.
        if (itemId > 0) {
            target = find("gr_items/item" + itemId, Actor.class);
            tmpVec = BasePopup.localToStageAnchor(target, 1);
        }

        rewardImage.setVisible(false);
        find("lb_qty", Label.class).setVisible(false);

        // The icons start at coordinates (0, 0). times.first() is the first icon's flight time and
        // times.second() is the delay before the collect sound.
        Pair<Float, Float> times = flyCoins(img_slug, target, count, 0, 0, tmpVec.x, tmpVec.y, endRun);
        float maxFlyTime = times.second();
        int oldValue = (Integer) data.get("CurrentAmount", 0);
        int maxValue = (Integer) data.get("MaxAmount", 0);
        int plusValue = (Integer) data.get("Amount", 0);
        float coinFlyTime = times.first();
        Label lbContent = showBar ? barToast.find("lbContent", Label.class) : plainToast.find("lbContent", Label.class);

        // After the first icon's flight time, the slider moves to the new value and the label then
        // counts up over the gap between the collect delay and that flight time, e.g. 0.75 s − 0.5
        // s = 0.25 s.
        this.addAction(Actions.sequence(
                Actions.delay(coinFlyTime),
                Actions.run(() -> updateProgress(oldValue, plusValue, maxValue)),
                ActionHelper.progress(maxFlyTime - coinFlyTime,
                        (per, actor) -> updateAmountLabel(plusValue, lbContent, oldValue, maxValue, per, actor))
        ));
    }

    /**
     * Hoàn tất phần thưởng hiện tại, gọi callback và chuẩn bị phần tiếp theo nếu có.
     * @param rewardActorEndRun callback khi animation kết thúc
     */
    private void finishReward(Runnable rewardActorEndRun) {
        // The reward's own callback runs before updateMoney, so any state it changes is already in
        // place when the money display refreshes.
        if (rewardActorEndRun != null) {
            rewardActorEndRun.run();
        }

        updateMoney();
        // The notEmpty guard keeps removeIndex from running on an empty queue.
        if (rewardQueue.notEmpty()) {
            rewardQueue.removeIndex(0);
        }

        // The head was removed first, so showReward reads the next entry; when nothing is left the
        // popup closes.
        if (rewardQueue.notEmpty()) {
            showReward();
        } else {
            close();
        }
    }

    /**
     * Điều phối sự kiện UI như cập nhật item hoặc hiển thị popup mới.
     */
    @Override
    public void onActorEvent(Actor actor, String event, int id, Object object) {
        switch (event) {
            // This event name comes from the bind in registerEvents. The "ui" atlas is selected
            // because flyCoins builds its icons by texture path through ImageBuilder, which reads
            // from the current atlas.
            case "ov_claim": {
                AssetLoader.useAtlas("ui");
                playClaimAnimation();
                AssetLoader.resetAtlas();

                break;
            }
            case "show": {
                // The blocker goes onto the play screen's stage only when that stage exists, while
                // the overlay and the popup always go onto the HUD.
                if (MainApp.getPlayScreen().stage != null) {
                    MainApp.getPlayScreen().stage.addActor(blocker);
                }

                MainApp.getHud().addActor(overlay);
                MainApp.getHud().addAligned(this, 1);
                SoundPlayer.playSound("ui_reward.mp3");
                if (object instanceof Array) {
                    // The caller's Array is used as it is, not copied, so finishReward's
                    // removeIndex empties that same Array. An empty Array makes showReward fail on
                    // first().
                    rewardQueue = (Array<ObjectMap<String, Object>>) object;
                } else {
                    rewardQueue = new Array<>();
                    rewardQueue.add((ObjectMap<String, Object>) object);
                }
                showReward();
                animateIn();
                break;
            }
            case "updateItem": {
                // For each of the 4 slots, an empty stock shows the plus icon, and a positive
                // stock shows the count circle and the number instead.
                for (int i = 1; i <= 4; i++) {
                    int amount = MainApp.getSession().inventory.remain(i);
                    find("gr_items/item" + i + "/", Actor.class).setVisible(true);
                    find("gr_items/item" + i + "/ic_add", Actor.class).setVisible(amount <= 0);
                    find("gr_items/item" + i + "/circle", Actor.class).setVisible(amount > 0);
                    find("gr_items/item" + i + "/lb", Actor.class).setVisible(amount > 0);
                    find("gr_items/item" + i + "/lb", Label.class).setText(amount);
                }
                break;
            }
        }
    }

    /**
     * Xóa popup khỏi stage khi đã xử lý xong tất cả phần thưởng.
     */
    @Override
    public void close() {
        // The popup is removed from its parent only after 0.5 s, so its fade and any action still
        // running on it get time to play, while the overlay and the blocker disappear at once.
        addAction(Actions.delay(.5f, Actions.removeActor()));
        removeContent();
        overlay.remove();
        blocker.remove();
    }

    /**
     * Kết hợp hiệu ứng cho toast và label khi popup lần đầu xuất hiện.
     */
    @Override
    public void animateIn() {
        // The popup starts fully transparent and fades in over 0.5 s, while the overlay fades in
        // faster, over 0.2 s.
        setPosition(0, 0, Align.center);
        getColor().a = 0;
        addAction(Actions.fadeIn(0.5f));
        blocker.setPosition(0, 0, Align.center);
        overlay.setPosition(0, 0, Align.center);
        overlay.getColor().a = 0f;
        overlay.addAction(Actions.fadeIn(0.2f));

        Actor img = find("reward", Actor.class);
        Actor title = find("title", Actor.class);
        Actor lb_qty = find("lb_qty", Actor.class);
        Actor line = find("line", Actor.class);

        // Both toasts start just above the HUD's top edge and slide down to 85 units below it in
        // 0.2 s with a swingOut overshoot.
        plainToast.setY(MainApp.getHud().getHeight());
        barToast.setY(MainApp.getHud().getHeight());
        title.setScale(0);
        lb_qty.setScale(0);
        line.setScale(0);

        plainToast.addAction(Actions.moveTo(plainToast.getX(), MainApp.getHud().getHeight() - 85, 0.2f, Interpolation.swingOut));
        barToast.addAction(Actions.moveTo(barToast.getX(), MainApp.getHud().getHeight() - 85, 0.2f, Interpolation.swingOut));

        // The title, the quantity and the line appear 0.07 s apart, and each scales from 0 to 1
        // over 0.2 s.
        title.addAction(Actions.delay(0.07f, Actions.scaleTo(1, 1, 0.2f)));
        lb_qty.addAction(Actions.delay(0.14f, Actions.scaleTo(1, 1, 0.2f)));
        line.addAction(Actions.delay(0.21000001f, Actions.scaleTo(1, 1, 0.2f)));
    }

    /**
     * Bay hiệu ứng những đồng coin/item reward từ toạ độ bắt đầu
     * đến actor đích tương ứng.
     * @param slug tên asset
     * @param target actor đích
     * @param count số lượng
     * @param startX toạ độ x bắt đầu
     * @param startY toạ độ y bắt đầu
     * @param x toạ độ x kết thúc
     * @param y toạ độ y kết thúc
     * @param endRun callback khi hoàn tất
     * @return thời gian bay của coin đầu tiên và thời điểm thu coin
     */
    public Pair<Float, Float> flyCoins(String slug, Actor target, int count, float startX, float startY,
                                       float x, float y, Runnable endRun) {
        // Each icon scatters to a random nearby point at 200 units per second, waits as long
        // again, and then flies to (x, y) at 1000 units per second. On arrival it pulses the
        // target, removes itself and spawns a money_tick effect.
        Vector2 rewardActorStartStage = new Vector2(startX, startY);
        Vector2 rewardActorEndStage = new Vector2(x, y);
        // Without a target, icons use scale 1; with one, they start 1.4 times the target's scale
        // and shrink to the target's scale while they scatter.
        float targetScale = target != null ? target.getScaleX() : 1;
        float scale = targetScale * 1.4f;
        float coinFlyTime = 0;
        float firstFlyTime = 0;
        float maxFlyTime = 0;
        float maxDistance = 0;
        for (int i = 0; i < count; i++) {
            Image coin = ImageBuilder.create().withTexturePath(slug).withScale(scale)
                    .withOrigin(Align.center).withPositionAndIndex(rewardActorStartStage.x, rewardActorStartStage.y, 12)
                    .withParent(MainApp.getHud()).build();

            // The scatter offset is random within ±30 × scale on each axis, e.g. up to ±42 units
            // when the scale is 1.4.
            float sx = MathUtils.random(-30 * scale, 30 * scale);
            float sy = MathUtils.random(-30 * scale, 30 * scale);
            // This is simply the length of the offset (sx, sy), e.g. an offset of (30, 40) gives
            // 50, which is a 0.25 s scatter.
            float scatterDistance = rewardActorStartStage.dst(rewardActorStartStage.cpy().set(rewardActorStartStage.x + sx, rewardActorStartStage.y + sy));
            float scatterTime = scatterDistance / 200;
            float distance = rewardActorStartStage.dst(rewardActorEndStage);
            // Start and end are the same for every icon, so every icon gets the same flight time,
            // e.g. a distance of 500 takes 0.5 s.
            coinFlyTime = distance / 1000f;

            maxDistance = scatterDistance > maxDistance ? scatterDistance : maxDistance;
            maxFlyTime = coinFlyTime > maxFlyTime ? coinFlyTime : maxFlyTime;
            // Only the first non-zero flight time is kept, since a later icon overwrites a zero.
            firstFlyTime = firstFlyTime == 0 ? coinFlyTime : firstFlyTime;

            float finalScale = targetScale;
            coin.addAction(Actions.sequence(
                    Actions.parallel(
                            Actions.moveTo(rewardActorStartStage.x + sx, rewardActorStartStage.y + sy, scatterTime),
                            Actions.scaleTo(finalScale, finalScale, scatterTime)
                    ),
                    Actions.delay(scatterTime),
                    Actions.moveToAligned(rewardActorEndStage.x, rewardActorEndStage.y, Align.center, coinFlyTime, Interpolation.smooth),
                    Actions.run(() -> {
                        // The pulse goes to 1.1 times the target's scale and back within 0.04 s in
                        // total, so that several icons arriving together each produce a visible
                        // tick.
                        if (target != null) {
                            target.addAction(Actions.sequence(
                                    Actions.scaleTo(1.1f * finalScale, 1.1f * finalScale, 0.02f),
                                    Actions.scaleTo(finalScale, finalScale, 0.02f)
                            ));
                        }
                        coin.remove();
                        EffectFactory.create("money_tick").placeIn(MainApp.getHud(), (int) x, (int) y).setLooping(false);
                    })
            ));
        }
        SoundPlayer.playSound("ui_coin_fly.mp3");
        // The finish is scheduled on the HUD, not on the popup, so it does not depend on the
        // popup's own actions. With a 0.5 s flight and a longest scatter of 50 it fires at 0.5 +
        // 0.25 + 0.5 = 1.25 s, and with a count of 0 it still fires after 0.5 s.
        MainApp.getHud().addAction(Actions.delay(maxFlyTime + (maxDistance / 200f) + 0.5f, Actions.run(() -> finishReward(endRun))));
        // With the same numbers the collect sound plays at 0.5 + 0.25 = 0.75 s, and that value
        // goes back to the caller as the second element.
        float collectDelay = coinFlyTime + (maxDistance / 200f);
        MainApp.getHud().addAction(Actions.delay(collectDelay, Actions.run(() -> SoundPlayer.playSound("ui_collect_coin.mp3"))));
        return new Pair<>(firstFlyTime, collectDelay);
    }

    /**
     * Đăng ký popup và handler cho sự kiện claim reward.
     */
    void registerEvents() {
        // The popup is registered under "claimReward", so the bound path "claimReward/ov_claim"
        // refers to its transparent overlay. The bind names the event "ov_claim", which matches
        // the case handled in onActorEvent.
        MainApp.getHud().registerActor("claimReward", this);
        MainApp.getHud().registerHandler("claimRewardHandler", this);
        MainApp.getHud().bind("claimReward/ov_claim", "claimRewardHandler", "ov_claim", 0, null);
    }
}
