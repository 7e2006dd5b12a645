/*
 * Provides the shared base for full-screen popups and a single static toast banner on the HUD.
 * Each popup instance builds a dimming overlay, a touch blocker sized in board units and a coin
 * counter, and subclasses add or remove these around their own show and close steps. The toast is
 * built once and reused on later calls, then rebuilt when it is no longer on the current HUD. Each
 * toast call resets its text, its optional action button, its slide animation and its
 * drag-to-dismiss listener. Toast button clicks reach ToastClickHandler through a HUD binding, and
 * the handler posts the given Runnable to the render thread.
 */
package com.game.popup;

import com.MainApp;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.I18NBundle;
import com.core.util.ScreenSize;
import com.core.util.AssetLoader;
import com.core.utils.hud.assets.ActorEventListener;
import com.core.utils.hud.builder.ContainerBuilder;
import com.core.utils.hud.builder.ImageBuilder;
import com.core.utils.hud.builder.LabelBuilder;
import com.core.utils.hud.builder.PanelBuilder;
import com.core.utils.hud.builder.PlainActorBuilder;
import com.core.utils.hud.HudWidget;
import com.game.board.HoleBoardActor;

public abstract class BasePopup extends HudWidget {
    /**
     * Black image at 80% opacity covering the whole world size, used to dim what lies behind the
     * popup.
     */
    Image overlay;
    /**
     * Plain actor sized in board units rather than world pixels, because the world size is divided
     * by HoleBoardActor.pixelsPerUnit.
     */
    Actor blocker;
    /**
     * Coin counter: a board background, a coin icon named "ic" and a label named "lb" that
     * updateMoney fills with the profile's money.
     */
    HudWidget content;
    I18NBundle bundle;

    public BasePopup() {
        // The popup itself spans the whole world, and its origin is set to the center so animateIn
        // scales it from the middle.
        super(ScreenSize.getWorldWidth(), ScreenSize.getWorldHeight());
        setOrigin(Align.center);

        // The bundle is looked up from the current language setting, and reloadBundle repeats the
        // same lookup after a language change.
        bundle = MainApp.getAssetLoader().getI18nBundle(MainApp.getSession().setting.getI18nKey());
        overlay = ImageBuilder.create().withOverlay("000000", 0.8f)
                .withSize(ScreenSize.getWorldWidth(), ScreenSize.getWorldHeight())
                .build();

        blocker = PlainActorBuilder.create()
                .withSize(ScreenSize.getWorldWidth() / HoleBoardActor.pixelsPerUnit, ScreenSize.getWorldHeight() / HoleBoardActor.pixelsPerUnit)
                .build();

        content = ContainerBuilder.create()
                .withSize(190, 51)
                .addChildren(
                        ImageBuilder.create().withTexturePath("board_coin").withLayoutIndex(1),
                        ImageBuilder.create().withTexturePath("coin")
                                .withPositionAndIndex(-10, 0, 9).withScale(0.8f).withCellName("ic"),
                        LabelBuilder.create().withText("10000")
                                .withFontScale(0.9f)
                                .withPositionAndIndex(20, 6, 1).withCellName("lb")
                )
                .build();
    }

    /**
     * Turns an anchor point of the actor, shifted by ox and oy, into stage coordinates. For
     * example, an actor at x 100 with width 50 and a center anchor gives local x 125 - 100 = 25,
     * plus ox.
     */
    public static Vector2 localToStageOffset(Actor actor, float ox, float oy, int anchor) {
        return actor.localToStageCoordinates(new Vector2(actor.getX(anchor) + ox - actor.getX(), actor.getY(anchor) + oy - actor.getY()));
    }

    /**
     * Same as localToStageOffset with a zero offset.
     */
    public static Vector2 localToStageAnchor(Actor actor, int anchor) {
        return actor.localToStageCoordinates(new Vector2(actor.getX(anchor) - actor.getX(), actor.getY(anchor) - actor.getY()));
    }

    /**
     * One toast is shared by all popups in the process and reused between calls.
     */
    static HudWidget toast;


    public static void showToast(String text) {
        showToastWithAction(text, "", null);
    }


