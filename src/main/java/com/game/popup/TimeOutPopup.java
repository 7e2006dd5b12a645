/*
 * Builds a popup with a "TIMEOUT!" title, a Retry button and an ad button labelled "+60s", and
 * handles their HUD events. Retry logs a level_failed event, then passes two callbacks to
 * MainApp.showAdThen; the second one closes the popup and schedules the current level again. The
 * ad button marks the play screen as ad-playing and requests a rewarded ad. onExtraTimeResult
 * clears that flag, and on success sends "extraTime" to the play screen handler.
 */
package com.game.popup;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.ObjectMap;
import com.core.util.AssetLoader;
import com.core.util.SoundPlayer;
import com.core.util.ScreenSize;
import com.core.utils.hud.builder.ImageBuilder;
import com.core.utils.hud.builder.LabelBuilder;
import com.core.utils.hud.builder.PanelBuilder;
import com.game.level.GameConfig;
import com.core.utils.hud.assets.ActorEventListener;
import com.MainApp;

public class TimeOutPopup extends BasePopup implements ActorEventListener {
    
    public TimeOutPopup() {
        // The popup spans the full world width at a fixed height of 655.
        setSize(ScreenSize.getWorldWidth(), 655);
        setOrigin(Align.center);
        
        AssetLoader.useAtlas("ui");
        
		ImageBuilder.create().withPatch("title", 48, 104, 41, 57).withSize(770, 200).withPositionAndIndex(0, -45, 3).withParent(this).build();
        
        
        // The green button's cell name "retry" is bound to the "retry" event in registerHandlers;
        // the yellow one below is bound as "extra_time".
        PanelBuilder.create().withBackgroundPatch("btn_green", 46, 46, 40, 53).withSize(350, 125).withPositionAndIndex(0, -50, 5)
            .addChild(LabelBuilder.create().withText("Retry").withPositionAndIndex(0, 13, 1))
            .withCellName("retry").withParent(this)
        .build();
        
        PanelBuilder.create().withBackgroundPatch("btn_yellow", 46, 46, 40, 53).withSize(350, 125).withPositionAndIndex(0, -190, 5)
            .addChildren(
                ImageBuilder.create().withTexturePath("ic_ads").withOrigin(Align.center).withScale(2f).withPositionAndIndex(50, 5, 9),
                LabelBuilder.create().withText("+60s").withPositionAndIndex(40, 13, 1)    
            )
            .withCellName("extra_time").withParent(this)
        .build();
        
        ImageBuilder.create().withTexturePath("ic_time").withPositionAndIndex(0, 0, 1).withParent(this).build();
        
        //title
        LabelBuilder.create().withText("TIMEOUT!").withFont("font_title").withFontScale(1.2f)
            .withPositionAndIndex(0f, -10, 3).withParent(this).withCellName("title")
        .build();
    
        AssetLoader.resetAtlas();
        registerHandlers();
    }
    
    
    /**
     * On success, sends "extraTime" to playScreenHandler before closing. Every result then clears
     * the ad-playing flag set by "extra_time", closes the popup, and reports a "videoads" event
     * with the level, type timeout and the result.
     */
    private void onExtraTimeResult(boolean success) {
        if (success) {
            MainApp.getHud().sendEvent("playScreenHandler", "extraTime", 0, null);
            close();
        }
        MainApp.getPlayScreen().setAdPlaying(false);
        close();
        ObjectMap<String, Object> params = new ObjectMap<>();
        params.put("level", MainApp.getSession().playData.level);
        params.put("type", "timeout");
        params.put("result", success);
        MainApp.getService().trackEvent("videoads", params);
    }
    
    /**
     * Closes first, increments failCount only in hard mode, unlocks input, then schedules the play
     * screen's current level.
     */
    private void onRetry() {
        close();
        if (MainApp.getPlayScreen().isHardMode()) {
            MainApp.getPlayScreen().failCount++;
        }
        SoundPlayer.playSound("ui_replay.mp3");
        MainApp.getPlayScreen().setInputLocked(false);
        MainApp.getPlayScreen().scheduleLevel(MainApp.getPlayScreen().currentLevel);
    }
    
