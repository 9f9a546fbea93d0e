/*
 * Exposes a wrapped list through AbstractList and tags it with an externalizator and serial
 * version 1. Overriding get, size, set, add and remove makes the view fully modifiable, with every
 * change going to the delegate; iteration, equals, hashCode and the other List methods come from
 * AbstractList and so read through these same calls.
 */
package com.ralvilin.cloud.objs.externalizable.util;

import com.ralvilin.cloud.objs.externalizable.CloudObjExternalizable;
import com.ralvilin.cloud.objs.externalizable.CloudObjExternalizator;

import java.util.AbstractList;
import java.util.List;

/**
 * List view over a delegate list, written by its externalizator; serial version 1.
 */
public class ListExt<E> extends AbstractList<E> implements CloudObjExternalizable {

    /**
     * Held by reference, so changes made directly on it show through this view.
     */
    private final List<E> delegate;
    private final CloudObjExternalizator externalizator;

    public ListExt(List<E> delegate, CloudObjExternalizator externalizator) {
        this.delegate = delegate;
        this.externalizator = externalizator;
    }

    @Override
    public E get(int index) {
        return delegate.get(index);
    }

    @Override
    public int size() {
        return delegate.size();
    }

    @Override
    public E set(int index, E element) {
        return delegate.set(index, element);
    }

    @Override
    public void add(int index, E element) {
        delegate.add(index, element);
    }

    @Override
    public E remove(int index) {
        return delegate.remove(index);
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
