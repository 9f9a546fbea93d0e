package com.ralvilin.android.config.impl;

import com.ralvilin.android.config.ConfDefinition;

/**
 * Reads configuration values from a storage of type S.
 */
public interface StorageAdapter<S> {

    interface IStorageListener {

        void changeConfiguration(String key);
    }

    void addStorageListener(S storage, IStorageListener listener);

    /**
     * @return the stored value, or null when none is stored
     */
    <T> T getConfValue(S storage, ConfDefinition<T> definition);
}
