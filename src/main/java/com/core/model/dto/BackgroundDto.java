package com.core.model.dto;

import com.badlogic.gdx.utils.IntMap;

/**
 * Backgrounds: resKey is a file under texture/background/, shopDraw a ui region. Ids run 1..6.
 */
public class BackgroundDto {
    public int id;
    public String resKey;
    public String shopDraw;
    /**
     * Filled once in the static block; getBackgrounds hands out this map itself, so every caller
     * sees the same entries.
     */
    private static final IntMap<BackgroundDto> backgrounds = new IntMap<>();

    static {
        for (int id = 1; id <= 6; id++) {
            BackgroundDto d = new BackgroundDto();
            d.id = id;
            // The id is used unchanged here, so id 3 gives bg_3.png.
            d.resKey = "bg_" + id + ".png";
            d.shopDraw = "shop_bg_" + id;
            backgrounds.put(id, d);
        }
    }

    public static IntMap<BackgroundDto> getBackgrounds() {
        return backgrounds;
    }
}
