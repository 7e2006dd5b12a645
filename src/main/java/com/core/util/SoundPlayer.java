/*
 * Plays sound effects and one looping music track through either libGDX audio or the HowlerSound
 * wrapper, the latter chosen by detectWebGL when the app runs as WebGL. In libGDX mode sounds and
 * music load lazily through MainApp's asset loader into caches keyed by file name, while in Howler
 * mode they load by resolved asset path and are addressed by key. Loading this class registers a
 * ScreenSize updater, so effect cooldowns count down only while ScreenSize.render or updateStage
 * runs. The pause flags gate later play calls, and the current track is held in music or curMusic
 * depending on the mode.
 */
package com.core.util;

import com.MainApp;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.utils.LongMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.core.utils.HowlerSound;

import java.util.ArrayList;

public class SoundPlayer {
    private static LongMap<String> soundIds = new LongMap<>();
    public static Music music;
    static ObjectMap<String, Music> musicCache = new ObjectMap<>();
    private static boolean musicPaused, soundsPaused = false;
    /**
     * Maps a file name to the seconds since it last played; while its key is present, libGDX mode
     * refuses to replay that file.
     */
    private static ObjectMap<String, Float> cooldowns = new ObjectMap<>();
    private static ObjectMap<String, Sound> soundCache = new ObjectMap<>();
    private static float musicVolume = .75f;

    private static float soundVolume = 1f;

    static {
        // Runs at class load, so the cooldown updater exists before the first play call.
        registerUpdate();
    }
    static boolean useHowler = false;
    static boolean isWebGL = false;
    public static ObjectMap<String, Sound> howlerCache = new ObjectMap<>();
    public static Sound getSound(String key) {
        if (useHowler) {
            // get with a default returns a new HowlerSound for an unknown key without putting it
            // into howlerCache.
            return howlerCache.get(key, new HowlerSound(key));
        }
        // The first request loads and caches the sound, and later calls reuse it.
        if (!soundCache.containsKey(key))
            loadSound(key);
        return soundCache.get(key);
    }
    static String curMusic = "";
    public static void loadMusic(String key) {

        // Stops the current track before switching, whichever mode is active.
        stopMusic();
        if (useHowler) {
            if (!curMusic.equals(""))
                HowlerSound.stop(curMusic);
            // Howler loads from the path resolved for sound/ plus key, under the bare key as its
            // id.
            HowlerSound.load(key, "assets/"+ MainApp.getService().resolvePath("sound/"+key), false, false);
            curMusic = key;
        } else {
            if (!musicCache.containsKey(key))
                musicCache.put(key, music = MainApp.getAssetLoader().loadMusic(key));
        }
        music = musicCache.get(key);
    }
    private static ArrayList<String> loadedSounds = new ArrayList<>();
    public static void loadSound(String key) {
        if (useHowler) {
            MainApp.getService().log(key);
            String path = "assets/"+ MainApp.getService().resolvePath("sound/"+key);
            MainApp.getService().log(path);
            // Effects are registered under the sound/-prefixed id, whereas music uses the bare
            // key.
            HowlerSound.load("sound/"+key, path, false, false);
            loadedSounds.add(key);
        }
        else
            soundCache.put(key, MainApp.getAssetLoader().loadSound(key));
    }

    public static void pauseAll() {
        if (music != null)
            music.pause();
        pauseSounds();
    }

    public static void pauseSounds() {

        // Only libGDX-cached sounds are paused; Howler effects are left as they are.
        for (Sound s : soundCache.values())
            s.pause();
    }

    public static Sound playSound(String filename) {

        // In Howler mode the cooldown is not checked.
        if (useHowler && !soundsPaused) {
            HowlerSound.playEffect(filename);
            return howlerCache.get(filename, new HowlerSound(filename));
        }
        if (soundsPaused || cooldowns.containsKey(filename))
            return null;
        // The cooldown starts at 0; with 16 ms frames it reads 0.016, 0.032 and so on, and is
        // removed on the seventh frame at 0.112, so repeats inside that window return null.
        cooldowns.put(filename, 0f);
        Sound sd = getSound(filename);
        if (sd != null)
            sd.play(soundVolume);
        else return null;
        return sd;
    }

