package com.core.model.dto;

import com.badlogic.gdx.utils.IntMap;

/**
 * Bolts: resKey+"_1"/"_2" are the play regions (normal/screwed), shopDraw a ui region. Ids run 1..6.
 */
public class BoltDto {
    public int id;
    public String resKey;
    public String shopDraw;
    private static final IntMap<BoltDto> bolts = new IntMap<>();

    static {
        for (int id = 1; id <= 6; id++) {
            BoltDto d = new BoltDto();
            d.id = id;
            d.resKey = "screw_" + (id - 1);
            // The shop shows the screwed region: id 3 gives resKey screw_2 and shopDraw screw_2_2.
            d.shopDraw = "screw_" + (id - 1) + "_2";
            bolts.put(id, d);
        }
    }

    public static IntMap<BoltDto> getBolts() {
        return bolts;
    }
}
