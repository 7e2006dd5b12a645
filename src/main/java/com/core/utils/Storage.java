package com.core.utils;

import com.core.model.Session;

/**
 * Saves and loads the player's session.
 */
public interface Storage {
    void save();

    /**
     * The result arrives through the callback, which may run after load returns.
     */
    void load(LoadCallback callback);

    interface LoadCallback {
        void onLoaded(Session s);
    }
}
