/*
 * Runs the settings dialog. Three switches write music, sound and vibration choices into the
 * session settings, and buttons restore purchases, return to the menu or replay the current level
 * after an ad. All elements are built once in the constructor. Each show event syncs the switches
 * from the session and, from the int sent with show, decides which buttons appear and where the
 * switch group and separator sit. registerHandlers maps each cell path to an event name, and
 * onActorEvent acts on those names, with hide saving the session before it closes.
 */
package com.game.popup;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.ObjectMap;
import com.core.util.AssetLoader;
import com.core.util.SoundPlayer;
import com.core.utils.hud.HudWidget;
import com.core.utils.hud.assets.ActorEventListener;
import com.core.utils.hud.builder.CheckBoxBuilder;
import com.core.utils.hud.builder.ContainerBuilder;
import com.core.utils.hud.builder.ImageBuilder;
import com.core.utils.hud.builder.LabelBuilder;
import com.core.utils.hud.builder.PanelBuilder;
import com.MainApp;

/**
 * Settings dialog: audio toggles and restore-purchases, plus home and retry buttons that appear
 * only when the popup is opened with fromPlayScreen 1.
 */
public class SettingPopup extends BasePopup implements ActorEventListener {

    public SettingPopup() {
        setSize(604, 680);
        setOrigin(Align.center);


        // Every builder below runs between useAtlas("ui") and resetAtlas(), so elements that need
        // the ui atlas must be built inside this span.
        AssetLoader.useAtlas("ui");

        ImageBuilder.create().withPatch("popup", 92, 92, 87, 100)
                .withSize(getWidth(), getHeight())
                .withLayoutIndex(1)
                .withParent(this)
                .build();

        ImageBuilder.create().withPatch("title", 48, 104, 41, 57)
                .withSize(350, 101)
                .withPositionAndIndex(0, -40, Align.center | Align.top)
                .withParent(this)
                .build();

        PanelBuilder.create()
                .withBackgroundPatch("btn_blue", 46, 46, 40, 53)
                .withSize(210, 95)
                .withPositionAndIndex(-120, 185, Align.center | Align.bottom)
                .addChild(LabelBuilder.create().withText("HOME").withPositionAndIndex(0, 13, Align.center))
                .withCellName("home")
                .withParent(this)
                .build();

        PanelBuilder.create()
                .withBackgroundPatch("btn_green", 46, 46, 40, 53)
                .withSize(210, 95)
                .withPositionAndIndex(120, 185, Align.center | Align.bottom)
                .addChild(LabelBuilder.create().withText("RETRY").withPositionAndIndex(0, 13, Align.center))
                .withCellName("retry")
                .withParent(this)
                .build();

        PanelBuilder.create()
                .withBackgroundPatch("btn_yellow", 46, 46, 40, 53)
                .withSize(450, 95)
                .withPositionAndIndex(0, 90, Align.center | Align.bottom)
                .addChildren(
                        ImageBuilder.create()
                                .withTexturePath("ic_ads")
                                .withOrigin(Align.center)
                                .withScale(1.8f)

                                .withPositionAndIndex(50f, 5, Align.center | Align.left),
                        LabelBuilder.create()
                                .withText("Skip Level")
                                .withPositionAndIndex(40f, 13, Align.center)
                )
                .withCellName("skiplv")
                .withParent(this)
                .build();


        PanelBuilder.create()
                .withBackgroundPatch("btn_green", 46, 46, 40, 53)
                .withSize(350, 95)
                .withPositionAndIndex(0, 80, Align.center | Align.bottom)
                .addChild(LabelBuilder.create().withText("Restore Purchased").withFontScale(0.65f).withPositionAndIndex(0, 13, Align.center))
                .withCellName("restore")
                .withParent(this)
                .build();

        // Separator line. Show moves it up or down according to fromPlayScreen.
        ImageBuilder.create()
                .withTexturePath("linedot")
                .withPositionAndIndex(0f, -90, Align.center)
                .withScale(0.7f)
                .withCellName("linedot")
                .withParent(this)
                .build();


        // Align.top + Align.right equals their bitwise OR (2 + 16 = 18), so the close button is
        // pinned to the top-right corner.
        PanelBuilder.create().withBackgroundName("btn_close")
                .withParent(this)
                .withPositionAndIndex(40, 25f, Align.top + Align.right)
                .withCellName("hide")
                .build();


        LabelBuilder.create()
                .withText("SETTINGS")
                .withFontScale(1.3f)
                .withTouchable(false)
                .withPositionAndIndex(0, -45, Align.center | Align.top)
                .withParent(this)
                .withCellName("title")
                .build();

        // Switch group. Each label and its checkbox share the 90 offset, the label aligned left
        // and the box aligned right, with the box 5 lower than its label. Cells inside are reached
        // as gr_switch/music, gr_switch/sound and gr_switch/vibration, both by find in show and by
        // the bindings.
        HudWidget hudWidget = (HudWidget) ContainerBuilder.create()
                .withSize(600,300)
                .withPositionAndIndex(0f, 0f, Align.center)
                .addChildren(
                        LabelBuilder.create()
                                .withText("MUSIC")
                                .withFont("font_unstroke")
                                .withPositionAndIndex(90f, 160, Align.center | Align.left)
                                .withCellName("lb_music"),
                        LabelBuilder.create()
                                .withText("SOUND")
                                .withFont("font_unstroke")
                                .withPositionAndIndex(90f, 75f, Align.center | Align.left)
                                .withCellName("lb_sound"),
                        LabelBuilder.create()
                                .withText("VIBRATION")
                                .withFont("font_unstroke")
                                .withPositionAndIndex(90f, -10, Align.center | Align.left)
                                .withCellName("lb_vibration"),

                        CheckBoxBuilder.create()
                                .withCheckboxOn("btn_on")
                                .withCheckboxOff("btn_off")
                                .withPositionAndIndex(90f, 155, Align.center | Align.right)
                                .withCellName("music"),
                        CheckBoxBuilder.create()
                                .withCheckboxOn("btn_on")
                                .withCheckboxOff("btn_off")
                                .withPositionAndIndex(90f, 70f, Align.center | Align.right)
                                .withCellName("sound"),
                        CheckBoxBuilder.create()
                                .withCheckboxOn("btn_on")
                                .withCheckboxOff("btn_off")
                                .withPositionAndIndex(90f, -15, Align.center | Align.right)
                                .withCellName("vibration")
                )
                .withCellName("gr_switch")
                .withParent(this)
                .build();


        AssetLoader.resetAtlas();
        // childrenOnly makes the 600 by 300 group ignore hits itself while its checkboxes still
        // receive them, so taps on its empty area reach the actors below it.
        hudWidget.setTouchable(Touchable.childrenOnly);
        registerHandlers();
    }

