package com.ralvilin.commons.resource.chunk;

import java.util.List;

public interface IResourceMetadata<T> {

    T getResourceId();

    /**
     * Replaces the id by an equal one, e.g. with another priority.
     */
    void updateResourceId(T resourceId);

    long getTotalSize();

    long getChunkCount();

    long getImageFormat();

    long getChecksum();

    List<IResourceChunk> getChunks();

    /**
     * Counts one more chunk as done.
     */
    void progress();

    /**
     * True once every chunk is done.
     */
    boolean isCompleted();
}
