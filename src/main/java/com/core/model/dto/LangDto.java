package com.core.model.dto;

import com.badlogic.gdx.utils.IntMap;

/**
 * Languages with a bundle (i18n/lang_<code>.properties), keyed by id.
 */
public class LangDto {
    public String code;
    private static final IntMap<LangDto> langs = new IntMap<>();

    static {
        LangDto en = new LangDto();
        en.code = "en";
        langs.put(1, en);
    }

    public static IntMap<LangDto> getLangs() {
        return langs;
    }

    // The id of the language with that code, else 1
    public static int getLocaleByCode(String code) {
        // Only "en" is registered, so every other code falls back to 1. A null code also gives 1,
        // because equals(null) is false.
        for (IntMap.Entry<LangDto> e : langs)
            if (e.value.code.equals(code))
                return e.key;
        return 1;
    }
}
