/*
 * Keeps decoded resources in a size-bounded LRU map keyed by resource id, with subclasses deciding
 * how raw bytes are decoded and how much each value weighs. Reads take the shared lock and writes
 * the exclusive one. put decodes only when no value is cached yet.
 */
package com.ralvilin.android.app.resource;

import java.util.concurrent.locks.ReentrantReadWriteLock;

import android.support.v4.util.LruCache;

public abstract class ResourcesCache<R>
{
    private final LruCache<ResourceId, R> cache;
    private final ReentrantReadWriteLock.ReadLock readLock;
    private final ReentrantReadWriteLock.WriteLock writeLock;

    public ResourcesCache(int cacheSizeKb)
    {
        // The budget is counted in whatever units sizeOf returns, so subclasses must report
        // kilobytes for cacheSizeKb to mean what it says.
        cache = new LruCache<ResourceId, R>(cacheSizeKb)
        {
            @Override
            protected int sizeOf(ResourceId key, R value)
            {
                return ResourcesCache.this.sizeOf(key, value);
            }
        };

        ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
        readLock = lock.readLock();
        writeLock = lock.writeLock();
    }

    public R get(ResourceId resourceId)
    {
        readLock.lock();
        try
        {
            return cache.get(resourceId);
        }
        finally
        {
            readLock.unlock();
        }
    }

    /**
     * Returns the already cached value without decoding source; when decode yields null, nothing
     * is stored and null is returned.
     */
    public R put(ResourceId resourceId, byte[] source)
    {
        R value = get(resourceId);
        if (value != null)
        {
            return value;
        }

        value = decode(source);
        if (value == null)
        {
            return null;
        }

        writeLock.lock();
        try
        {
            cache.put(resourceId, value);
        }
        finally
        {

            writeLock.unlock();
        }

        return value;
    }

    protected abstract int sizeOf(ResourceId key, R value);

    protected abstract R decode(byte[] source);
}
