/*
 * Common contract for story video loaders: init supplies the dependencies, loadVideo fetches a
 * video for a callback, and preload prepares the next one. Both loaders use fields set in init, so
 * it is called first.
 */
package com.rennenor.hi25.resources;

import android.content.Context;

import com.ralvilin.android.app.net.ResourcesController;
import com.ralvilin.android.app.resource.ResourceLoadCallback;
import com.ralvilin.android.bus.AppBus;
import com.ralvilin.media.extractor.MediaDataSourceSupplier;

public interface StoryResourceLoaderStrategy {
    void init(Context context, AppBus appBus, StoryResourcesCache cache, ResourcesController resourcesController);

    void loadVideo(Long id, ResourceLoadCallback<MediaDataSourceSupplier> callback);

    void preload(Long nextId);
}
