/*
 * Builds a 650x800 shop popup with three tabs. Each tab shows a scroll grid of cosmetic items
 * (backgrounds, boards or bolts), and the popup handles HUD events that switch tabs, equip
 * unlocked items, or unlock locked items through a rewarded video ad. The constructor creates
 * every widget with a cell name. refreshTabs then shows only the selected tab's frame and grid,
 * and registerHandlers binds widget paths under "shop" to named events that arrive in
 * onActorEvent. The refresh methods re-read unlock and selection state from the session and toggle
 * the same named children the build methods created, so cell names in both places must match.
 */
package com.game.popup;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.ObjectMap;
import com.core.model.dto.BackgroundDto;
import com.core.model.dto.BoardDto;
import com.core.model.dto.BoltDto;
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

public class ShopPopup extends BasePopup implements ActorEventListener {
    
    /**
     * 1-based index of the visible tab, compared against 1 to 3 in refreshTabs. It is set to 1 in
     * the constructor and replaced by the ivalue of "tab_change" events, which the tab bindings
     * fix at 1, 2 or 3.
     */
    int selectedTab;
    
    public ShopPopup() {
        setSize(650, 800);
        setOrigin(Align.center);
        
        // Every builder below is created between useAtlas("ui") and resetAtlas at the end of the
        // constructor, so the texture names used here resolve while that atlas selection is
        // active.
        AssetLoader.useAtlas("ui");
        
        //background
        ImageBuilder.create().withTexturePath("shop_tab").withColor("BBBBBB").withPositionAndIndex(-156, -67, 3).withParent(this).build();
        // These tinted shop_tab images sit at the same x offsets (-156, 0, 156) as the three tab
        // containers. Each tab therefore still shows a dimmed backing when refreshTabs hides its
        // own highlighted "frm" image.
        ImageBuilder.create().withTexturePath("shop_tab").withColor("BBBBBB").withPositionAndIndex(0, -67, 3).withParent(this).build();
        ImageBuilder.create().withTexturePath("shop_tab").withColor("BBBBBB").withPositionAndIndex(156, -67, 3).withParent(this).build();
        // Nine-patch panel stretched to the popup's full 650x800 size, placed at layout index 1
        // beneath the index-3 tab and title images.
        ImageBuilder.create().withPatch("popup", 92, 92, 87, 100).withSize(getWidth(), getHeight()).withLayoutIndex(1).withParent(this).build();
        ImageBuilder.create().withPatch("title_shop", 100, 100, 0, 0).withSize(500, 134).withPositionAndIndex(0, -190, 3).withParent(this).build();
        
        //tab
        ContainerBuilder.create().withSize(159, 77).withCellName("shop_tab_1").withPositionAndIndex(-156, -67, 3)
            .addChildren(
                ImageBuilder.create().withTexturePath("shop_tab").withLayoutIndex(1).withCellName("frm"),
                ImageBuilder.create().withTexturePath("ship_ic_bg").withLayoutIndex(1)    
            )
        .withParent(this).build();
        
        // Each tab container is named shop_tab_N. refreshTabs reads its "frm" child as
        // shop_tab_N/frm and registerHandlers binds shop/shop_tab_N, so N must match the grid_N
        // that the tab controls.
        ContainerBuilder.create().withSize(159, 77).withCellName("shop_tab_2").withPositionAndIndex(0, -67, 3)
            .addChildren(
                ImageBuilder.create().withTexturePath("shop_tab").withLayoutIndex(1).withCellName("frm"),
                ImageBuilder.create().withTexturePath("ship_ic_bolts").withLayoutIndex(1)    
            )
        .withParent(this).build();
        
        ContainerBuilder.create().withSize(159, 77).withCellName("shop_tab_3").withPositionAndIndex(156, -67, 3)
            .addChildren(
                ImageBuilder.create().withTexturePath("shop_tab").withLayoutIndex(1).withCellName("frm"),
                ImageBuilder.create().withTexturePath("ship_ic_nuts").withLayoutIndex(1)    
            )
        .withParent(this).build();
        
        //grid
        HudList grid = ScrollPaneBuilder.create().withColumns(3)
            .withSpacing(10).withRows(2).withScrollingDisabled(true, false)
            .withSize(550, 600).withVisible(false)
            .withPositionAndIndex(0, 0, 1)
            .withCellName("grid_1").withParent(this).build();
        
         // All three grids share the same position and 550x600 size and start hidden. refreshTabs
         // makes only the selected one visible, so they overlap without ever showing together.
         HudList grid2 = ScrollPaneBuilder.create().withColumns(3)
            .withSpacing(10).withRows(2).withScrollingDisabled(true, false)
            .withSize(550, 600).withVisible(false)
            .withPositionAndIndex(0, 0, 1)
            .withCellName("grid_2").withParent(this).build();
        
        HudList grid3 = ScrollPaneBuilder.create().withColumns(3)
            .withSpacing(10).withRows(2).withScrollingDisabled(true, false)
            .withSize(550, 600).withVisible(false)
            .withPositionAndIndex(0, 0, 1)
            .withCellName("grid_3").withParent(this).build();
        
        // Items are named bg_<id>, board_<id> and bolt_<id> from each dto's id, not from the loop
        // index. The refresh methods and bindings rebuild those same paths from the id. Each loop
        // reads indexes 1 through size inclusive.
        for (int i = 1; i <= BackgroundDto.getBackgrounds().size; i++) {
            BackgroundDto bgData = BackgroundDto.getBackgrounds().get(i);
            grid.addItem(buildBackgroundItem(bgData), "bg_" + bgData.id);
        }
        for (int i = 1; i <= BoardDto.getBoards().size; i++) {
            BoardDto bData = BoardDto.getBoards().get(i);
            grid2.addItem(buildBoardItem(bData), "board_" + bData.id);
        }
        for (int i = 1; i <= BoltDto.getBolts().size; i++) {
            BoltDto boltData = BoltDto.getBolts().get(i);
            grid3.addItem(buildBoltItem(boltData), "bolt_" + boltData.id);
        }
        
        //button 
        PanelBuilder.create().withBackgroundName("btn_close").withPositionAndIndex(40, 25, 18).withCellName("hide").withParent(this).build();
    
        //title
        LabelBuilder.create().withText("SHOP").withFontScale(1.3f).withPositionAndIndex(0f, -200, 3).withParent(this).withCellName("title").build();
    
        // refreshTabs looks up the tab frames and grids by cell name, so it runs only after all of
        // them exist. registerHandlers comes last and forms its paths from the same dto lists that
        // filled the grids.
        AssetLoader.resetAtlas();
        selectedTab = 1;
        refreshTabs();
        registerHandlers();
    }
    
    
    /**
     * Reward callback for a bolt ad. On success it unlocks and equips the bolt in the session and
     * resyncs only the bolt grid; on failure the session is left unchanged. Either way it reports
     * a "videoads" event with type bolt_skin and the boolean result.
     */
    private void rewardBolt(int boltId, boolean success) {
        if (success) {
            MainApp.getSession().inventory.unlockBolt(boltId);
            MainApp.getSession().profile.boltId = boltId;
            refreshBoltItems();
        }
        ObjectMap<String, Object> params = new ObjectMap<>();
        params.put("type", "bolt_skin");
        params.put("result", success);
        MainApp.getService().trackEvent("videoads", params);
    }
    /**
     * First sends "changeBackground" to both the menu and play screen handlers, then resyncs every
     * background card. The lock images and unlock group show only while locked, the check mark
     * only on the unlocked equipped item, and the equip label only when unlocked. For example,
     * with bgId 2 and items 1 and 2 unlocked, item 2 shows the check and "Equipped", and item 1
     * shows "Equip".
     */
    private void refreshBackgroundItems() {
        MainApp.getHud().sendEvent("menuScreenHandler", "changeBackground", 0, null);
        MainApp.getHud().sendEvent("playScreenHandler", "changeBackground", 0, null);
        for (int i = 1; i <= BackgroundDto.getBackgrounds().size; i++) {
            BackgroundDto bgData = BackgroundDto.getBackgrounds().get(i);
            boolean unlocked = MainApp.getSession().inventory.isBgUnlock(bgData.id);
            boolean isSelected = MainApp.getSession().profile.bgId == bgData.id;
            
            // Each path is grid_1/bg_<id>/<cell>, matching cell names set in buildBackgroundItem;
            // renaming a cell in one place requires renaming it in the other.
            find("grid_1/bg_" + bgData.id + "/bg_unlock", Actor.class).setVisible(!unlocked);
            find("grid_1/bg_" + bgData.id + "/frm_lock", Actor.class).setVisible(!unlocked);
            find("grid_1/bg_" + bgData.id + "/gr_unlock", Actor.class).setVisible(!unlocked);
        
            // The check needs both conditions, so an equipped id that is still locked shows no
            // check mark.
            find("grid_1/bg_" + bgData.id + "/selected", Actor.class).setVisible(unlocked && isSelected);
            
            
            Label lbEquip = find("grid_1/bg_" + bgData.id + "/lb_equip", Label.class);
            lbEquip.setVisible(unlocked);
            lbEquip.setText(isSelected ? "Equipped" : "Equip");
        }
    }
    
