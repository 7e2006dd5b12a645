/*
 * Reports whether music, sound effects and vibration are switched on.
 */
package com.core.model.prefs;

public interface SettingAdapter {
    boolean musicOn();

    boolean soundOn();

    boolean vibrateOn();
}
