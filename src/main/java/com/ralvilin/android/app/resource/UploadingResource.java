/*
 * Bundles what ResourcesUploader.upload passes on: the id, content bytes and the listener for the
 * outcome.
 */
package com.ralvilin.android.app.resource;

import com.ralvilin.commons.resource.IResourceListener;

public interface UploadingResource
{
    ResourceId getResourceId();

    byte[] getResourceContent();

    IResourceListener<ResourceId> getListener();
}