    /**
     * Same resync as refreshBackgroundItems, but for grid_2 and profile.boardId, and it sends no
     * screen events.
     */
    private void refreshBoardItems() {
        for (int i = 1; i <= BoardDto.getBoards().size; i++) {
            BoardDto dto = BoardDto.getBoards().get(i);
            boolean unlocked = MainApp.getSession().inventory.isBoardUnlock(dto.id);
            boolean isSelected = MainApp.getSession().profile.boardId == dto.id;
            
            find("grid_2/board_" + dto.id + "/bg_unlock", Actor.class).setVisible(!unlocked);
            find("grid_2/board_" + dto.id + "/frm_lock", Actor.class).setVisible(!unlocked);
            find("grid_2/board_" + dto.id + "/gr_unlock", Actor.class).setVisible(!unlocked);
        
            find("grid_2/board_" + dto.id + "/selected", Actor.class).setVisible(unlocked && isSelected);
            
            
            Label lbEquip = find("grid_2/board_" + dto.id + "/lb_equip", Label.class);
            lbEquip.setVisible(unlocked);
            lbEquip.setText(isSelected ? "Equipped" : "Equip");
        }
    }
    
    /**
     * Same resync for grid_3 against profile.boltId; rewardBolt and "updateShopData" call it after
     * the session changes.
     */
    private void refreshBoltItems() {
        for (int i = 1; i <= BoltDto.getBolts().size; i++) {
            BoltDto boltData = BoltDto.getBolts().get(i);
            boolean unlocked = MainApp.getSession().inventory.isBoltUnlock(boltData.id);
            boolean isSelected = MainApp.getSession().profile.boltId == boltData.id;
            
            find("grid_3/bolt_" + boltData.id + "/bg_unlock", Actor.class).setVisible(!unlocked);
            find("grid_3/bolt_" + boltData.id + "/frm_lock", Actor.class).setVisible(!unlocked);
            find("grid_3/bolt_" + boltData.id + "/gr_unlock", Actor.class).setVisible(!unlocked);
        
            find("grid_3/bolt_" + boltData.id + "/selected", Actor.class).setVisible(unlocked && isSelected);
            
            
            Label lbEquip = find("grid_3/bolt_" + boltData.id + "/lb_equip", Label.class);
            lbEquip.setVisible(unlocked);
            lbEquip.setText(isSelected ? "Equipped" : "Equip");
        }
    }
    
