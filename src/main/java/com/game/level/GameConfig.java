/*
 * Exposes game tuning values as static getters, each reading one key from MainApp's service with
 * the default given in the call. Numbers are read as ints and some are widened to long or float.
 * Flags are stored as strings and parsed with Boolean.parseBoolean.
 */
package com.game.level;

import com.MainApp;

public class GameConfig {

    public static int getBombPackQty(){
        return MainApp.getService().getInt("adsPackQtyBomb",5);
    }
    public static int getScrewPackQty(){
        return MainApp.getService().getInt("adsPackQtyScrew",5);
    }
    public static boolean isCoinCompleted(){
        // With the default of 100 this returns true; a stored value of 0 or below returns false.
        return getCoinCompleted() > 0;
    }
    public static int getCoinCompleted(){
        return MainApp.getService().getInt("coinCompleted",100);
    }
    public static int getRetryRandomItemCount(){
        return MainApp.getService().getInt("countRetryRandomItem",3);
    }
    public static long getExtraTime(){
        // The int value is widened to long; the default is 60.
        return MainApp.getService().getInt("getExtraTime",60);
    }
    public static long getGameTimer(){
        return MainApp.getService().getInt("getGameTimer",180);
    }

    public static String getEasyLevel(int index){
        // The key is built from the index, so index 3 reads "levelEasy_3"; the default is an empty
        // string.
        return MainApp.getService().getString("levelEasy_"+index,"");
    }
    public static String getHardLevel(int index){
        return MainApp.getService().getString("levelHard_"+index,"");
    }
    public static float getLoadingTimeStage2(){
        // The int value is returned as a float, so the default 1000 becomes 1000.0f.
        return MainApp.getService().getInt("getTimeLoadingStage2",1000);
    }
    public static int getLevelShowRate(){
        return MainApp.getService().getInt("levelShowRate",5);
    }
    public static int getFullscreenLevel(){
        return MainApp.getService().getInt("levelToShowFullscreen",3);
    }
    public static int getBombPrice(){
        return MainApp.getService().getInt("priceItemBomb",1000);
    }
    public static int getRetryPrice(){
        return MainApp.getService().getInt("priceItemRetry",1000);
    }
    public static int getScrewPrice(){
        return MainApp.getService().getInt("priceItemScrew",1000);
    }
    public static int getSkipPrice(){
        return MainApp.getService().getInt("priceItemSkip",1000);
    }
    public static boolean isBannerShown(){

        // parseBoolean ignores case and returns false for anything other than "true", so any other
        // stored text turns the banner off.
        return Boolean.parseBoolean(MainApp.getService().getString("showAdsBanner","true"));
    }
    public static int getUnlockSkinTimer(){
        return MainApp.getService().getInt("timerShowUnlockSkin",60000);
    }
    public static boolean isTrackCustomRevenue() {
        // Parsed the same way as isBannerShown; the default string "true" gives true.
        return Boolean.parseBoolean(MainApp.getService().getString("trackCustomAdRevenue","true"));
    }
}
