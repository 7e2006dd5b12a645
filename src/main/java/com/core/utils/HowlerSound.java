/*
 * Pairs a Sound implementation with static helpers that address sounds by string key. Callers can
 * load, play, loop and query effects and music without holding an object.
 */
package com.core.utils;

import com.badlogic.gdx.audio.Sound;

/**
 * The Howler.js sound path, taken only on WebGL (SoundPlayer.useHowler). There is no browser
 * here, so every member does nothing and play answers -1.
 */
public class HowlerSound implements Sound {
    /**
     * The key is not stored; instances carry no state.
     */
    public HowlerSound(String key) {
    }

    public static void load(String key, String path, boolean loop, boolean autoplay) {}
    public static void playEffect(String key) {}
    public static void stopEffect(String key) {}
    public static void play(String key) {}
    public static void stop(String key) {}
    /**
     * Answers false for any key, so code polling it always sees music as not playing.
     */
    public static boolean isMusicPlaying(String key) { return false; }
    public static void setVolume(String key, float volume) {}
    public static void setLooping(String key, boolean looping) {}

    /**
     * In libGDX, -1 is what play gives when no sound instance started, so callers get no usable id
     * from play or loop.
     */
    @Override public long play() { return -1; }
    @Override public long play(float volume) { return -1; }
    @Override public long play(float volume, float pitch, float pan) { return -1; }
    @Override public long loop() { return -1; }
    @Override public long loop(float volume) { return -1; }
    @Override public long loop(float volume, float pitch, float pan) { return -1; }
    @Override public void stop() {}
    @Override public void pause() {}
    @Override public void resume() {}
    @Override public void dispose() {}
    /**
     * The per-id overloads ignore their id, so the -1 ids from play and loop pass through
     * harmlessly.
     */
    @Override public void stop(long id) {}
    @Override public void pause(long id) {}
    @Override public void resume(long id) {}
    @Override public void setLooping(long id, boolean looping) {}
    @Override public void setPitch(long id, float pitch) {}
    @Override public void setVolume(long id, float volume) {}
    @Override public void setPan(long id, float pan, float volume) {}
}
