package com.core.model.dto;

import com.badlogic.gdx.utils.IntMap;

/**
 * The four boosters, keyed by item id; resKey is a ui region. Coins are not an item.
 */
public class ItemDto {
    public int id;
    public String name;
    public String resKey;
    private static final IntMap<ItemDto> items = new IntMap<>();

    static {
        // Ids 1..4 match the itemIds in DailyGiftDto's table; id 0 is kept free for coins.
        add(1, "Bolt", "booster1");
        add(2, "Bomb", "booster2");
        add(3, "Replay", "btn_replay");
        add(4, "Skip", "btn_skip");
    }

    /**
     * A repeated id replaces the earlier entry.
     */
    private static void add(int id, String name, String resKey) {
        ItemDto d = new ItemDto();
        d.id = id;
        d.name = name;
        d.resKey = resKey;
        items.put(id, d);
    }

    public static IntMap<ItemDto> getItems() {
        return items;
    }
}
