/*
 * Builds the seven daily-gift entries once, when the class loads. Each entry holds a list of gifts
 * whose display name and ui region come from ItemDto, and item 0 falls back to coins.
 */
package com.core.model.dto;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntMap;

/**
 * The seven daily gifts, keyed by day 1..7; day 7 is the big one.
 */
public class DailyGiftDto {
    public int id;
    public Array<GiftData> gift = new Array<>();
    private static final IntMap<DailyGiftDto> gifts = new IntMap<>();

    public static class GiftData {
        // 0 = coins
        public int itemId;
        public int qty;
        public String name;
        public String resKey;

        GiftData(int itemId, int qty) {
            this.itemId = itemId;
            this.qty = qty;
            // Id 0 has no ItemDto, so the lookup gives null and the coin name and region are used
            // instead.
            ItemDto item = ItemDto.getItems().get(itemId);
            name = item == null ? "Coin" : item.name;
            resKey = item == null ? "coin" : item.resKey;
        }
    }

    static {
        // itemId, qty pairs per day
        int[][] days = {{0, 50}, {1, 1}, {0, 100}, {2, 1}, {3, 1}, {4, 1}, {0, 200, 1, 2, 2, 2}};
        for (int i = 0; i < days.length; i++) {
            DailyGiftDto d = new DailyGiftDto();
            d.id = i + 1;
            // Each row must have an even length. Day 7's six numbers give three gifts: 200 coins,
            // 2 Bolts and 2 Bombs.
            for (int j = 0; j < days[i].length; j += 2)
                d.gift.add(new GiftData(days[i][j], days[i][j + 1]));
            gifts.put(d.id, d);
        }
    }

    public static IntMap<DailyGiftDto> getGifts() {
        return gifts;
    }
}
