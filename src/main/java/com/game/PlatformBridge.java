/*
 * Implements SettingsSource on Android for the game. Ad calls go to the launcher's adsManager and
 * answer false or do nothing while it is null. Settings come from the launcher's remote config,
 * with the caller's default for empty or failing lookups. Analytics events become Bundles, are
 * filtered against a remote ignoredEvents list, added to a Crashlytics trail and sent to the
 * launcher's analytics.
 */
package com.game;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.badlogic.gdx.utils.ObjectMap;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.s.ResultCallback;
import com.s.SettingsSource;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class PlatformBridge implements SettingsSource {

    AndroidLauncher launcher;
    /**
     * Dash-joined trail of logged event names, cut to its last 1024 characters by logEvent.
     */
    String lastEvent = "";
    List<String> ignoredEvents = new ArrayList<>();

    public PlatformBridge(AndroidLauncher l) {
        launcher = l;
    }

    private void initAds(Runnable run) {
        launcher.initAds(run);
    }

    private void logEvent(final String eventName, final Bundle bundle) {
        try {
            // If the remote list is empty or missing, the list stays empty, so the lookup repeats
            // on every event.
            if (ignoredEvents.size() == 0) {
                loadIgnoredEvents();
            }
            // Ignored events reach neither analytics nor the lastEvent trail.
            if (ignoredEvents.contains(eventName)) return;

            {
                // Crashlytics keeps values up to 1024 characters, so only the latest part of the
                // event trail is kept.
                lastEvent += "-" + eventName;
                // Example: a 1030-character trail drops its first 6 characters.
                if (lastEvent.length() > 1024) lastEvent = lastEvent.substring(lastEvent.length() - 1024);
                setCustomKey("lastEvent ", lastEvent);
                launcher.analytics.logEvent(eventName, bundle);
            }
        } catch (Exception e) {
            // Failures while logging are recorded as a Crashlytics key instead of propagating.
            setCustomKey("lastException", e.getMessage());
        }
    }


    @Override
    public void showBanner(boolean visible, boolean collapsible) {
        if (launcher.adsManager != null)
            launcher.adsManager.showBanner(visible, collapsible);
    }

    @Override
    public void setRevenueCallback(RevenueListener revenueCallback) {
        if (launcher.adsManager != null)
            launcher.adsManager.setRevenueCallback(revenueCallback);
    }


    @Override
    public boolean isAppOpenAdReady() {
        Log.d("ZenPlat", launcher.adsManager != null ? "openAd Ready: " + launcher.adsManager.isAppOpenAdReady() : "zenads null");

        if (launcher.adsManager != null)
            return launcher.adsManager.isAppOpenAdReady();
        else return false;
    }

    @Override
    public void runWhenReady(Runnable run) {
        if (launcher.adsManager != null)
            launcher.adsManager.runWhenReady(run);
    }

    // region implemented
    @Override
    public void registerListener(String key, Listener listener) {

    }

    @Override
    public int getInt(String setKey, int i) {
        try {
            // Goes through getString with the default as text, so a missing value returns i. A
            // non-numeric value falls to the catch, e.g. remote abc with default 5 gives 5.
            return Integer.parseInt(getString(setKey, i + ""));
        } catch (Exception e) {
            return i;
        }
    }

    @Override
    public void log(String s) {
        Log.i("Game", s);
    }

    @Override
    public void disposeAds() {
        launcher.disposeAds();
    }

    @Override
    public String getString(String setKey, String s) {
        String value = s;
        try {
            value = launcher.remoteConfig.getString(setKey);
            // An empty remote value counts as unset and returns the default; an exception from the
            // config lookup does too.
            if (value.equals("")) return s;
        } catch (Exception e) {
            value = s;
        }
        return value;
    }

    @Override
    public String getRawValue(String key) {
        return null;
    }

    @Override
    public void reset() {

    }

    @Override
    public String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    @Override
    public void setCustomKey(String key, Object value) {
        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
        // Picks the Crashlytics overload by boxed type; anything else is stored as text, with null
        // becoming the text null.
        if (value instanceof Integer) {
            crashlytics.setCustomKey(key, (int) value);
        } else if (value instanceof Boolean) {
            crashlytics.setCustomKey(key, (boolean) value);
        } else if (value instanceof Float) {
            crashlytics.setCustomKey(key, (float) value);
        } else if (value instanceof Double) {
            crashlytics.setCustomKey(key, (double) value);
        } else if (value instanceof Long) {
            crashlytics.setCustomKey(key, (long) value);
        } else {
            crashlytics.setCustomKey(key, "" + value);
        }
    }

    @Override
    public com.core.utils.Storage getPrefs() {
        return new com.core.utils.SessionStore("com.billyadventure");
    }

    @Override
    public void trackEvent(String eventName, ObjectMap<String, Object> map) {
        try {
            Bundle bundle = new Bundle();

            // Each entry goes into the Bundle through the putter for its boxed type, falling back
            // to text, as setCustomKey does.
            Iterator<ObjectMap.Entry<String, Object>> iterator = map.iterator();
            while (iterator.hasNext()) {
                ObjectMap.Entry<String, Object> e = iterator.next();
                if (e.value instanceof Integer) {
                    bundle.putInt(e.key, (int) e.value);
                } else if (e.value instanceof Boolean) {
                    bundle.putBoolean(e.key, (boolean) e.value);
                } else if (e.value instanceof Float) {
                    bundle.putFloat(e.key, (float) e.value);
                } else if (e.value instanceof Double) {
                    bundle.putDouble(e.key, (double) e.value);
                } else if (e.value instanceof Long) {
                    bundle.putLong(e.key, (long) e.value);
                } else {
                    bundle.putString(e.key, "" + e.value);
                }
            }

            Log.i(eventName, bundle.toString());
            // Exceptions while building or logging are swallowed, so tracking does not throw to
            // the game.
            logEvent(eventName, bundle);
        } catch (Exception e) {
        }
    }

    /**
     * Calendar days between the two dates, in either order: the day-of-year difference plus the
     * length of each year between them, e.g. Dec 31 to Jan 1 of the next year is 1.
     */
    @Override
    public int daysBetween(long date, long date1) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(date);
        int dayOne = cal.get(Calendar.DAY_OF_YEAR);
        int dayYear = cal.get(Calendar.YEAR);
        cal.setTimeInMillis(date1);
        int dayTwo = cal.get(Calendar.DAY_OF_YEAR);
        int dayTwoYear = cal.get(Calendar.YEAR);

        // For each year from the earlier one up to the later one, a date lying in a later year
        // gets that year's length added, so both counts run from the start of the earlier year.
        // Example with year Y of 365 days: day 360 of Y and day 5 of Y+1 give 360 and 5 + 365 =
        // 370, so the result is 10.
        for (int year = Math.min(dayYear, dayTwoYear); year < Math.max(dayYear, dayTwoYear); year++) {
            // Only the year matters here; getActualMaximum then gives that year's 365 or 366.
            cal.set(year, Calendar.JANUARY, 1);
            if (dayYear > year) dayOne += cal.getActualMaximum(Calendar.DAY_OF_YEAR);
            if (dayTwoYear > year) dayTwo += cal.getActualMaximum(Calendar.DAY_OF_YEAR);
        }
        return Math.abs(dayTwo - dayOne);
    }

    // endregion
    @Override
    public void runOnMainThread(Runnable run) {
        // Hops to the UI thread and hands run to launcher.initAds.
        launcher.runOnUiThread(() -> initAds(run));
    }

    @Override
    public boolean isInterstitialReady() {
        if (launcher.adsManager != null)
            return launcher.adsManager.isInterstitialReady();
        else return false;
    }

    @Override
    public void openStore() {
        try {
            // Store page for this app's own package; a failure to start the activity is ignored.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + launcher.getPackageName()));

            launcher.startActivity(intent);
        } catch (Exception e) {

        }
    }

    @Override
    public void showRewarded(ResultCallback callback) {
        if (launcher.adsManager != null)
            launcher.adsManager.showRewarded(callback);
    }

    @Override
    public void showInterstitial(ResultCallback before, ResultCallback after) {
        if (launcher.adsManager != null)
            launcher.adsManager.showInterstitial(after);
    }

    @Override
    public boolean isRewardedReady() {
        if (launcher.adsManager == null)
            return false;

        return launcher.adsManager.isRewardedReady();
    }

    void loadIgnoredEvents() {
        String eventList = getString("ignoredEvents", "");
        if (eventList.equals("")) return;

        // Semicolon-separated, e.g. a;b adds a and b; names must match event names exactly.
        String[] eventNames = eventList.split(";");

        for (String eventName : eventNames) {
            ignoredEvents.add(eventName);
        }
    }
}
