/*
 * Records level progress: the current chapter, the highest unlocked level, the best star count per
 * level, the best score, kill and hit values per level, and a running star total capped at
 * maxStar. reBalance repairs loaded data and applies a one-time shift to curLevel, guarded by
 * reBalanceV3.
 */
package com.core.model.composite;

import com.badlogic.gdx.utils.IntMap;
import com.core.model.prefs.Model;

public class Level implements Model<Level> {

    public static int levelPerBg = 10;
    public static int maxLevel = 200;
    public static int maxChapter = 5;
    public transient int maxStar = 30;

    public IntMap<int[]> levelTarget;
    public int curChapter, curLevel;
    public int accStars;
    public IntMap<Integer> stars;
    public boolean reBalanceV3;

    public static Level ofDefault() {
        Level m = new Level();
        m.stars = new IntMap<>();
        m.levelTarget = new IntMap<>();
        m.curChapter = 1;
        m.curLevel = 1;
        m.accStars = 0;
        m.reBalanceV3 = false;
        m.stars.put(1, 0);
        return m;
    }

    /**
     * Caps the total at maxStar: with 28 stored and 5 added, accStars becomes 30.
     */
    public void addAccStars(int add){
        System.out.println("add stars: "+add);
        accStars+=add;
        accStars = Math.min(accStars, maxStar);
    }

    public int getAccStars() {
        return accStars;
    }

    public int getMaxStar(){
        return maxStar;
    }

    public int[] getMission(int level) {
        return levelTarget.get(level, new int[]{0, 0, 0});
    }
    public int getStar(int level) {
        if (!stars.containsKey(level)) return 0;
        return stars.get(level);
    }

    /**
     * Sums ten consecutive levels per chapter, so chapter 2 covers levels 11 to 20.
     */
    public int getStarByChap(int chap){
        int count =0;
        for(int i = 0; i<10;i++){
            count+=getStar((chap-1)*10+i+1);
        }
        return count;
    }

    public int getUnlockedLevels() {
        return curLevel;
    }

    /**
     * Keeps the larger of the stored and new value for each of score, kill and hit, then writes
     * the array back, which also stores a level's first entry.
     */
    public void putMission(int level, int score, int kill, int hit) {
        int[] mission = getMission(level);
        if (mission[0] < score) mission[0] = score;
        if (mission[1] < kill) mission[1] = kill;
        if (mission[2] < hit) mission[2] = hit;
        levelTarget.put(level, mission);
    }

    public void putStar(int level, int star) {
        if (getStar(level) < star) {
            stars.put(level, star);
        }
    }

    @Override
    public void reBalance() {
        if (stars == null) {
            stars = new IntMap<>();
            curLevel = 1;
            stars.put(1, 0);
        }

        // Runs once, and the flag is saved with the level data: curLevel gains five per block of
        // ten levels, minus five, so 25 becomes 35 while levels 1 to 10 stay where they are.
        if(!reBalanceV3){
            reBalanceV3 = true;
            curLevel+=(((curLevel-1)/10+1)*5 -5);
        }
        if (curLevel <= 0) curLevel = 1;
        if (curLevel > maxLevel) curLevel = maxLevel;
        if (curChapter <= 0) curChapter = 1;

        if (levelTarget == null) {
            levelTarget = new IntMap<>();
            levelTarget.put(1, new int[]{0, 0, 0});
        }
    }

    public void setAccStars(int accStars) {
        this.accStars = accStars;
        this.accStars = Math.max(0, accStars);
    }
}
