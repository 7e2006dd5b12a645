/*
 * Holds the player's saved game state as one object made of settings, profile, level progress,
 * inventory and daily-gift parts, and answers sound, music and vibration queries from its
 * settings. ofDefault builds a fresh state, while reBalance repairs a loaded one by filling any
 * missing part with its default and then letting profile, inventory, level and daily gift correct
 * their own values.
 */
package com.core.model;

import com.core.model.composite.DailyGift;
import com.core.model.composite.Inventory;
import com.core.model.composite.Level;
import com.core.model.composite.PlayData;
import com.core.model.composite.Profile;
import com.core.model.composite.Setting;
import com.core.model.prefs.Model;
import com.core.model.prefs.SettingAdapter;

import java.util.ArrayList;
import java.util.List;

public class Session implements Model<Session>, SettingAdapter {
    public Setting setting;
    public Profile profile;
    /**
     * Marked transient, so playData and effectResult are left out when the session is serialized;
     * reBalance recreates them when they are null after loading.
     */
    public transient PlayData playData;
    public transient List<List<Integer>> effectResult;
    public Level level;
    public Inventory inventory;
    public DailyGift dailyGift;

    public static Session ofDefault() {
        Session m = new Session();
        m.profile = Profile.ofDefault();
        m.setting = Setting.ofDefault();
        m.playData = new PlayData();
        m.level = Level.ofDefault();
        m.inventory = Inventory.ofDefault();
        m.dailyGift = DailyGift.ofDefault();
        return m;
    }

    /**
     * Reads setting directly, so setting must be non-null; ofDefault and reBalance both ensure
     * that.
     */
    @Override
    public boolean musicOn() {
        return setting.musicOn;
    }

    @Override
    public void reBalance() {
        if (profile == null) profile = Profile.ofDefault();
        if (effectResult == null) effectResult = new ArrayList<>();
        if (playData == null) playData = new PlayData();
        if (setting == null) setting = Setting.ofDefault();
        if (level == null) level = Level.ofDefault();
        if (inventory == null) inventory = Inventory.ofDefault();
        if (dailyGift == null) dailyGift = DailyGift.ofDefault();

        profile.reBalance();
        inventory.reBalance();
        level.reBalance();
        dailyGift.reBalance();
    }

    @Override
    public boolean soundOn() {
        return setting.soundOn;
    }

    @Override
    public boolean vibrateOn() {
        return setting.vibrateOn;
    }
}