    /**
     * For tabs 1 to 3, shows the highlight frame and grid only where the index equals selectedTab.
     * A selectedTab outside 1 to 3 would hide every frame and grid.
     */
    private void refreshTabs() {
        for (int i = 1; i <= 3; i++) {
            Actor frm = find("shop_tab_" + i + "/frm", Actor.class);
            frm.setVisible(i == selectedTab);
            
            Actor grid = find("grid_" + i, Actor.class);
            grid.setVisible(i == selectedTab);
        }
    }
    
    
    /**
     * Builds a 168x232 card whose initial visibility equals what refreshBackgroundItems would set,
     * so the grid is correct before any refresh. A base image is always shown, and bg_unlock and
     * frm_lock appear only while locked. Above them come the dto's shopDraw preview, the frame,
     * the "selected" check and the gr_unlock group (ad icon plus "Unlock" label, locked only). The
     * equip label, visible once unlocked, is drawn on top. The card and its gr_unlock child
     * receive separate bindings in registerHandlers.
     */
    private HudWidget buildBackgroundItem(BackgroundDto dto) {
        boolean unlocked = MainApp.getSession().inventory.isBgUnlock(dto.id);
        boolean isSelected = MainApp.getSession().profile.bgId == dto.id;
        HudWidget item = ContainerBuilder.create().withSize(168, 232)
            .addChildren(
                ImageBuilder.create().withTexturePath("shop_bg_lock").withPositionAndIndex(0, 0, 1),
                ImageBuilder.create().withTexturePath("shop_bg_unlock").withVisible(!unlocked).withPositionAndIndex(0, 0, 1).withCellName("bg_unlock"),
                ImageBuilder.create().withTexturePath(dto.shopDraw).withPositionAndIndex(0, 0, 1),
                ImageBuilder.create().withTexturePath("shop_frame_unlock").withLayoutIndex(1),
                ImageBuilder.create().withTexturePath("shop_frame_lock").withLayoutIndex(1).withVisible(!unlocked).withCellName("frm_lock"),
                
                ImageBuilder.create().withTexturePath("daily_check").withPositionAndIndex(-30, 0, 1).withVisible(unlocked && isSelected).withCellName("selected"),
                ContainerBuilder.create().withSize(168, 60).withScale(0.9f).withOrigin(Align.center).withVisible(!unlocked).withPositionAndIndex(0, 15, 5)
                    .addChildren(
                        ImageBuilder.create().withTexturePath("ic_ads").withPositionAndIndex(0, 0, 9),
                        LabelBuilder.create().withText("Unlock").withFontScale(0.7f).withPositionAndIndex(17, 10, 5).withCellName("lb")
                    
                    ).withCellName("gr_unlock"),
                LabelBuilder.create().withText(isSelected ? "Equipped" : "Equip").withFontScale(0.7f).withVisible(unlocked).withPositionAndIndex(0, 25, 5).withCellName("lb_equip")
            
            )
        .build();
        
        return item;
    }
    
