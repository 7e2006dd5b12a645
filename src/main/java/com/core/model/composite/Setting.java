/*
 * Stores the sound, music and vibration toggles and the chosen language, whose code reBalance and
 * setLocaleId look up from LangDto by localeId.
 */
package com.core.model.composite;

import com.core.model.dto.LangDto;
import com.core.model.prefs.Model;
import com.MainApp;

public class Setting implements Model<Setting> {
    public boolean soundOn, musicOn, vibrateOn;
    public int localeId;
    public String locale;

    public static Setting ofDefault() {
        Setting s = new Setting();
        s.soundOn = true;
        s.musicOn = true;
        s.vibrateOn = false;

        s.localeId = -1;

        s.locale = "";
        return s;
    }

    /**
     * Calls reBalance first so the key follows the current localeId, giving "lang_" followed by
     * the language code.
     */
    public String getI18nKey() {
        reBalance();
        return "lang_" + locale;
    }

    @Override
    public void reBalance() {
        // Only -1 (not yet chosen) is replaced by the device locale, so a saved choice survives
        // reload.
        if (localeId == -1) localeId = LangDto.getLocaleByCode(MainApp.getService().getLanguage());
        locale = LangDto.getLangs().get(localeId).code;

    }

    /**
     * Saves the session right after the change.
     */
    public void setLocaleId(int localeId) {
        this.localeId = localeId;
        this.locale = LangDto.getLangs().get(localeId).code;
        MainApp.saveSession();
    }


}
