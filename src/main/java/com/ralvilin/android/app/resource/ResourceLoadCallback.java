/*
 * Reports each stage of loading a resource keyed by ResourceId: start, progress as total and
 * remaining size, the result, an error, or not-found.
 */
package com.ralvilin.android.app.resource;

public interface ResourceLoadCallback<R>
{
    void startLoading(ResourceId resourceId);

    void loadCompleted(ResourceId resourceId, R result);

    void onLoadProgress(ResourceId resourceId, long totalSize, long remainingSize);

    void onLoadError(ResourceId resourceId);

    void resourceNotFound(ResourceId resourceId);
}
