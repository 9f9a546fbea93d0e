/*
 * Disk cache for downloaded resources: create makes a file from metadata, writeChunk fills it,
 * then finish completes it. obtainResource reports a complete file, an incomplete one as metadata,
 * or absence. Config supplies the root path and the size limit.
 */
package com.ralvilin.commons.resource.disk;

import com.ralvilin.commons.resource.chunk.IResourceChunk;
import com.ralvilin.commons.resource.chunk.IResourceMetadata;

public interface IDownloadDiskCache<T> {

    void create(T resourceId, IResourceMetadata<T> metadata);

    void writeChunk(T resourceId, IResourceChunk chunk);

    void finish(T resourceId);

    void obtainResource(T resourceId, ObtainCallback<T> callback);

    interface ObtainCallback<T1> {

        void notFound();

        void completeResource(byte[] data);

        void inCompleteResource(IResourceMetadata<T1> metadata);
    }

    interface Config {

        String rootPath();

        long maxSize();
    }
}