    /**
     * Same card layout as buildBackgroundItem, with lock and selection state taken from the board
     * inventory and profile.boardId.
     */
    private HudWidget buildBoardItem(BoardDto dto) {
        boolean unlocked = MainApp.getSession().inventory.isBoardUnlock(dto.id);
        boolean isSelected = MainApp.getSession().profile.boardId == dto.id;
        HudWidget item = ContainerBuilder.create().withSize(168, 232)
            .addChildren(
                ImageBuilder.create().withTexturePath("shop_bg_lock").withPositionAndIndex(0, 0, 1),
                ImageBuilder.create().withTexturePath("shop_bg_unlock").withVisible(!unlocked).withPositionAndIndex(0, 0, 1).withCellName("bg_unlock"),
                ImageBuilder.create().withTexturePath(dto.shopDraw).withPositionAndIndex(0, 0, 1),
                ImageBuilder.create().withTexturePath("shop_frame_unlock").withLayoutIndex(1),
                ImageBuilder.create().withTexturePath("shop_frame_lock").withLayoutIndex(1).withVisible(!unlocked).withCellName("frm_lock"),
                
                ImageBuilder.create().withTexturePath("daily_check").withPositionAndIndex(-30, 0, 1).withVisible(unlocked && isSelected).withCellName("selected"),
                ContainerBuilder.create().withSize(168, 60).withScale(0.9f).withOrigin(Align.center).withVisible(!unlocked).withPositionAndIndex(0, 15, 5)
                    .addChildren(
                        ImageBuilder.create().withTexturePath("ic_ads").withPositionAndIndex(0, 0, 9),
                        LabelBuilder.create().withText("Unlock").withFontScale(0.7f).withPositionAndIndex(17, 10, 5).withCellName("lb")
                    
                    ).withCellName("gr_unlock"),
                LabelBuilder.create().withText(isSelected ? "Equipped" : "Equip").withFontScale(0.7f).withVisible(unlocked).withPositionAndIndex(0, 25, 5).withCellName("lb_equip")
            
            )
        .build();
        
        return item;
    }
    
