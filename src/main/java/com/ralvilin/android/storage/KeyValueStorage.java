package com.ralvilin.android.storage;

import com.ralvilin.cloud.objs.CloudObjSerializable;

import java.util.List;

/**
 * Persistent map from keys to serializable cloud objects.
 */
public interface KeyValueStorage {

    <V extends CloudObjSerializable> void put(String key, V value);

    <V extends CloudObjSerializable> V get(String key);

    /**
     * On a miss the default is stored and returned.
     */
    <V extends CloudObjSerializable> V get(String key, V defaultValue);

    List<String> getKeys();

    void delete(String key);
}
