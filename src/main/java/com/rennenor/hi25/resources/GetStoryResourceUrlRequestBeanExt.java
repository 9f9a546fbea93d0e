/*
 * Extends the story resource URL request to carry the resource id, the callback for the result and
 * the network data source opened once the URL arrives. The Amazon loader posts it on the bus and
 * matches it by identity when the response comes back. It replaces the callback when a second
 * caller asks for the same video.
 */
package com.rennenor.hi25.resources;

import com.ralvilin.android.app.resource.ResourceId;
import com.ralvilin.android.app.resource.ResourceLoadCallback;
import com.ralvilin.media.extractor.MediaDataSourceSupplier;
import com.ralvilin.videchat.model.request.story.aws.GetStoryResourceUrlRequestBean;

import java.io.Closeable;

public class GetStoryResourceUrlRequestBeanExt extends GetStoryResourceUrlRequestBean {
    public final ResourceId resourceId;
    private ResourceLoadCallback<MediaDataSourceSupplier> callback;
    private Closeable dataSource;

    public GetStoryResourceUrlRequestBeanExt(ResourceId resourceId, ResourceLoadCallback<MediaDataSourceSupplier> callback) {
        this.resourceId = resourceId;
        this.callback = callback;
    }

    public <D extends Closeable> void setNetworkMediaDataSource(D dataSource) {
        this.dataSource = dataSource;
    }

    /**
     * The cast is unchecked: the caller chooses D, and a mismatch shows up as ClassCastException
     * where the result is assigned.
     */
    public <D extends Closeable> D getNetworkMediaDataSource() {
        return (D) dataSource;
    }

    public ResourceLoadCallback<MediaDataSourceSupplier> getCallback() {
        return callback;
    }

    public void setCallback(ResourceLoadCallback<MediaDataSourceSupplier> callback) {
        this.callback = callback;
    }
}
