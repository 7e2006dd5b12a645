/*
 * Persists one Session as JSON in the libGDX preferences file "def" under the given key, and falls
 * back to a default session when the stored data cannot be read.
 */
package com.core.utils;

import com.MainApp;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.utils.Json;
import com.core.model.Session;

public class SessionStore implements Storage {
    protected Json json;
    protected Preferences prefs;
    protected Session session;
    protected String key;

    public SessionStore(String key) {
        json = new Json();
        // Fields in the stored JSON that Session lacks are skipped instead of failing the load.
        json.setIgnoreUnknownFields(true);
        prefs = Gdx.app.getPreferences("def");
        session = Session.ofDefault();
        this.key = key;
    }
    @Override
    public void save() {
        prefs.putString(key, json.toJson(session, Session.class));
        // flush writes the preferences to storage; puts alone are not guaranteed to persist.
        prefs.flush();
    }

    @Override
    public void load(LoadCallback callback) {
        String in = prefs.getString(key, "");
        // Missing data reads as an empty string, which ends in the catch with a default session;
        // reBalance runs only on parsed data.
        try {
            session = json.fromJson(Session.class, in);
            session.reBalance();
            callback.onLoaded(session);
        } catch (Exception e) {
            MainApp.getService().log("[session] "+e.getMessage());
            session = Session.ofDefault();
            callback.onLoaded(session);
        }

    }
}