    @Override
    public void onActorEvent(Actor actor, String eventName, int fromPlayScreen, Object params) {
        switch (eventName) {

            case "show":
                if (MainApp.getPlayScreen().stage != null) {
                    MainApp.getPlayScreen().stage.addActor(blocker);
                }
                MainApp.getHud().addActor(overlay);
                MainApp.getHud().addAligned(this, Align.center);
                animateIn();

                // The checkboxes are synced to the saved settings every time the popup is shown.
                CheckBox soundCb = find("gr_switch/sound", CheckBox.class);
                soundCb.setChecked(MainApp.getSession().setting.soundOn);
                CheckBox musicCb = find("gr_switch/music", CheckBox.class);
                musicCb.setChecked(MainApp.getSession().setting.musicOn);
                CheckBox vibrationCb = find("gr_switch/vibration", CheckBox.class);
                vibrationCb.setChecked(MainApp.getSession().setting.vibrateOn);
                SoundPlayer.playSound("ui_popup_show.mp3");

                Actor gr_switch = find("gr_switch", Actor.class);

                Actor homeBtn = find("home", Actor.class);
                Actor retryBtn = find("retry", Actor.class);
                Actor skiplv = find("skiplv", Actor.class);
                Actor restore = find("restore", Actor.class);
                Actor linedot = find("linedot", Actor.class);

                // Home and retry are shown only when fromPlayScreen is 1. The skip-level button is
                // always hidden.
                homeBtn.setVisible(fromPlayScreen == 1);
                retryBtn.setVisible(fromPlayScreen == 1);
                skiplv.setVisible(false);
                linedot.setVisible(true);
                restore.setVisible(true);

                // With a height of 680 the centre is 340. From the play screen the switch group
                // centres at y 390 and the separator at 300; otherwise the group stays at 340 and
                // the separator moves down to 220.
                gr_switch.setY(getHeight() / 2 + (fromPlayScreen == 1 ? 50 : 0), Align.center);
                linedot.setY(getHeight() / 2 - (fromPlayScreen == 1 ? 40 : 120), Align.center);

                break;
            case "hide":
                SoundPlayer.playSound("ui_click.mp3");
                // The switch cases only change the session in memory, and this case is where it is
                // saved before the popup closes.
                MainApp.saveSession();
                close();
                break;
            case "music":
                SoundPlayer.playSound("ui_switch.mp3");
                // The actor passed in is the bound checkbox, and its isChecked value becomes the
                // stored flag. Music is then paused exactly when musicOn is false.
                MainApp.getSession().setting.musicOn = ((CheckBox) actor).isChecked();
                SoundPlayer.setMusicPaused(!MainApp.getSession().setting.musicOn);
                break;
            case "sound":
                SoundPlayer.playSound("ui_switch.mp3");
                MainApp.getSession().setting.soundOn = ((CheckBox) actor).isChecked();
                // Same pattern as music: the checkbox state is stored in soundOn, and sounds are
                // paused exactly when it is false.
                SoundPlayer.setSoundsPaused(!MainApp.getSession().setting.soundOn);
                break;
            // The vibration switch is bound to "vibration"; its state goes to
            // setting.vibrateOn.
            case "vibration":
                SoundPlayer.playSound("ui_switch.mp3");
                MainApp.getSession().setting.vibrateOn = ((CheckBox) actor).isChecked();
                break;

            case "retry":
                // Analytics payload holding the level and the play-data counters. It is sent as a
                // level_failed_ event with the play mode appended, before the ad is requested.
                ObjectMap<String, Object> data = new ObjectMap<>();
                data.put("popup", "setting");
                data.put("level", MainApp.getSession().playData.level);
                data.put("useBomb", MainApp.getSession().playData.countBomb);
                data.put("useScrew", MainApp.getSession().playData.countScrew);
                data.put("useReplay", MainApp.getSession().playData.countReplay);
                data.put("useSkip", MainApp.getSession().playData.countSkip);
                data.put("useAdsHole", MainApp.getSession().playData.useAdsHole);
                MainApp.getService().trackEvent("level_failed_" + MainApp.getSession().playData.mode, data);

                // The level restarts only through the second callback given to showAdThen. The
                // first callback does nothing.
                MainApp.showAdThen(() -> {
                }, () -> replayLevel());
                break;

            case "restore":
                System.out.println("purchaseRestore");
                MainApp.getPurchaseManager().purchaseRestore();
                // The flag is set right after the restore is requested, and the popup stays open.
                MainApp.showRestoreMessages = true;
                break;
            case "home":
                // The popup is closed before the screen change, and then the menu screen is
                // entered.
                close();
                SoundPlayer.playSound("ui_click.mp3");

                MainApp.getCurrentScreen().goTo(MainApp.getMenuScreen());

                break;
            case "locale_change":
                reloadBundle();
                break;
        }
    }