    /**
     * Same card layout, driven by bolt state; the only visual difference is the preview, scaled to
     * 0.8 about its center and raised 30 units.
     */
    private HudWidget buildBoltItem(BoltDto dto) {
        boolean unlocked = MainApp.getSession().inventory.isBoltUnlock(dto.id);
        boolean isSelected = MainApp.getSession().profile.boltId == dto.id;
        HudWidget item = ContainerBuilder.create().withSize(168, 232)
            .addChildren(
                ImageBuilder.create().withTexturePath("shop_bg_lock").withPositionAndIndex(0, 0, 1),
                ImageBuilder.create().withTexturePath("shop_bg_unlock").withVisible(!unlocked).withPositionAndIndex(0, 0, 1).withCellName("bg_unlock"),
                ImageBuilder.create().withTexturePath(dto.shopDraw).withOrigin(Align.center).withScale(0.8f).withPositionAndIndex(0, 30, 1),
                ImageBuilder.create().withTexturePath("shop_frame_unlock").withLayoutIndex(1),
                ImageBuilder.create().withTexturePath("shop_frame_lock").withLayoutIndex(1).withVisible(!unlocked).withCellName("frm_lock"),
                
                ImageBuilder.create().withTexturePath("daily_check").withPositionAndIndex(-30, 0, 1).withVisible(unlocked && isSelected).withCellName("selected"),
                ContainerBuilder.create().withSize(168, 60).withScale(0.9f).withOrigin(Align.center).withVisible(!unlocked).withPositionAndIndex(0, 15, 5)
                    .addChildren(
                        ImageBuilder.create().withTexturePath("ic_ads").withPositionAndIndex(0, 0, 9),
                        LabelBuilder.create().withText("Unlock").withFontScale(0.7f).withPositionAndIndex(17, 10, 5).withCellName("lb")
                    
                    ).withCellName("gr_unlock"),
                LabelBuilder.create().withText(isSelected ? "Equipped" : "Equip").withFontScale(0.7f).withVisible(unlocked).withPositionAndIndex(0, 25, 5).withCellName("lb_equip")
            
            )
        .build();
        
        return item;
    }


    /**
     * Reward callback for a background ad. On success it unlocks and equips the id, then calls
     * refreshBackgroundItems, which also sends "changeBackground" to both screens. Every call
     * reports a "videoads" event with type background_skin and the result.
     */
    private void rewardBackground(int id, boolean success) {
    
        if (success) {
            MainApp.getSession().inventory.unlockBg(id);
            MainApp.getSession().profile.bgId = id;
            refreshBackgroundItems();
        }
        
        ObjectMap<String, Object> params = new ObjectMap<>();
        params.put("type", "background_skin");
        params.put("result", success);
        MainApp.getService().trackEvent("videoads", params);
    }

