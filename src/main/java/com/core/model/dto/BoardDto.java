package com.core.model.dto;

import com.badlogic.gdx.utils.IntMap;

/**
 * Boards: resKey is a play region (a 40 px nine-patch), shopDraw a ui region. Ids run 1..6.
 */
public class BoardDto {
    public int id;
    public String resKey;
    public String shopDraw;
    private static final IntMap<BoardDto> boards = new IntMap<>();

    static {
        for (int id = 1; id <= 6; id++) {
            BoardDto d = new BoardDto();
            d.id = id;
            // Region suffixes count from 0, so id 1 maps to board_playing_0 and id 6 to
            // board_playing_5.
            d.resKey = "board_playing_" + (id - 1);
            d.shopDraw = "shop_board_" + id;
            boards.put(id, d);
        }
    }

    public static IntMap<BoardDto> getBoards() {
        return boards;
    }
}
