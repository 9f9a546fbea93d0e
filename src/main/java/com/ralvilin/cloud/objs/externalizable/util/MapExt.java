/*
 * Exposes a wrapped map through AbstractMap and tags it with an externalizator and serial version
 * 1. entrySet, get, containsKey, put, remove and size go straight to the delegate; keySet, values,
 * equals, hashCode and the rest are built by AbstractMap on top of entrySet.
 */
package com.ralvilin.cloud.objs.externalizable.util;

import com.ralvilin.cloud.objs.externalizable.CloudObjExternalizable;
import com.ralvilin.cloud.objs.externalizable.CloudObjExternalizator;

import java.util.AbstractMap;
import java.util.Map;
import java.util.Set;

/**
 * Map view over a delegate map, written by its externalizator; serial version 1.
 */
public class MapExt<K, V> extends AbstractMap<K, V> implements CloudObjExternalizable {

    private final Map<K, V> delegate;
    private final CloudObjExternalizator externalizator;

    public MapExt(Map<K, V> delegate, CloudObjExternalizator externalizator) {
        this.delegate = delegate;
        this.externalizator = externalizator;
    }

    @Override
    public Set<Entry<K, V>> entrySet() {
        // Hands out the delegate's own entry set, so changes made through it act on the delegate
        // directly.
        return delegate.entrySet();
    }

    @Override
    public V get(Object key) {
        return delegate.get(key);
    }

    @Override
    public boolean containsKey(Object key) {
        return delegate.containsKey(key);
    }

    @Override
    public V put(K key, V value) {
        return delegate.put(key, value);
    }

    @Override
    public V remove(Object key) {
        return delegate.remove(key);
    }

    @Override
    public int size() {
        return delegate.size();
    }

    @Override
    public CloudObjExternalizator getExternalizator() {
        return externalizator;
    }

    @Override
    public long serialVersion() {
        return 1;
    }
}