    public static void showToastWithAction(String text, String actionText, Runnable runnable) {
        // A toast left by an earlier game in this process hangs on that game's HUD.
        if (toast == null || toast.getParent() != MainApp.getHud()) {
            // The builders below resolve their textures from the "ui" atlas, and resetAtlas
            // afterwards keeps later builders from using it.
            AssetLoader.useAtlas("ui");
            toast = ContainerBuilder.create()
                    .withSize(600, 90).withPosition(0, -90).withLayoutIndex(3)
                    .withParent(MainApp.getHud())
                    .addChildren(
                            ImageBuilder.create().withPatch("boardpopup", 35, 35, 35, 35)
                                    .withSize(600, 120).withLayoutIndex(5),
                            LabelBuilder.create().withText(text).withFont("font_unstroke").withFontScale(1).withWrap(true, 400)
                                    .withPositionAndIndex(0, 20, Align.center).withCellName("lbContent"),
                            PanelBuilder.create().withBackgroundPatch("btn_green", 46, 46, 40, 53)
                                    .withSize(210, 95).withPosition(15, 15).withLayoutIndex(17).withScale(0.5f).withCellName("click")
                                    .addChild(LabelBuilder.create().withText("Click").withFontScale(0.7f)
                                            .withPosition(0, 10).withLayoutIndex(1).withCellName("lb"))
                    )
                    .build();
            AssetLoader.resetAtlas();
            // Moves the message label to x 25 inside the toast, to the right of where the action
            // button sits.
            toast.find("lbContent", Label.class).setX(25);
            // The toast is registered as "toast" so the "toast/click" path bound below can find
            // its "click" cell.
            MainApp.getHud().registerActor("toast", toast);
            MainApp.getHud().registerHandler("toastHandler", ToastClickHandler.getInstance());
        }
        // Running actions are cleared so a new call restarts the slide instead of stacking a
        // second one on the old one.
        toast.toFront();
        toast.clearActions();
        // With width 600, x becomes -300, which puts the toast's horizontal center at x 0.
        toast.setX(-toast.getWidth() / 2);
        toast.setY(MainApp.getHud().getHeight() / 2);
        // The toast slides 150 units down in 0.2 s, holds for 2 s, then slides back to its start
        // in 0.2 s, for about 2.4 s in all.
        toast.addAction(Actions.sequence(
                Actions.moveTo(toast.getX(), MainApp.getHud().getHeight() / 2 - 150, 0.2f, Interpolation.swingOut),
                Actions.delay(2.0f),
                Actions.moveTo(toast.getX(), MainApp.getHud().getHeight() / 2, 0.2f, Interpolation.swingIn)
        ));


        // The button is hidden when there is no action. The label then gets the wider 550 width
        // instead of 350.
        boolean noAction = actionText.isEmpty();
        HudWidget button = toast.find("click", HudWidget.class);
        button.setVisible(!noAction);
        toast.find("lbContent", Label.class)
                .setText(text);
        toast.find("lbContent", Label.class)
                .setWidth(noAction ? 550 : 350);
        if (!noAction) {
            // When the button already has more than one listener, the last one added is dropped
            // before bind runs again for this call.
            if (button.getListeners().size > 1)
                button.getListeners().pop();
            button.find("lb", Label.class).setText(actionText);
            // The runnable travels as the binding's object, and ToastClickHandler receives it on
            // click.
            MainApp.getHud().bind("toast/click", "toastHandler", "click", 0, runnable);
        }

        // The drag listener of an earlier call is dropped first, so only one stays on the toast.
        // An upward drag of more than 20 units dismisses the toast early.
        toast.clearListeners();
        // startY is kept per listener, and the coordinates are local to the toast.
        toast.addListener(new DragListener() {
            float startY;

            @Override
            public void dragStart(InputEvent event, float x, float y, int pointer) {
                startY = y;
                super.dragStart(event, x, y, pointer);
            }

            @Override

            public void dragStop(InputEvent event, float x, float y, int pointer) {
                // For example, a drag from y 10 to y 40 gives a distance of 30 upward, so the
                // toast slides up to the HUD height. A drag of 15, or any downward drag, leaves
                // the toast animation running.
                float distance = Math.abs(y - startY);
                if (y > startY && distance > 20) {
                    toast.clearActions();
                    toast.addAction(Actions.moveTo(toast.getX(), MainApp.getHud().getHeight(), 0.2f, Interpolation.swingIn));
                }
                super.dragStop(event, x, y, pointer);
            }
        });

    }

    public void close() {
        remove();
    }

    /**
     * Centers the popup on the HUD origin and grows it from scale 0 to 1 over 0.5 s with an
     * overshoot.
     */
    public void animateIn() {
        setPosition(0, 0, Align.center);
        setScale(0);
        addAction(Actions.scaleTo(1, 1, 0.5f, Interpolation.swingOut));
    }

    public I18NBundle getBundle() {
        return bundle;
    }

    public void removeContent() {
        content.remove();
    }

    public void reloadBundle() {
        String i18nKey = MainApp.getSession().setting.getI18nKey();
        bundle = MainApp.getAssetLoader().getI18nBundle(i18nKey);
    }

    /**
     * When MainApp.coinEnabled is false, the money counter stays hidden and is not added to the HUD.
     */
    public void showContent() {
        if (!MainApp.coinEnabled) {
            content.setVisible(false);
            return;
        } else {
            content.setVisible(true);
        }


        MainApp.getHud().addAligned(content, 1);
        // Puts the counter's top-right corner 20 units inside half the world size. A 720 by 1280
        // world, for example, gives (340, 620).
        content.setPosition(ScreenSize.getWorldWidth() / 2 - 20, ScreenSize.getWorldHeight() / 2 - 20, Align.topRight);
        // Alpha starts at 0 so fadeIn visibly fades the counter in over 0.3 s.
        content.getColor().a = 0;
        updateMoney();
        content.addAction(Actions.fadeIn(0.3f));
    }

    public void updateMoney() {
        content.find("lb", Label.class).setText(MainApp.getSession().profile.money);
    }

    /**
     * A single instance serves every toast, and the runnable to run arrives with each event.
     */
    static class ToastClickHandler implements ActorEventListener {
        static ToastClickHandler INSTANCE = new ToastClickHandler();

        public static ToastClickHandler getInstance() {
            return INSTANCE;
        }

        @Override
        public void onActorEvent(Actor actor, String event, int id, Object object) {
            if (event.equals("click")) {
                System.out.println("toast click");
                // The button ignores touches for one second after a click, so a quick double tap
                // cannot fire the runnable twice.
                actor.setTouchable(Touchable.disabled);
                actor.addAction(Actions.delay(1, Actions.touchable(Touchable.enabled)));
                // A null or non-Runnable object is skipped. Otherwise the runnable is queued with
                // postRunnable to run on the render thread.
                if (object instanceof Runnable)
                    Gdx.app.postRunnable((Runnable) object);
            }
        }
    }
}