    /**
     * Reward callback for a board ad. It mirrors rewardBackground but refreshes only the board
     * grid and reports type board_skin.
     */
    private void rewardBoard(int id, boolean success) {
        if (success) {
            MainApp.getSession().inventory.unlockBoard(id);
            MainApp.getSession().profile.boardId = id;
            refreshBoardItems();
        }
        ObjectMap<String, Object> params = new ObjectMap<>();
        params.put("type", "board_skin");
        params.put("result", success);
        MainApp.getService().trackEvent("videoads", params);
    }
    
    
    @Override
    public void onActorEvent(Actor actor, String name, int ivalue, Object value) {
        // Dispatches on the event name. ivalue carries the tab number for "tab_change" and the dto
        // id for select_* and unlock_* events, as fixed in registerHandlers. Names with no case do
        // nothing.
        switch (name) {
            
            // Resyncs all three grids from current session state without rebuilding any widgets.
            case "updateShopData":
                refreshBackgroundItems();
                refreshBoardItems();
                refreshBoltItems();
                break;
            case "show": 
                {
                    // The blocker goes onto the play screen stage only when that stage exists. The
                    // overlay and the centered popup are added to the HUD before animateIn
                    // positions them.
                    if (MainApp.getPlayScreen().stage != null) {
                        MainApp.getPlayScreen().stage.addActor(blocker);
                    }
                    MainApp.getHud().addActor(overlay);
                    MainApp.getHud().addAligned(this, Align.center);
                    animateIn();
                    SoundPlayer.playSound("ui_popup_show.mp3");
                }
                break;
            case "hide": 
                {
                    SoundPlayer.playSound("ui_click.mp3");
                    // saveSession runs before close when the shop is dismissed.
                    MainApp.saveSession();
                    close();
                }
                break;
            case "select_bg": 
                {
                    // Re-selecting the equipped background returns early with no sound or refresh,
                    // and a locked id also returns silently. Only an unlocked id different from
                    // the current one is equipped.
                    if (MainApp.getSession().profile.bgId == ivalue) {
                        return;
                    }
                    System.out.println("select bg");
                    // The list is read with the id from the binding, the same get call the
                    // construction loops use for indexes 1 to size.
                    BackgroundDto dto = BackgroundDto.getBackgrounds().get(ivalue);
                    if (!MainApp.getSession().inventory.isBgUnlock(dto.id)) {
                        return;
                    }
                    SoundPlayer.playSound("ui_click.mp3");
                    MainApp.getSession().profile.bgId = ivalue;
                    refreshBackgroundItems();
                }
                break;
            case "unlock_bg": 
                System.out.println("unlock bg");
                {
                    // With no ad ready, a toast is shown and nothing is requested. Otherwise the
                    // ad result reaches rewardBackground together with the id captured from this
                    // event.
                    if (!MainApp.isAdsAvailable()) {
                        BasePopup.showToast("Video not ready!");
                        return;
                    }
                    MainApp.requestAd((ret) -> rewardBackground(ivalue, ret));
                }
                break;
            case "select_bolt": 
                {
                    if (MainApp.getSession().profile.boltId == ivalue) {
                        return;
                    }
                    System.out.println("select bolt");
                    // Same guard order as "select_bg": already equipped or still locked ids return
                    // before any sound or state change.
                    BoltDto dto = BoltDto.getBolts().get(ivalue);
                    if (!MainApp.getSession().inventory.isBoltUnlock(dto.id)) {
                        return;
                    }
                    SoundPlayer.playSound("ui_click.mp3");
                    MainApp.getSession().profile.boltId = ivalue;
                    refreshBoltItems();
                }
                break;
            case "unlock_bolt": 
                System.out.println("unlock bolt");
                {
                    if (!MainApp.isAdsAvailable()) {
                        BasePopup.showToast("Video not ready!");
                        return;
                    }
                    // The lambda captures ivalue, so rewardBolt receives the id of the card that
                    // was tapped once the ad result arrives.
                    MainApp.requestAd((success) -> rewardBolt(ivalue, success));
                }
                break;
            case "select_board": 
                {
                    // Same early returns as the other select cases, applied to profile.boardId and
                    // the board inventory.
                    if (MainApp.getSession().profile.boardId == ivalue) {
                        return;
                    }
                    System.out.println("select board");
                    BoardDto dto = BoardDto.getBoards().get(ivalue);
                    if (!MainApp.getSession().inventory.isBoardUnlock(dto.id)) {
                        return;
                    }
                    SoundPlayer.playSound("ui_click.mp3");
                    MainApp.getSession().profile.boardId = ivalue;
                    refreshBoardItems();
                }
                break;
            case "unlock_board": 
                System.out.println("unlock board");
                {
                    if (!MainApp.isAdsAvailable()) {
                        BasePopup.showToast("Video not ready!");
                        return;
                    }
                    // The board id from this event is captured for rewardBoard, which runs with
                    // the ad's success flag.
                    MainApp.requestAd((success) -> rewardBoard(ivalue, success));
                }
                break;
            case "tab_change":
                SoundPlayer.playSound("ui_click.mp3");
                // ivalue comes from the tab bindings, 1 to 3, matching the grid_N and shop_tab_N
                // names refreshTabs looks up.
                selectedTab = ivalue;
                refreshTabs();
                break;
            case "locale_change":
                reloadBundle();
                break;
        }
    }
        
