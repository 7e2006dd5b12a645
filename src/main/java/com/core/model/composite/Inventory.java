/*
 * Keeps item counts and the unlocked backgrounds, boards and bolts, each keyed by an integer id.
 * Counts change through addItem, which saves the session after each change; the unlock checks
 * report false for any id never unlocked.
 */
package com.core.model.composite;

import com.badlogic.gdx.utils.IntMap;
import com.core.model.prefs.Model;
import com.MainApp;

public class Inventory implements Model<Inventory> {

    public IntMap<Integer> userItem;
    public IntMap<Boolean> backgrounds, boards, bolts;

    public static Inventory ofDefault() {
        Inventory m = new Inventory();
        m.userItem = new IntMap<>();
        m.backgrounds = new IntMap<>();
        m.boards = new IntMap<>();
        m.bolts = new IntMap<>();
        return m;
    }

    /**
     * Recreates any missing map and adds id 1 as unlocked to each of the three unlock maps when it
     * has no entry, so the starting background, board and bolt are available after loading.
     */
    @Override
    public void reBalance() {

        if (userItem == null) userItem = new IntMap<>();

        if (backgrounds == null) backgrounds = new IntMap<>();
        if (boards == null) boards = new IntMap<>();
        if (bolts == null) bolts = new IntMap<>();
        if (!backgrounds.containsKey(1)) backgrounds.put(1, true);
        if (!bolts.containsKey(1)) bolts.put(1, true);
        if (!boards.containsKey(1)) boards.put(1, true);

    }
    /**
     * Creates a zero entry for an unknown id, then stores the new count clamped at zero: with 3
     * held and quantity -5, the stored count is 0, not -2.
     */
    public void addItem(int idItem, int quantity) {
        if (!userItem.containsKey(idItem)) userItem.put(idItem, 0);
        userItem.put(idItem, Math.max(userItem.get(idItem) + quantity, 0));
        MainApp.saveSession();
    }

    public boolean isBgUnlock(int id) {
        return backgrounds.get(id, false);
    }
    public boolean isBoardUnlock(int id) {
        return boards.get(id, false);
    }
    public boolean isBoltUnlock(int id) {
        return bolts.get(id, false);
    }


    /**
     * Returns 0 for an id with no entry.
     */
    public int remain(int idItem) {
        return userItem.get(idItem, 0);
    }

    public void unlockBg(int id) {

        backgrounds.put(id, true);
    }
    public void unlockBoard(int id) {

        boards.put(id, true);
    }
    public void unlockBolt(int id) {

        bolts.put(id, true);
    }

    public void newDay() {

    }
}
