/*
 * Gives all five ResourceLoadCallback methods empty bodies, so a listener that only wants
 * loadCompleted, for example, extends this and leaves the other four stages as no-ops.
 */
package com.ralvilin.android.app.resource;

/**
 * Ignores every call; subclasses override the ones they need.
 */
public class ResourceLoadCallbackAdapter<R> implements ResourceLoadCallback<R>
{
    @Override
    public void startLoading(ResourceId resourceId)
    {
    }

    @Override
    public void loadCompleted(ResourceId resourceId, R result)
    {
    }

    @Override
    public void onLoadProgress(ResourceId resourceId, long totalSize, long remainingSize)
    {
    }

    @Override
    public void onLoadError(ResourceId resourceId)
    {
    }

    @Override
    public void resourceNotFound(ResourceId resourceId)
    {
    }
}
