/*
 * Holds the player's identity, currencies, scores, chosen background, board and bolt ids, and
 * assorted flags. ofDefault builds a new profile with starting currency and a random name, and
 * reBalance repairs a loaded one. The money, diamond and skill updates each save the whole session
 * through MainApp right after changing a value.
 */
package com.core.model.composite;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.IntMap;
import com.MainApp;

public class Profile {
    public double id;
    public String name, countryCode;
    public IntMap<Integer> levelState;
    public int money, diamond;
    public int bestScore, bestToday, totalDead;
    public int bgId, boardId, boltId;
    public boolean haveSpin, showRating;
    public boolean firstOpen, tutorial, removeAd;
    public boolean trackLevel5, trackLevel8;


    public String userSkillEvaluate;

    public double totalRevenue;
    public double lastOnline, lastSpin;


    /**
     * Takes the first column of one random line and the second column of another random line from
     * the names file; any failure, such as a missing file or a line without a comma, gives
     * "Player".
     */
    public static String makeName() {
        try {
            String[] list = Gdx.files.internal("data/random_name.csv").readString().split("\n");
            return list[MathUtils.random(list.length - 1)].split(",")[0] + ' ' + list[MathUtils.random(list.length - 1)].split(",")[1];
        } catch (Exception e) {
            return "Player";
        }
    }

    public static Profile ofDefault() {
        Profile m = new Profile();
        m.bestScore = 0;
        m.bestToday = 0;
        m.bgId = 1;
        m.boardId = 1;
        m.boltId = 1;
        m.money = 1000;
        m.diamond = 10;
        m.totalDead = 0;
        m.countryCode = "";
        m.name = Profile.makeName();
        // Combines the current time shifted left by 20 bits with masked bits of the time and
        // stores the result as a double; reBalance uses the same formula when id is 0.
        m.id = ((System.currentTimeMillis()) << 20) | (System.currentTimeMillis() & 0x800000000007FFFFL);

        m.tutorial = false;
        m.firstOpen = false;
        m.removeAd = false;
        m.trackLevel5 = false;
        m.trackLevel8 = false;


        m.userSkillEvaluate = "Normal";
        m.levelState = new IntMap<>();
        m.levelState.put(1, 1);
        return m;
    }


    public void addDiamond(int amount) {
        this.diamond += amount;
        MainApp.saveSession();
    }

    public void addMoney(int amount) {
        this.money += amount;
        MainApp.saveSession();
    }


    /**
     * The Noob test runs first, so it wins when both thresholds match: with valueNoob 5 and
     * valuePro 1, totalDead 3 gives Normal and totalDead 6 gives Noob.
     */
    public void evaluatePlayer(int valueNoob , int valuePro) {
        if(totalDead >= valueNoob){
            userSkillEvaluate = "Noob";
        } else if(totalDead <= valuePro){
            userSkillEvaluate = "Pro";
        } else {
            userSkillEvaluate = "Normal";
        }
        MainApp.saveSession();
    }

    public void reBalance() {

        if (id == 0) {
            id = (System.currentTimeMillis() << 20) | (System.currentTimeMillis() & 0x800000000007FFFFL);
        }
        if (name == null || name.isEmpty()) {
            name = Profile.makeName();
        }
        if (levelState == null) {
            levelState = new IntMap<>();
            levelState.put(1, 1);
        }
        if (userSkillEvaluate == null || userSkillEvaluate.isEmpty()) {
            userSkillEvaluate = "Normal";
        }

        if (money < 0) money = 0;
        if (diamond < 0) diamond = 0;

        // Any id outside 1 to 6 falls back to 1.
        if (bgId <= 0 || bgId >6) bgId = 1;
        if (boardId <= 0 || boardId >6) boardId = 1;
        if (boltId <= 0 || boltId >6) boltId = 1;


    }

}
