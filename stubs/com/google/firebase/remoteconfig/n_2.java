// Stand-in for com.google.firebase.remoteconfig.FirebaseRemoteConfig (R8 name n_2): serves the in-app defaults; nothing is fetched.
package com.google.firebase.remoteconfig;

import android.app.ActivityThread;
import android.content.res.XmlResourceParser;
import android.util.Log;

import com.google.android.gms.tasks.Task;

import org.xmlpull.v1.XmlPullParser;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class n_2 {
	private static final n_2 instance = new n_2();
	private final Map<String, String> values = new ConcurrentHashMap<>();

	/** getInstance */
	public static n_2 d() {
		return instance;
	}

	/** setDefaultsAsync: reads a {@code <defaultsMap>} of {@code <entry><key/><value/></entry>} from the app's XML resource. */
	public void u(int resourceId) {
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

	/** setDefaultsAsync from a map (the app uses the XML; tests give values this way). */
	public void u(Map<String, Object> defaults) {
		defaults.forEach((k, v) -> values.put(k, String.valueOf(v)));
	}

	/** setConfigSettingsAsync */
	public void s(s settings) {
	}

	/** fetchAndActivate: completes at once; no fetched values are activated (result false). */
	public Task<Boolean> c() {
		return new Task<>(false);
	}

	/** getString: "" when the key has no value. */
	public String g(String key) {
		return values.getOrDefault(key, "");
	}
}
