/*
 * Passes an UploadingResource's id, bytes and listener to the resource facade fetched from
 * ResourcesController on each call; the resource's own listener hears the outcome, either from the
 * facade or as an immediate error.
 */
package com.ralvilin.android.app.resource;

import com.ralvilin.android.app.net.ResourcesController;
import com.ralvilin.commons.resource.IResourceFacade;

import javax.inject.Inject;
import javax.inject.Singleton;

import static com.ralvilin.android.util.LogUtils.LOGV;
import static com.ralvilin.android.util.LogUtils.makeLogTag;

/**
 * Hands uploads to the current resource facade; with none (signed off, not yet created) the upload
 * fails at once.
 */
@Singleton
public class ResourcesUploader
{
    private static final String TAG = makeLogTag("ResourcesUploader");

    private final ResourcesController resourcesController;

    @Inject
    public ResourcesUploader(ResourcesController resourcesController)
    {
        this.resourcesController = resourcesController;
    }

    public void upload(UploadingResource resource)
    {
        LOGV(TAG, "upload @ " + resource.getResourceId());

        // Fetched per call rather than kept in a field, so a facade that the controller replaces
        // or clears is seen by the next upload.
        IResourceFacade<ResourceId> resourceFacade = resourcesController.getResourceFacade();
        if (resourceFacade == null)
        {
            resource.getListener().error(resource.getResourceId());
        }
        else
        {
            resourceFacade.set(resource.getResourceId(), resource.getResourceContent(), resource.getListener());
        }
    }
}