    @Override
    public void onActorEvent(Actor actor, String name, int ivalue, Object value) {
        switch (name) {
            case "show":
                {
                    if (MainApp.getPlayScreen().stage != null) {
                        MainApp.getPlayScreen().stage.addActor(blocker);
                    }
                    MainApp.getHud().addActor(overlay);
                    MainApp.getHud().addAligned(this, Align.center);
                    animateIn();
                    SoundPlayer.playSound("in_failed.mp3");
                    // The banner is shown only when GameConfig reports it enabled.
                    if (GameConfig.isBannerShown()) {
                        MainApp.getService().showBanner(true, true);
                    }
                }
                break;
            case "hide": 
                {
                    SoundPlayer.playSound("ui_click.mp3");
                    MainApp.saveSession();
                    close();
                }
                break;
            case "retry":
                {
                    // Records how many times each helper was used in this play. The event name is
                    // "level_failed_" followed by the session's play mode.
                    ObjectMap<String, Object> params = new ObjectMap<>();
                    params.put("popup", "timeout");
                    params.put("level", MainApp.getSession().playData.level);
                    params.put("useBomb", MainApp.getSession().playData.countBomb);
                    params.put("useScrew", MainApp.getSession().playData.countScrew);
                    params.put("useReplay", MainApp.getSession().playData.countReplay);
                    params.put("useSkip", MainApp.getSession().playData.countSkip);
                    params.put("useAdsHole", MainApp.getSession().playData.useAdsHole);
                    MainApp.getService().trackEvent("level_failed_" + MainApp.getSession().playData.mode, params);
                    // The first callback is empty; only the second runs onRetry.
                    MainApp.showAdThen(
                        () -> {},
                        () -> {
                            onRetry();
                        }
                    );
                }
                break;
            case "extra_time":
                SoundPlayer.playSound("ui_click.mp3");
                if (!MainApp.isAdsAvailable()) {
                    BasePopup.showToast("Video not ready!");
                    return;
                }
                // The flag is set before the request and cleared in onExtraTimeResult for both
                // success and failure.
                MainApp.getPlayScreen().setAdPlaying(true);
                MainApp.requestAd((ret) -> onExtraTimeResult(ret));
                break;
            case "locale_change":
                reloadBundle();
                break;
        }
    }
        
    @Override
    public void close() {
        // Besides the base close, removes the content shown by animateIn and detaches the overlay
        // and blocker added by "show".
        super.close();
        removeContent();
        overlay.remove();
        blocker.remove();
    }
    
    @Override
	public void animateIn() {
		// Does not call the base animation. The popup starts centered at (0, 100), at half scale
		// and transparent, then scales to full size with swingOut while fading in over 0.5
		// seconds. showContent here pairs with removeContent in close.
		setPosition(0, 100, Align.center);
		setScale(0.5f);
		getColor().a = 0;
		addAction(Actions.parallel(
                        Actions.scaleTo(1f, 1f, 0.5f, Interpolation.swingOut),
                        Actions.fadeIn(0.5f)
                         ));
        showContent();
        blocker.setPosition(0, 0, Align.center);
        overlay.setPosition(0, 0, Align.center);
        overlay.getColor().a = 0;
        overlay.addAction(Actions.fadeIn(0.2f));
	}
    
    
    /**
     * Registers as actor "timeOut" and handler "timeOutHandler", and binds the two button cells to
     * events of the same name with ivalue 0.
     */
    protected void registerHandlers() {
        MainApp.getHud().registerActor("timeOut", this);  
        MainApp.getHud().registerHandler("timeOutHandler", this);
        MainApp.getHud().bind("timeOut/retry", "timeOutHandler", "retry", 0, null);
        MainApp.getHud().bind("timeOut/extra_time", "timeOutHandler", "extra_time", 0, null);
        
    }
}
