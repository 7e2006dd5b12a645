/*
 * Per-run counters and flags; reset zeroes the counters, clears the flags and mode, and stamps
 * startTime with the current clock, but leaves showFps as it was.
 */
package com.core.model.composite;

public class PlayData {
    public int level, countBomb, countScrew;
    public int countReplay, countSkip;
    public long startTime;
    public boolean isFinish, starGain, showFps;
    public String mode;
    public boolean useAdsHole;

    public void reset() {
        starGain = false;
        isFinish = useAdsHole = false;
        level = countBomb = countScrew = 0;
        countReplay = countSkip = 0;
        startTime = System.currentTimeMillis();
        mode = "";
    }
}