    public static void startMusic() {
        // Starts only a track that is not already playing, so calling this again does not restart
        // the music; volume and looping are reapplied on each start.
        if (useHowler && !musicPaused && !HowlerSound.isMusicPlaying(curMusic)) {
            MainApp.getService().log("curMusic: "+curMusic);
            HowlerSound.setVolume(curMusic, musicVolume);
            HowlerSound.setLooping(curMusic, true);
            HowlerSound.play(curMusic);
        } else if (music != null && !musicPaused && !music.isPlaying()) {
            music.setVolume(musicVolume);
            music.setLooping(true);
            music.play();
        }
    }

    public static void playMusic(String filename) {
        System.out.println("play music: "+filename);
        loadMusic(filename);
        startMusic();
    }

    public static long playSoundId(String filename) {
        if (useHowler && !soundsPaused) {
            HowlerSound.playEffect(filename);
        } else {
            // Returns -1 when sounds are paused, the file is cooling down or the sound is missing,
            // and the Howler branch also ends at -1.
            if (soundsPaused || cooldowns.containsKey(filename))
                return -1;
            cooldowns.put(filename, 0f);
            Sound sd = getSound(filename);
            if (sd != null)
                return sd.play(soundVolume);
        }
        return -1;
    }

    // Each played sound gets a short cooldown; it expires after 0.1 seconds.
    private static void registerUpdate() {
        ScreenSize.addUpdater("soundUpdate", delta -> {
            for (String n : cooldowns.keys()) {
                if (n == null)
                    continue;
                float t = cooldowns.get(n) + delta;
                if (t >= .1f)
                    cooldowns.remove(n);
                else {
                    cooldowns.put(n, t);
                }

            }
            // Returning false keeps this updater registered permanently.
            return false;
        });
    }

    public static void resumeAll() {
        startMusic();
        resumeSounds();
    }

    public static void resumeSounds() {
        for (Sound s : soundCache.values())
            s.resume();
    }


    public static void detectWebGL() {
        useHowler = false;
        // Howler is used only on WebGL; every other backend logs a message and keeps libGDX audio.
        isWebGL = (Gdx.app.getType() == Application.ApplicationType.WebGL);
        if (isWebGL)
            useHowler = true;
        else MainApp.getService().log("can not use howler sound");

    }
    public static void setMusicPaused(boolean musicPaused) {
        // The flag is stored first, so startMusic sees the new state when resuming.
        SoundPlayer.musicPaused = musicPaused;
        if (useHowler) {
            if (curMusic.equals("")) return;
            if (musicPaused) {
                // In Howler mode pausing stops the track rather than pausing it.
                HowlerSound.stop(curMusic);
            } else {
                startMusic();
            }
            return;
        }
        if (music == null)
            return;
        if (musicPaused)
            music.pause();
        else {
            music.setVolume(musicVolume);
            music.setLooping(true);
            music.play();
        }
    }

    public static void setSoundsPaused(boolean soundsPaused) {
        SoundPlayer.soundsPaused = soundsPaused;
        // Pausing stops every cached effect; unpausing does not resume them and only lets new
        // plays through.
        if (soundsPaused)
            stopSounds();
    }

    public static void stopMusic() {
        if (useHowler) {
            if (curMusic.equals("")) return;
            HowlerSound.stop(curMusic);
            return;
        }
        if (music != null)
            music.stop();
    }

    public static void stopSounds() {
        for (String key : soundCache.keys())
            stopSound(key);
    }

    public static void stopSound(String sound) {
        if (useHowler) {
            HowlerSound.stopEffect(sound);
        } else {
            // May load the sound if it is not yet cached, and clearing its cooldown lets it play
            // again at once.
            getSound(sound).stop();
            cooldowns.remove(sound);
            soundIds.remove(soundIds.findKey(sound, true, -1));
        }

    }
}