    /**
     * Restarts the level currently loaded on the play screen. It closes the popup, counts a
     * failure only in hard mode, unlocks input and schedules currentLevel again.
     */
    private void replayLevel() {
        close();

        if (MainApp.getPlayScreen().isHardMode()) {
            MainApp.getPlayScreen().failCount++;
        }



        SoundPlayer.playSound("ui_replay.mp3");

        MainApp.getPlayScreen().setInputLocked(false);
        MainApp.getPlayScreen().scheduleLevel(MainApp.getPlayScreen().currentLevel);
    }


    @Override
    public void close() {
        super.close();
        // remove() has no effect on an actor without a parent, so close works even when the play
        // stage was null in show.
        overlay.remove();
        blocker.remove();

    }

    @Override
    public void animateIn() {
        super.animateIn();
        blocker.setPosition(0, 0, Align.center);
        overlay.setPosition(0, 0, Align.center);
        // Alpha is reset to 0 so the 0.2-second fadeIn starts from fully transparent on every
        // show.
        overlay.getColor().a = 0.0f;
        overlay.addAction(Actions.fadeIn(0.2f));
    }

    protected void registerHandlers() {
        MainApp.getHud().registerActor("setting", this);
        MainApp.getHud().registerHandler("settingHandler", this);
        MainApp.getHud().bind("setting/hide", "settingHandler", "hide", 0, null);
        // Switch paths include the gr_switch container, matching the paths find uses in show.
        // Renaming a cell means changing both places.
        MainApp.getHud().bind("setting/gr_switch/music", "settingHandler", "music", 0, null);
        MainApp.getHud().bind("setting/gr_switch/sound", "settingHandler", "sound", 0, null);
        MainApp.getHud().bind("setting/gr_switch/vibration", "settingHandler", "vibration", 0, null);

        // Home and retry are always bound, but show hides them unless fromPlayScreen is 1, and
        // hidden actors receive no taps.
        MainApp.getHud().bind("setting/home", "settingHandler", "home", 0, null);
        MainApp.getHud().bind("setting/retry", "settingHandler", "retry", 0, null);
        // "skiplv" is bound to an event that onActorEvent does not handle.
        MainApp.getHud().bind("setting/skiplv", "settingHandler", "skiplv", 0, null);
        MainApp.getHud().bind("setting/restore", "settingHandler", "restore", 0, null);
    }
}
