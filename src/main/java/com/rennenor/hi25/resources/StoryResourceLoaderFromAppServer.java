/*
 * Loads a story video through the resource facade, which returns the whole file as bytes. The
 * bytes are written to a temporary file, and the caller receives a file-based supplier. Progress,
 * error, abort and not-found results are forwarded to the callback on the UI thread. This strategy
 * does not use the cache, and preload does nothing.
 */
package com.rennenor.hi25.resources;

import android.content.Context;

import com.ralvilin.android.app.net.ResourcesController;
import com.ralvilin.android.app.resource.ResourceId;
import com.ralvilin.android.app.resource.ResourceLoadCallback;
import com.ralvilin.android.bus.AppBus;
import com.ralvilin.android.util.UiUtils;
import com.ralvilin.commons.resource.IResourceListener;
import com.ralvilin.media.extractor.MediaDataSourceSupplier;
import com.ralvilin.media.extractor.impl.FileMediaSupplier;
import com.rennenor.hi25.ui.util.FileUtils;

import java.io.File;

class StoryResourceLoaderFromAppServer implements StoryResourceLoaderStrategy {
    private Context context;
    private ResourcesController resourcesController;

    @Override
    public void init(Context context, AppBus appBus, StoryResourcesCache cache, ResourcesController resourcesController) {
        this.context = context;
        this.resourcesController = resourcesController;
    }

    @Override
    public void loadVideo(Long id, ResourceLoadCallback<MediaDataSourceSupplier> callback) {
        ResourceId resourceId = getStoryVideoResourceId(id);

        resourcesController.getResourceFacade().get(resourceId, new IResourceListener<ResourceId>() {
            // Per-load flag so that startLoading is sent once, before the first progress event. If
            // complete arrives with no progress event, startLoading is never sent.
            private boolean startLoading = false;

            @Override
            public void complete(ResourceId resourceId, byte[] data) {
                // The file name is fixed, so every load writes to the same path.
                File file = FileUtils.createExternalPictureFile(context, "TMP_VIEW_VIDEO.mp4", data);
                MediaDataSourceSupplier dataSourceSupplier = new FileMediaSupplier(file);
                notifyResult(() -> callback.loadCompleted(resourceId, dataSourceSupplier));
            }

            @Override
            public void progress(ResourceId resourceId, long loaded, long total) {
                if (!startLoading) {
                    notifyResult(() -> callback.startLoading(resourceId));
                    startLoading = true;
                }
                notifyResult(() -> callback.onLoadProgress(resourceId, loaded, total));
            }

            @Override
            public void error(ResourceId resourceId) {
                notifyResult(() -> callback.onLoadError(resourceId));
            }

            @Override
            public void aborted(ResourceId resourceId) {
                // Aborted loads are reported to the caller as errors.
                error(resourceId);
            }

            @Override
            public void notFound(ResourceId resourceId) {
                notifyResult(() -> callback.resourceNotFound(resourceId));
            }
        });
    }

    /**
     * This strategy has no preloading, so loadVideo always fetches through the facade.
     */
    @Override
    public void preload(Long id) {
    }

    private ResourceId getStoryVideoResourceId(Long id) {
        // 27 is the story video resource type
        return new ResourceId(27, id);
    }

    private void notifyResult(Runnable runnable) {
        UiUtils.runOnUiThread(runnable);
    }
}