    @Override
    public void close() {
        // After the base close, detaches the overlay and blocker that "show" added to the HUD and
        // play stage.
        super.close();
        overlay.remove();
        blocker.remove();
    }
    
    @Override
	public void animateIn() {
		// Runs the base entry animation, then centers the blocker and overlay on the origin. The
		// overlay starts fully transparent and fades in over 0.2 seconds.
		super.animateIn();
        blocker.setPosition(0, 0, Align.center);
        overlay.setPosition(0, 0, Align.center);
        overlay.getColor().a = 0;
        overlay.addAction(Actions.fadeIn(0.2f));
	}
    
    
    /**
     * Registers this popup as actor "shop" and handler "shopHandler", then binds paths under
     * "shop/" to events. Each item gets two bindings: the card itself to select_* and its
     * gr_unlock child to unlock_*, both carrying the dto id as ivalue. The tab bindings carry 1 to
     * 3.
     */
    protected void registerHandlers() {
        MainApp.getHud().registerActor("shop", this);  
        MainApp.getHud().registerHandler("shopHandler", this);
        MainApp.getHud().bind("shop/hide", "shopHandler", "hide", 0, null);
        MainApp.getHud().bind("shop/shop_tab_1", "shopHandler", "tab_change", 1, null);
        MainApp.getHud().bind("shop/shop_tab_2", "shopHandler", "tab_change", 2, null);
        MainApp.getHud().bind("shop/shop_tab_3", "shopHandler", "tab_change", 3, null);        
        for (int i = 1; i <= BackgroundDto.getBackgrounds().size; i++) {
            BackgroundDto bgData = BackgroundDto.getBackgrounds().get(i);
            MainApp.getHud().bind("shop/grid_1/bg_" + (bgData.id), "shopHandler", "select_bg", (bgData.id), null);
            MainApp.getHud().bind("shop/grid_1/bg_" + (bgData.id) + "/gr_unlock", "shopHandler", "unlock_bg", (bgData.id), null);
        }
        for (int i = 1; i <= BoardDto.getBoards().size; i++) {
            BoardDto bData = BoardDto.getBoards().get(i);
            MainApp.getHud().bind("shop/grid_2/board_" + (bData.id), "shopHandler", "select_board", (bData.id), null);
            MainApp.getHud().bind("shop/grid_2/board_" + (bData.id) + "/gr_unlock", "shopHandler", "unlock_board", (bData.id), null);
        }
        for (int i = 1; i <= BoltDto.getBolts().size; i++) {
            BoltDto boltData = BoltDto.getBolts().get(i);
            MainApp.getHud().bind("shop/grid_3/bolt_" + (boltData.id), "shopHandler", "select_bolt", (boltData.id), null);
            MainApp.getHud().bind("shop/grid_3/bolt_" + (boltData.id) + "/gr_unlock", "shopHandler", "unlock_bolt", (boltData.id), null);
        }
        
    }
}
