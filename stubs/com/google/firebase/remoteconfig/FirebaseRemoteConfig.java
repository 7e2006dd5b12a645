// Stand-in for com.google.firebase.remoteconfig.FirebaseRemoteConfig: serves the in-app defaults; nothing is fetched.
package com.google.firebase.remoteconfig;

import android.app.ActivityThread;
import android.content.res.XmlResourceParser;
import android.util.Log;

import com.google.android.gms.tasks.Task;

import org.xmlpull.v1.XmlPullParser;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FirebaseRemoteConfig {
	private static final FirebaseRemoteConfig instance = new FirebaseRemoteConfig();
	private final Map<String, String> values = new ConcurrentHashMap<>();

	public static FirebaseRemoteConfig getInstance() {
		return instance;
	}

	/** Reads a {@code <defaultsMap>} of {@code <entry><key/><value/></entry>} from the app's XML resource. */
	public void setDefaultsAsync(int resourceId) {
		// Reads at once and returns nothing, where the real method returns a Task.
		try (XmlResourceParser p = ActivityThread.currentApplication().getResources().getXml(resourceId)) {
			String key = null;
			for (int t = p.getEventType(); t != XmlPullParser.END_DOCUMENT; t = p.next()) {
				if (t != XmlPullParser.START_TAG) continue;
				if (p.getName().equals("key")) key = p.nextText();
				else if (p.getName().equals("value")) values.put(key, p.nextText());
			}
		} catch (Exception e) {
			Log.w("FirebaseRemoteConfig", "defaults not read", e);
		}
	}

	/** Defaults from a map (the app uses the XML; tests give values this way). */
	public void setDefaultsAsync(Map<String, Object> defaults) {
		defaults.forEach((k, v) -> values.put(k, String.valueOf(v)));
	}

	public void setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
	}

	/** Completes at once; no fetched values are activated (result false). */
	public Task<Boolean> fetchAndActivate() {
		return new Task<>(false);
	}

	/** "" when the key has no value. */
	public String getString(String key) {
		return values.getOrDefault(key, "");
	}
}
