package com.core.model.prefs;

/**
 * A saved model; reBalance repairs it after loading.
 */
public interface Model<T> {
    /**
     * T appears in no member of this interface.
     */
    void reBalance();
}
