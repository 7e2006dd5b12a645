/*
 * Tracks a seven-day gift cycle and the day's claim flags: dayGift runs from 1 to 7 and wraps, and
 * newDay clears the daily flags without moving the cycle.
 */
package com.core.model.composite;

public class DailyGift {

    public int dayGift;
    public boolean haveSpin = true, isReceiveGift = false, isReceiveX2 = false;

    public boolean showDaily, showLucky;

    public static DailyGift ofDefault() {
        DailyGift dailyGift = new DailyGift();
        dailyGift.dayGift = 1;
        dailyGift.haveSpin = true;
        dailyGift.isReceiveGift = false;
        dailyGift.isReceiveX2 = false;
        dailyGift.showDaily = false;
        dailyGift.showLucky = false;
        return dailyGift;
    }

    public int getDayGift() {
        return dayGift;
    }

    public boolean getIsReceiveGift() {
        return isReceiveGift;
    }

    public boolean isReceiveX2() {
        return isReceiveX2;
    }

    /**
     * Leaves dayGift and haveSpin unchanged; only upDay advances the day.
     */
    public void newDay() {
        isReceiveGift = false;
        isReceiveX2 = false;
        showDaily = false;
        showLucky = false;
    }

    public void reBalance() {
        if (dayGift < 1 || dayGift > 7) {
            dayGift = 1;
        }
    }

    /**
     * Marks today's gift as claimed and advances to the next day of the cycle.
     */
    public void receiveGift(int status) {
        isReceiveGift = true;
        upDay();
    }

    public void setReceiveX2(boolean receiveX2) {
        isReceiveX2 = receiveX2;
    }

    /**
     * Wraps after day 7, so 7 becomes 1 rather than 8.
     */
    public void upDay() {
        dayGift += 1;
        if (dayGift > 7) dayGift = 1;
    }


}
