// Stand-in for com.google.firebase.crashlytics.FirebaseCrashlytics: keeps the custom keys.
package com.google.firebase.crashlytics;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Unlike the real class, the stored keys can be read back through the public keys map, and nothing
 * is ever reported.
 */
public class FirebaseCrashlytics {
	private static final FirebaseCrashlytics instance = new FirebaseCrashlytics();
	/** Custom keys as they would go with the next crash report. */
	public final Map<String, Object> keys = new ConcurrentHashMap<>();

	public static FirebaseCrashlytics getInstance() {
		return instance;
	}

	public void setCustomKey(String key, int value) {
		keys.put(key, value);
	}

	public void setCustomKey(String key, boolean value) {
		keys.put(key, value);
	}

	public void setCustomKey(String key, float value) {
		keys.put(key, value);
	}

	public void setCustomKey(String key, double value) {
		keys.put(key, value);
	}

	public void setCustomKey(String key, long value) {
		keys.put(key, value);
	}

	public void setCustomKey(String key, String value) {
		keys.put(key, value);
	}
}
