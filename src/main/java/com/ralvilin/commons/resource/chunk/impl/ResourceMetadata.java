/*
 * Holds a resource's description, its id, format, total size, checksum and chunk list, plus a
 * count of done chunks. The count and the completion flag are guarded by the object's lock; the id
 * is the only descriptive field that can change, and being volatile it is read without a lock.
 */
package com.ralvilin.commons.resource.chunk.impl;

import com.ralvilin.commons.resource.chunk.IResourceChunk;
import com.ralvilin.commons.resource.chunk.IResourceMetadata;

import java.util.List;

public class ResourceMetadata<T> implements IResourceMetadata<T> {

    private volatile T resourceId;
    private final long imageFormat;
    private final long totalSize;
    private final long chunkCount;
    private final List<IResourceChunk> chunks;
    private final long checksum;
    /**
     * Counts progress calls, not distinct chunks: reporting one chunk twice counts twice.
     */
    private int doneChunks;
    private boolean completed;

    public ResourceMetadata(T resourceId, long imageFormat, long totalSize, long chunkCount,
                            List<IResourceChunk> chunks, long checksum) {
        this.resourceId = resourceId;
        this.imageFormat = imageFormat;
        this.totalSize = totalSize;
        this.chunkCount = chunkCount;
        this.chunks = chunks;
        this.checksum = checksum;
    }

    @Override
    public T getResourceId() {
        return resourceId;
    }

    @Override
    public void updateResourceId(T resourceId) {
        this.resourceId = resourceId;
    }

    @Override
    public long getTotalSize() {
        return totalSize;
    }

    @Override
    public long getChunkCount() {
        return chunkCount;
    }

    @Override
    public long getImageFormat() {
        return imageFormat;
    }

    @Override
    public long getChecksum() {
        return checksum;
    }

    @Override
    public List<IResourceChunk> getChunks() {
        return chunks;
    }

    @Override
    public synchronized void progress() {
        // With chunkCount 3 the third call completes; with 0, the first does. Once set, the flag
        // never clears.
        if (++doneChunks >= chunkCount) {
            completed = true;
        }
    }

    /**
     * Marks every chunk done, e.g. an upload log whose chunks were all sent.
     */
    public synchronized void completed() {
        // Leaves doneChunks as it is; later progress calls only raise the counter.
        completed = true;
    }

    @Override
    public synchronized boolean isCompleted() {
        return completed;
    }
}
